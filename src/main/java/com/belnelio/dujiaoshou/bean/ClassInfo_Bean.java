package com.belnelio.dujiaoshou.bean;

import java.util.List;

public class ClassInfo_Bean {
	public String code;
	public String message;
	public List<Data> data;

	public static class Data {
		public Data() {
		}
	}

	public static class ClassInfo {
		public static class Data {
			public Data() {
			}
		}
	}
}
