/*
 * Answer shape: a code, a message and items carrying only a title.
 */
package com.belnelio.dujiaoshou.bean;

import java.util.List;

/**
 * School news and timetable changes.
 */
public class DongtaiBean {
	public String code;
	public String message;
	public List<Data> data;

	public static class Data {
		public String title;

		public Data() {
		}
	}
}
