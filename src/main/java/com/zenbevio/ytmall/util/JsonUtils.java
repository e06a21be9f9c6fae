/*
 * Wrappers around org.json that turn checked exceptions into quiet results: put logs the error and
 * skips the value, and parse returns null.
 */
package com.zenbevio.ytmall.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * A failed put, such as one with a null key or a non-finite number, leaves obj unchanged.
	 */
	public static void put(JSONObject obj, String key, Object value) {
		try {
			obj.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 取字符串值，对象为空或没有该键时返回"" */
	public static String getString(JSONObject obj, String key) {
		return obj == null ? "" : obj.optString(key);
	}

	/** 解析JSON文本，不合法时返回null */
	public static JSONObject parse(String json) {
		// Blank text returns null without any attempt to parse it.
		if (AppUtils.isEmpty(json)) {
			return null;
		}
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Gives the same result as parse.
	 */
	public static JSONObject toJsonObject(String json) {
		return parse(json);
	}

	/**
	 * Gives the same result as parse.
	 */
	public static JSONObject parseObject(String json) {
		return parse(json);
	}
}
