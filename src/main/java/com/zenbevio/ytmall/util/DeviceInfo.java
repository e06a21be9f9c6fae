/*
 * Collects device identifiers for requests. getInstance builds one shared object on its first
 * call, reading the subscriber id and the Wi-Fi MAC address once; either stays null if the lookup
 * throws or returns nothing. getImei is static and runs again on every call. It falls back from
 * the telephony device id to ANDROID_ID, and then to a random id kept in private preferences, so
 * the last fallback stays the same across calls.
 */
package com.zenbevio.ytmall.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * 请求附带的设备信息。imei_request 也是服务端区分用户的依据，取不到IMEI时依次用ANDROID_ID、本机保存的随机编号。
 */
public class DeviceInfo {

	private static DeviceInfo instance;

	private final String imsi;
	private final String mac;

	private DeviceInfo(Context context) {
		String subscriber = null;
		// Any exception, such as a missing permission, leaves the value null instead of breaking
		// construction.
		try {
			subscriber = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
					.getSubscriberId();
		} catch (Exception e) {
		}
		imsi = subscriber;
		String address = null;
		try {
			address = ((WifiManager) context.getApplicationContext().getSystemService(
					Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
		} catch (Exception e) {
		}
		mac = address;
	}

	/**
	 * Only the context from the first call is used. Later callers get the values cached then.
	 */
	public static synchronized DeviceInfo getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceInfo(context);
		}
		return instance;
	}

	public static String getImei(Context context) {
		String id = null;
		try {
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
		}
		// isEmpty also treats a blank id as missing.
		if (AppUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (AppUtils.isEmpty(id)) {
			SharedPreferences prefs = context.getSharedPreferences("yt_device", Context.MODE_PRIVATE);
			id = prefs.getString("device_id", null);
			if (id == null) {
				// A random UUID with its dashes removed gives 32 hex characters. It is written
				// with commit, so it is saved before the method returns and is read back on later
				// calls.
				id = UUID.randomUUID().toString().replace("-", "");
				prefs.edit().putString("device_id", id).commit();
			}
		}
		return id;
	}

	public String getImsi() {
		return imsi;
	}

	public String getMac() {
		return mac;
	}
}
