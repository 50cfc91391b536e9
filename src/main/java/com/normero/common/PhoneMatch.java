/*
 * Masks digits five to eight of an exactly eleven-digit string; other input comes back unchanged.
 */
package com.normero.common;

/**
 * 用于匹配手机
 * 
 */
public class PhoneMatch {
	private final static String nameMatch = "^\\d{11}$";

	public static String match(String phone) {

		if (phone.matches(nameMatch)) {
			// 隐藏第5到第8位
			phone = phone.substring(0, 4) + "****" + phone.substring(8);
		}
		return phone;
	}
}
