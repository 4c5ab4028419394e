/*
 * One-method callback taking a tab number and a flag; Constants.tabListener holds one.
 */
package com.belnelio.dujiaoshou.notice;

public interface TabListener {
	void send(int tab, int flag);
}
