/*
 * Static format checks for an order timestamp, a product name and a mainland mobile number. Each
 * returns false on null rather than throwing.
 */
package com.zenbevio.secure.customize.tc58.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 订单时间、商品名称、手机号的格式检查
 */
public class DateNameChecker {

	/**
	 * 订单时间：yyyyMMddHHmmss，且是真实的时间
	 */
	public static boolean isValidDate(String date) {
		// The regex pins the length to exactly 14 digits, which the parser alone would not
		// enforce.
		if (date == null || !date.matches("\\d{14}")) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		// Strict parsing rejects values that do not exist, such as month 13 or hour 24, instead of
		// rolling them over.
		format.setLenient(false);
		try {
			format.parse(date);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * 商品名称：不超过40个字符，不含尖括号、引号和&
	 */
	public static boolean isValidName(String name) {
		// The 40-character limit applies to the trimmed text, but the forbidden-character check
		// runs on the whole string.
		return name != null && name.trim().length() <= 40
				&& !name.matches(".*[<>\"'&].*");
	}

	public static boolean isMobilePhone(String phone) {
		// Eleven digits: a 1, then 3 to 9, then nine more digits.
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}
}
