package com.belnelio.dujiaoshou.bean;

import java.util.List;

/**
 * One lesson's video and the last played second.
 */
public class OpenlessionBean {
	public String code;
	public String message;
	public List<Data> data;

	public static class Data {
		public String title;
		public String uid;
		public String playid;
		public String playlength;

		public Data() {
		}
	}
}
