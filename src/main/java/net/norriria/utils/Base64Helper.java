package net.norriria.utils;

import android.util.Base64;

/**
 * Base64 解码（如 buyProductBegin 返回的 bindcontent）。
 */
public class Base64Helper {

	/** 解码 Base64 文本，忽略其中的换行；null 返回空数组。 */
	public static byte[] decode(String str) {
		if (str == null) {
			return new byte[0];
		}
		return Base64.decode(str, Base64.DEFAULT);
	}
}
