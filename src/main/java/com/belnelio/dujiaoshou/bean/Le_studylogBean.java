/*
 * Answer shape: code, message and entries pairing a lesson id with its title.
 */
package com.belnelio.dujiaoshou.bean;

import java.util.List;

/**
 * Lessons of the study records.
 */
public class Le_studylogBean {
	public String code;
	public String message;
	public List<Data> data;

	public static class Data {
		public String lessionid;
		public String title;

		public Data() {
		}
	}
}
