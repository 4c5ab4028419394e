package com.belnelio.dujiaoshou.bean;

import java.util.List;

/**
 * Subjects (years) of a course; id/title are copied into subjectid/subjectname.
 */
public class SubjectBean {
	public String code;
	public String message;
	public List<Data> data;

	public static class Data {
		public String id;
		public String title;
		public String subjectid;
		public String subjectname;

		public Data() {
		}
	}
}
