/*
 * Wraps JsonUtil so objects become JSON text and parsing never yields null, and shows one-button
 * alert dialogs.
 */
package com.zenbevio.pay.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.zenbevio.secure.customize.tc58.util.JsonUtil;

import org.json.JSONObject;

/**
 * 商户调用支付时用到的JSON转换和提示框
 */
public class BaseHelper {

	/**
	 * 对象的字段（值不为null的）转成JSON文本
	 */
	public static String toJSONString(Object obj) {
		return JsonUtil.toJson(obj);
	}

	/**
	 * JSON文本转成对象，无法解析时返回空对象
	 */
	public static JSONObject string2JSON(String str) {
		JSONObject obj = JsonUtil.parse(str);
		// A failed parse gives an empty object, so callers can read fields without a null check.
		return obj != null ? obj : new JSONObject();
	}

	public static void showDialog(Activity context, String title, String msg,
			int icon) {
		new AlertDialog.Builder(context).setIcon(icon).setTitle(title)
				.setMessage(msg).setPositiveButton("确定", null).show();
	}
}
