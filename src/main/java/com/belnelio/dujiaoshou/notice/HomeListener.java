/*
 * One-method callback taking a tab bar index; Constants.homeListener holds one.
 */
package com.belnelio.dujiaoshou.notice;

public interface HomeListener {
	void setTabarindex(int index);
}
