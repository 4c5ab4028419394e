/*
 * Answer shape: code, message and entries pairing a subject id with its name.
 */
package com.belnelio.dujiaoshou.bean;

import java.util.List;

/**
 * Subjects of the study records.
 */
public class Sub_studylogBean {
	public String code;
	public String message;
	public List<Data> data;

	public static class Data {
		public String subjectid;
		public String subjectname;

		public Data() {
		}
	}
}
