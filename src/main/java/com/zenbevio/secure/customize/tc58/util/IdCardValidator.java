/*
 * Checks resident ID numbers. An 18-character number must have a real birth date in characters
 * 6–13 and a check character that matches the weighted digit sum. A 15-digit number only needs a
 * real birth date in characters 6–11, read as 19yyMMdd. Both forms share one strict date parser.
 */
package com.zenbevio.secure.customize.tc58.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 居民身份证号码检查：18位（出生日期和校验码）或15位（出生日期）
 */
public class IdCardValidator {
	/**
	 * One weight for each of the first 17 digits, applied position by position.
	 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7,
			9, 10, 5, 8, 4, 2 };
	/**
	 * Indexed by the weighted sum mod 11. For example, a remainder of 2 maps to 'X'.
	 */
	private static final String CHECK_CODES = "10X98765432";
	private static IdCardValidator instance;

	public static synchronized IdCardValidator getInstance() {
		if (instance == null) {
			instance = new IdCardValidator();
		}
		return instance;
	}

	public boolean validate(String idCard) {
		if (idCard == null) {
			return false;
		}
		// Upper-casing lets a lowercase x check character pass.
		String id = idCard.trim().toUpperCase();
		if (id.matches("\\d{15}")) {
			// The 15-digit form has a two-digit birth year, so "19" is prefixed before checking
			// the date.
			return isDate("19" + id.substring(6, 12));
		}
		// This also rejects any length other than 15 or 18, and an X anywhere except the last
		// position.
		if (!id.matches("\\d{17}[0-9X]") || !isDate(id.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		// For example, a sum of 200 gives 200 % 11 = 2, so the last character must be 'X'.
		return CHECK_CODES.charAt(sum % 11) == id.charAt(17);
	}

	private boolean isDate(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects impossible days instead of rolling them into the next month.
		format.setLenient(false);
		try {
			format.parse(yyyyMMdd);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
