package com.belnelio.dujiaoshou.bean;

import java.util.List;

/**
 * Pictures of the home page carousel.
 */
public class TuijianpictureBean {
	public String code;
	public String message;
	public List<Data> data;

	public static class Data {
		public String picture;

		public Data() {
		}
	}
}
