package com.belnelio.dujiaoshou.model;

public class TextViewLine {

	/**
	 * Full-width characters become half-width, the ideographic space a plain space, and the object
	 * replacement character (left by Html.fromHtml for images) is removed.
	 */
	public static String stringFilter(String str) {
		StringBuilder sb = new StringBuilder(str.length());
		for (char c : str.toCharArray()) {
			if (c == '\u3000') {
				sb.append(' ');
			} else if (c >= '\uFF01' && c <= '\uFF5E') {
				sb.append((char) (c - 0xFEE0));
			} else if (c != '\uFFFC') {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
