package com.normero.tool;

public class StringUtil {
	/**
	 * 判断是否为空字符串或者"null"
	 * @param text
	 * @return
	 */
	public static boolean isNull(String text){
		// Throws NullPointerException when text is null; only "" and the literal "null" count as
		// empty.
		return text.equals("") || text.equals("null");
	}
}
