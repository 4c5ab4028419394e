/*
 * One-method callback that hands an integer id to its implementer.
 */
package com.belnelio.dujiaoshou.notice;

public interface CourseidListener {
	void sendid(int id);
}
