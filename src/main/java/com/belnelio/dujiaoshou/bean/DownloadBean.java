package com.belnelio.dujiaoshou.bean;

import java.util.List;

/**
 * The handout text of a lesson.
 */
public class DownloadBean {
	public String code;
	public String message;
	public List<Data> data;

	public static class Data {
		public String handouts;

		public Data() {
		}
	}
}
