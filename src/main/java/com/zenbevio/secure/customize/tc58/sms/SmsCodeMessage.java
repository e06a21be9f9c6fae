/*
 * Holds a received SMS whose body mentions a verification code (验证码), and pulls that code out of
 * the body. The only way to create one is through parse, which returns null unless both the
 * keyword and a standalone six-digit run are present.
 */
package com.zenbevio.secure.customize.tc58.sms;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 收到的验证码短信：发送方、正文和从正文中取出的六位验证码
 */
public class SmsCodeMessage {
	/**
	 * Six digits with no digit directly before or after, so "1234567" gives no match while
	 * "码123456。" gives 123456.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{6})(?!\\d)");

	public final String address;
	public final String body;
	public final String code;

	private SmsCodeMessage(String address, String body, String code) {
		this.address = address;
		this.body = body;
		this.code = code;
	}

	/**
	 * 正文中没有六位验证码时返回null
	 */
	public static SmsCodeMessage parse(String address, String body) {
		// A body without the keyword is rejected before any regex work, even if it contains six
		// digits.
		if (body == null || !body.contains("验证码")) {
			return null;
		}
		Matcher m = CODE.matcher(body);
		// Only the first standalone six-digit run is used.
		return m.find() ? new SmsCodeMessage(address, body, m.group(1)) : null;
	}
}
