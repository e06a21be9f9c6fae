/*
 * Static helpers for the mall screens: a blank-string test, a network check with a dialog that
 * leads to wireless settings, a version lookup, phone cleanup and spacing, and request wrapping.
 * wrapRequest builds its envelope with JsonUtils.put and signs it with md5. The phone helpers are
 * pure string functions.
 */
package com.zenbevio.ytmall.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.security.MessageDigest;

import org.json.JSONObject;

public class AppUtils {

	public static boolean isEmpty(String str) {
		// Whitespace-only text counts as empty, for example "  ".
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both give false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 提示网络不可用，可转到系统网络设置 */
	public static void promptNetworkSetting(final Context context) {
		new AlertDialog.Builder(context).setTitle("网络不可用")
				.setMessage("当前网络不可用，请检查网络设置")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the system wireless settings screen from the given context. The
						// negative button only closes the dialog.
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton("取消", null).show();
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 只留数字，超过11位时取后11位，去掉+86、0086等前缀，例如"+86 138-0013-8000"得"13800138000"
	 */
	public static String cleanPhone(String phone) {
		// Non-digits are stripped and then only the last 11 digits are kept. Shorter input comes
		// back as is, so "123" stays "123", and null gives "".
		String digits = phone == null ? "" : phone.replaceAll("\\D", "");
		return digits.length() > 11 ? digits.substring(digits.length() - 11) : digits;
	}

	/** 通讯录号码转成11位号码 */
	public static String normalizePhone(String phone) {
		// Gives the same result as cleanPhone.
		return cleanPhone(phone);
	}

	/** 按3-4-4分段加空格，例如"13800138000"得"138 0013 8000" */
	public static String formatPhone(String phone) {
		// phone must be non-null. Only spaces are removed before regrouping, so any other
		// separators stay in place.
		String digits = phone.replace(" ", "");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			// A space goes before the fourth and the eighth digit. Shorter input is grouped as far
			// as it goes, so "13800" gives "138 00".
			if (i == 3 || i == 7) {
				sb.append(' ');
			}
			sb.append(digits.charAt(i));
		}
		return sb.toString();
	}

	/**
	 * 请求报文：req_data 为原请求的JSON文本，sign 为 MD5(req_data + key) 的小写十六进制
	 */
	public static JSONObject wrapRequest(JSONObject request, String key) {
		JSONObject data = new JSONObject();
		// The signature covers this exact text, and the same string is sent as req_data, so both
		// sides hash identical bytes.
		String reqData = request.toString();
		JsonUtils.put(data, "req_data", reqData);
		JsonUtils.put(data, "sign_type", "MD5");
		JsonUtils.put(data, "sign", md5(reqData + key));
		return data;
	}

	static String md5(String text) {
		try {
			// The text is encoded as UTF-8 before hashing. Each byte is masked to 0..255 and
			// written as two lowercase hex digits, giving 32 characters.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Failures are rethrown unchecked, so wrapRequest never returns a request without a
			// sign value.
			throw new IllegalStateException(e);
		}
	}
}
