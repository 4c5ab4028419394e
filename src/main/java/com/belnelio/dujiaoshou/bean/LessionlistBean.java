package com.belnelio.dujiaoshou.bean;

import java.util.List;

/**
 * Lessons of a subject; also the rows of the local download store.
 */
public class LessionlistBean {
	public String code;
	public String message;
	public List<Data> data;

	public static class Data {
		public String id;
		public String title;
		public String vid;
		public String vidold;
		public String jiangyiurl = "";
		public String lessionid;
		public String playid;
		public String uid;
		public String status = "";
		public String teachingpath;
		public String path;

		public Data() {
		}
	}
}
