/*
 * Maps three transaction codes to service path suffixes, in a fixed table filled once when the
 * class loads.
 */
package com.zenbevio.ytmall.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 交易码对应的服务路径，拼在 AppConfig.getServerUrl() 之后。
 */
public class UrlPaths {

	private static final Map<String, String> PATHS = new HashMap<String, String>();

	static {
		PATHS.put("2020", "goods/query"); // 号码归属及可充商品
		PATHS.put("5020", "order/create"); // 下单，返回支付参数
		PATHS.put("5050", "order/query"); // 订单查询
	}

	public static String getPath(String transcode) {
		String path = PATHS.get(transcode);
		// An unknown or null code gives an empty path rather than null.
		return path == null ? "" : path;
	}
}
