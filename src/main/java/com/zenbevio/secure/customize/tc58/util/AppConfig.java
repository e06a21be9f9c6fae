/*
 * Lazily created singleton holding the payment server base URL, read from the "msg" resource
 * bundle, plus a builder for the app-info parameters sent with requests.
 */
package com.zenbevio.secure.customize.tc58.util;

import android.os.Build;

import java.util.ResourceBundle;

import org.json.JSONObject;

/**
 * 支付服务器地址（msg.properties的pay_server_url）和随请求上送的应用信息
 */
public class AppConfig {
	/**
	 * Created on first getInstance and kept for the life of the process.
	 */
	private static AppConfig instance;
	private String baseUrl;

	private AppConfig() {
		// ResourceBundle throws MissingResourceException if the bundle or the key is absent, so
		// the first getInstance fails in that case.
		setBaseUrl(ResourceBundle.getBundle("msg").getString("pay_server_url"));
	}

	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	/**
	 * 换一个服务器地址，只对之后新建的NetworkTask生效
	 */
	public void setBaseUrl(String url) {
		// Ensures a single trailing slash so paths can be appended directly: "pay" becomes "pay/",
		// and "pay/" is kept as it is.
		this.baseUrl = url.endsWith("/") ? url : url + "/";
	}

	public JSONObject getAppParams() {
		// A new object on each call, so callers may add keys without affecting later calls.
		JSONObject params = new JSONObject();
		JsonUtil.put(params, "platform", "android");
		JsonUtil.put(params, "os_version", Build.VERSION.RELEASE);
		return params;
	}
}
