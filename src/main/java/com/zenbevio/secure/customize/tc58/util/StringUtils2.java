/*
 * Static helpers for the payment screens. They blank-check and format strings, mask and shorten
 * card numbers, convert "yyyyMM" expiry values, check connectivity, gray out icons, and merge app
 * info into request JSON.
 */
package com.zenbevio.secure.customize.tc58.util;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 字符串、卡号、日期的格式化和判断
 */
public class StringUtils2 {

	public static boolean isEmpty(String str) {
		// Whitespace-only strings count as empty.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNumeric(String str) {
		// \d matches only ASCII digits here, so full-width digits are rejected.
		return !isEmpty(str) && str.matches("\\d+");
	}

	/**
	 * 11位手机号显示为"138 0000 0000"，其他内容原样返回
	 */
	public static String formatText(String text) {
		// Any 11 digits starting with 1 are split 3-4-4; anything else, including null, is
		// returned unchanged.
		if (text != null && text.matches("1\\d{10}")) {
			return text.substring(0, 3) + " " + text.substring(3, 7) + " "
					+ text.substring(7);
		}
		return text;
	}

	/**
	 * 只保留数字，每四位加一个空格："6222020012345" 得到 "6222 0200 1234 5"
	 */
	public static String formatCardNumber(String str) {
		// Separators and other non-digits are removed before grouping, so "6222-0200" becomes
		// "6222 0200".
		String digits = str == null ? "" : str.replaceAll("\\D", "");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			// A space goes before every index that is a multiple of 4, except index 0.
			if (i > 0 && i % 4 == 0) {
				sb.append(' ');
			}
			sb.append(digits.charAt(i));
		}
		return sb.toString();
	}

	/**
	 * 卡号后四位
	 */
	public static String getShortCardNo(String cardNo) {
		if (cardNo == null) {
			return "";
		}
		// Only spaces are removed. A value of four characters or fewer is returned whole.
		String digits = cardNo.replaceAll(" ", "");
		return digits.length() <= 4 ? digits : digits.substring(digits
				.length() - 4);
	}

	/**
	 * 卡号脱敏后再上送：除后四位外都换成*
	 */
	public static String encrypt(String cardNo) {
		if (cardNo == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < cardNo.length(); i++) {
			// For example, a 13-character card number gives 9 asterisks followed by its last four
			// characters. Input of four characters or fewer is left unmasked.
			sb.append(i < cardNo.length() - 4 ? '*' : cardNo.charAt(i));
		}
		return sb.toString();
	}

	/**
	 * 有效期"yyyyMM"转成卡面上的"MMyy"
	 */
	public static String formatCreditValid(String yearMonth) {
		if (yearMonth == null || yearMonth.length() != 6) {
			return "";
		}
		// The month digits (positions 4–5) come first, then the last two digits of the year
		// (positions 2–3).
		return yearMonth.substring(4) + yearMonth.substring(2, 4);
	}

	/**
	 * "yyyyMM"中的年份；没有时取calendar的年份
	 */
	public static int parseYear(String yearMonth, Calendar calendar) {
		// Requires exactly six digits; otherwise the calendar's own year is used.
		if (yearMonth != null && yearMonth.length() == 6
				&& isNumeric(yearMonth)) {
			return Integer.parseInt(yearMonth.substring(0, 4));
		}
		return calendar.get(Calendar.YEAR);
	}

	/**
	 * "yyyyMM"中的月份，与Calendar.MONTH一样从0开始；没有时取calendar的月份
	 */
	public static int parseMonth(String yearMonth, Calendar calendar) {
		if (yearMonth != null && yearMonth.length() == 6
				&& isNumeric(yearMonth)) {
			// Month 01 becomes 0 and month 12 becomes 11, matching Calendar.MONTH. The range is
			// not checked.
			return Integer.parseInt(yearMonth.substring(4)) - 1;
		}
		return calendar.get(Calendar.MONTH);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService can return null, which is treated as offline.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 图标置灰
	 */
	public static void toGray(Drawable drawable) {
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 turns every color into its gray level.
		matrix.setSaturation(0);
		drawable.setColorFilter(new ColorMatrixColorFilter(matrix));
	}

	/**
	 * 请求参数加上应用信息，请求中已有的键不覆盖
	 */
	public static JSONObject withAppInfo(JSONObject params, JSONObject appParams) {
		// Works on a copy made from the text form, so the caller's params object is not modified.
		JSONObject result = JsonUtil.parse(params.toString());
		if (appParams != null) {
			Iterator<String> keys = appParams.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Keys already present in params win; for example, a request that sets "platform"
				// keeps its own value.
				if (!result.has(key)) {
					JsonUtil.put(result, key, appParams.opt(key));
				}
			}
		}
		return result;
	}
}
