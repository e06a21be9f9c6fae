/*
 * Converts between JSON text, JSONObject and plain Java objects without throwing checked
 * exceptions. Failures are mapped to null, an empty object, an empty string or a silently skipped
 * put, depending on the method.
 */
package com.zenbevio.secure.customize.tc58.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON的读写：读不到的值一律当作空串，解析失败返回null
 */
public class JsonUtil {

	public static JSONObject parse(String json) {
		if (json == null) {
			return null;
		}
		try {
			// Malformed text yields null rather than an exception.
			return new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 与parse相同：把JSON文本转成对象
	 */
	public static JSONObject toJson(String json) {
		return parse(json);
	}

	/**
	 * 把Java对象的字段（值不为null的）转成JSON文本
	 */
	public static String toJson(Object bean) {
		return toJsonObject(bean).toString();
	}

	/**
	 * 把Java对象转成JSONObject：JSONObject原样返回，字符串按JSON解析，其他对象按字段名取字段值
	 */
	public static JSONObject toJsonObject(Object bean) {
		if (bean instanceof JSONObject) {
			return (JSONObject) bean;
		}
		if (bean instanceof String) {
			JSONObject obj = parse((String) bean);
			return obj != null ? obj : new JSONObject();
		}
		JSONObject obj = new JSONObject();
		// Walks from the runtime class up to, but not including, Object. A null bean gives an
		// empty object.
		for (Class<?> c = bean == null ? null : bean.getClass(); c != null
				&& c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// Static and compiler-generated fields are never written.
				if (Modifier.isStatic(field.getModifiers())
						|| field.isSynthetic()) {
					continue;
				}
				try {
					field.setAccessible(true);
					Object value = field.get(bean);
					// Subclass fields are visited first, so a subclass field hides a superclass
					// field of the same name. Null values are left out.
					if (value != null && !obj.has(field.getName())) {
						obj.put(field.getName(), value);
					}
				} catch (Exception e) {
					// 取不到的字段不写入
				}
			}
		}
		return obj;
	}

	public static String getString(JSONObject obj, String key) {
		// Missing keys and explicit JSON nulls both come back as "".
		if (obj == null || key == null || obj.isNull(key)) {
			return "";
		}
		// optString also turns numbers and booleans into text.
		return obj.optString(key, "");
	}

	public static void put(JSONObject obj, String key, Object value) {
		if (obj == null || key == null) {
			return;
		}
		// JSONObject.put throws for values such as NaN; such a value is dropped silently.
		try {
			obj.put(key, value);
		} catch (JSONException e) {
		}
	}
}
