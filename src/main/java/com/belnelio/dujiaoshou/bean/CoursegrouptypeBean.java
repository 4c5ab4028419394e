package com.belnelio.dujiaoshou.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Exam types, stages and subjects of my courses.
 */
public class CoursegrouptypeBean {
	public String code;
	public String message;
	public List<Data> data;

	public static class Data implements Serializable {
		public String id;
		public String grouptyid;
		public String title;

		public Data() {
		}
	}
}
