/*
 * checkSign parses the content as JSON and maps it to one of three codes by sign_type: MD5 needs
 * exactly 32 hex digits, and RSA needs a non-empty string of Base64 characters.
 */
package com.zenbevio.pay.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查支付结果的签名。商户端没有支付机构的密钥，这里只能检查结果带有签名、签名方式是MD5或RSA且签名的格式与之相符；
 * 签名本身的真伪要由商户服务器核对。
 */
public class ResultChecker {
	public static final int RESULT_INVALID_PARAM = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private final String content;

	public ResultChecker(String content) {
		this.content = content;
	}

	public int checkSign() {
		JSONObject result;
		// Malformed text and null content both count as invalid parameters.
		try {
			result = new JSONObject(content);
		} catch (JSONException e) {
			return RESULT_INVALID_PARAM;
		} catch (NullPointerException e) {
			return RESULT_INVALID_PARAM;
		}
		String signType = result.optString("sign_type");
		String sign = result.optString("sign");
		if ("MD5".equalsIgnoreCase(signType)) {
			// Case is ignored in both the type and the digits; a sign of 31 or 33 digits fails.
			return sign.matches("[0-9a-fA-F]{32}") ? RESULT_CHECK_SIGN_SUCCEED
					: RESULT_CHECK_SIGN_FAILED;
		}
		if ("RSA".equalsIgnoreCase(signType)) {
			return sign.length() > 0 && sign.matches("[A-Za-z0-9+/=]+") ? RESULT_CHECK_SIGN_SUCCEED
					: RESULT_CHECK_SIGN_FAILED;
		}
		// A missing or unknown sign type is invalid rather than failed.
		return RESULT_INVALID_PARAM;
	}
}
