package com.belnelio.dujiaoshou.bean;

/**
 * An answer whose data is not read (feedback, login).
 */
public class SuggestBean {
	public String code;
	public String message;
}
