/*
 * Checks a number against one precompiled pattern that must match the whole string.
 */
package com.zenbevio.ytmall.util;

import java.util.regex.Pattern;

/**
 * 手机号码校验：11位数字，1开头，第二位3至9。
 */
public class PhoneValidator {

	private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");

	public static boolean isValid(String phone) {
		// Spaces or a +86 prefix make the match fail, as with "138 0013 8000", so clean the number
		// first.
		return phone != null && PHONE.matcher(phone).matches();
	}

	/**
	 * Gives the same result as isValid.
	 */
	public static boolean isValidPhone(String phone) {
		return isValid(phone);
	}
}
