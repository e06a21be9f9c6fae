/*
 * Hashes the UTF-8 bytes of a string with MD5 into 32 lowercase hex digits, treating null as an
 * empty string.
 */
package com.norriria.support.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要工具。
 */
public class MD5 {

	/**
	 * 计算字符串（UTF-8）的 MD5，返回32位小写十六进制串；null 按空串计算。
	 */
	public static String md5(String str) {
		if (str == null) {
			str = "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : bytes) {
				// High nibble first, and the mask strips the sign bits left by the shift, so byte
				// 0xAB (-85) gives 'a' then 'b'.
				sb.append(Character.forDigit((b >> 4) & 0x0f, 16));
				sb.append(Character.forDigit(b & 0x0f, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
