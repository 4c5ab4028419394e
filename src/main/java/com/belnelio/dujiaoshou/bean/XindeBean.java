/*
 * Answer shape: code, message and entries with a picture, a title and a detail text.
 */
package com.belnelio.dujiaoshou.bean;

import java.util.List;

/**
 * Student reports (detail is HTML).
 */
public class XindeBean {
	public String code;
	public String message;
	public List<Data> data;

	public static class Data {
		public String picture;
		public String title;
		public String detail;

		public Data() {
		}
	}
}
