/*
 * Reads and writes app-wide client settings in one private SharedPreferences file. Every setter
 * writes synchronously with commit() before returning. Objects are stored as Base64 text of their
 * Java serialization under the same key space as strings.
 */
package net.norriria.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * 客户端本地配置（登录号码、客户号、昵称、手势密码、分享绑定昵称等），保存在应用的
 * SharedPreferences 文件 "client_config" 中，退出应用后仍保留。
 */
public class ClientConfigDao {
	private static final String TAG = "ClientConfigDao";
	private static final String CONFIG_NAME = "client_config";

	private static SharedPreferences getConfig(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app, and the same file is returned for
		// every Context of the app.
		return context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
	}

	/** 读取字符串配置，没有保存过时返回 defValue。 */
	public static String GetConfigString(Context context, String key, String defValue) {
		return getConfig(context).getString(key, defValue);
	}

	public static void SetConfigString(Context context, String key, String value) {
		getConfig(context).edit().putString(key, value).commit();
	}

	/** 读取整数配置，没有保存过时返回 defValue。 */
	public static int GetConfigInt(Context context, String key, int defValue) {
		return getConfig(context).getInt(key, defValue);
	}

	public static void SetConfigInt(Context context, String key, int value) {
		getConfig(context).edit().putInt(key, value).commit();
	}

	/**
	 * 保存可序列化对象：以 Java 序列化后的 Base64 文本存放。对象不可序列化时不保存。
	 */
	public static void SetConfigObject(Context context, String key, Object value) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(value);
			oos.close();
			// NO_WRAP keeps the Base64 on one line. The value is stored as a string, so
			// GetConfigString on the same key returns the encoded text.
			SetConfigString(context, key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
		} catch (IOException e) {
			Log.w(TAG, "SetConfigObject " + key + " 无法保存: " + e);
		}
	}
}
