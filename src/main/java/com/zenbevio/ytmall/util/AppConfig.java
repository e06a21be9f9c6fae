/*
 * Lazily creates one shared configuration object. It reads the server URL once from the msg
 * resource bundle and returns a fixed request key.
 */
package com.zenbevio.ytmall.util;

import java.util.ResourceBundle;

/**
 * 商城配置：服务器地址取自 msg.properties 的 mall_server_url，请求签名密钥与商城服务端约定。
 */
public class AppConfig {

	private static final String REQUEST_KEY = "ytmall_request_key";

	private static AppConfig instance;

	private final String serverUrl;

	private AppConfig() {
		// If the bundle or the key is missing, this throws MissingResourceException, getInstance
		// fails and instance stays null.
		serverUrl = ResourceBundle.getBundle("msg").getString("mall_server_url");
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public String getRequestKey() {
		return REQUEST_KEY;
	}
}
