/*
 * Declares only empty nested classes with no fields or logic.
 */
package com.belnelio.dujiaoshou.bean;

public class ClassInfo_Bean {

	public static class ClassInfo {
		public static class Data {
		}
	}
}
