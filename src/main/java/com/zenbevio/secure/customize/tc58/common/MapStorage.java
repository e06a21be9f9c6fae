/*
 * Holds one process-wide map through which the payment service and the screens pass objects by
 * string key, such as "<pid>_PayRequest" and "<pid>_Handler".
 */
package com.zenbevio.secure.customize.tc58.common;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付服务和支付界面共用的数据（按发起支付的进程号存放订单、结果Handler和回调）
 */
public class MapStorage {
	/**
	 * The synchronized wrapper makes single get, put and remove calls atomic; setMap swaps in
	 * whatever map it is given.
	 */
	private static Map<String, Object> map = Collections
			.synchronizedMap(new HashMap<String, Object>());

	public static Map<String, Object> getMap() {
		return map;
	}

	public static void setMap(Map<String, Object> storage) {
		map = storage;
	}
}
