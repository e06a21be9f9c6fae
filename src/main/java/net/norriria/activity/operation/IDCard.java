/*
 * Checks an 18-character resident ID number in a fixed order and stops at the first failure. The
 * order is length, seventeen leading digits, the form of the last character, province code, birth
 * date, then the weighted check character. It returns a message describing that failure, or an
 * empty string when every check passes.
 */
package net.norriria.activity.operation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * 18 位居民身份证号码校验：地区码、出生日期和第 18 位校验码。
 */
public class IDCard {

	/** 省级行政区代码 */
	private static final Set<String> AREA_CODES = new HashSet<String>();
	static {
		String[] codes = { "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
				"41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64", "65", "71",
				"81", "82", "91" };
		for (String code : codes) {
			AREA_CODES.add(code);
		}
	}

	/** 前 17 位的加权因子 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 加权和除以 11 的余数对应的校验码 */
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/**
	 * 号码有效时返回 ""，否则返回错误说明。
	 */
	public static String IDCardValidate(String IDStr) {
		if (IDStr == null || IDStr.length() != 18) {
			return "身份证号码长度应该为18位。";
		}
		String ai = IDStr.substring(0, 17);
		// The digit check must come before the area, date and checksum steps, because the checksum
		// turns each character into a number with charAt(i) - '0'.
		if (!ai.matches("[0-9]{17}")) {
			return "身份证号码除最后一位外都应为数字。";
		}
		// Upper-casing means a lowercase x is accepted in the check position.
		char last = Character.toUpperCase(IDStr.charAt(17));
		if (!(last >= '0' && last <= '9') && last != 'X') {
			return "身份证号码最后一位应为数字或X。";
		}
		if (!AREA_CODES.contains(ai.substring(0, 2))) {
			return "身份证地区编码错误。";
		}
		// Characters 7 to 14 of the number hold the birth date as yyyyMMdd.
		String birthday = ai.substring(6, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects impossible dates such as 19990230 instead of rolling them into
		// March.
		format.setLenient(false);
		Date birth;
		try {
			birth = format.parse(birthday);
		} catch (ParseException e) {
			return "身份证生日无效。";
		}
		Calendar earliest = Calendar.getInstance();
		earliest.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
		// A birth date of today passes, because the parsed date is midnight and so is not after
		// the current time.
		if (birth.after(new Date()) || birth.before(earliest.getTime())) {
			return "身份证生日不在有效范围。";
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (ai.charAt(i) - '0') * WEIGHTS[i];
		}
		// Worked example: a weighted sum of 134 gives 134 % 11 = 2, and CHECK_CODES[2] is 'X', so
		// the last character must be X.
		if (CHECK_CODES[sum % 11] != last) {
			return "身份证无效，不是合法的身份证号码。";
		}
		return "";
	}
}
