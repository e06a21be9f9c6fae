// Stand-in for the ChinaPay payment SDK's result holder (no registry serves that SDK). It is a
// billing stand-in: no payment is made, and the result that Initialize leaves is "unpaid"
// (respCode 9999) unless a test's own call to setPayResultForTest says otherwise.
package com.hxcr.chinapay.util;

import java.util.ArrayList;
import java.util.List;

public class Utils {

	/** 未支付 */
	static final String UNPAID = "<respCode>9999</respCode><respDesc>未支付</respDesc>";

	/** the xml of every payment started through Initialize, oldest first */
	public static final List<String> REQUESTS = new ArrayList<String>();

	/** package of the app that starts the payment */
	public static String packageName = "";

	private static String answer = UNPAID;
	private static String payResult = "";

	public static void setPackageName(String name) {
		packageName = name;
	}

	/** XML elements (respCode, respDesc) of the last payment; "" when there is none. */
	public static String getPayResult() {
		return payResult;
	}

	/** Only for tests: the result of the payments from now on; null sets "unpaid" again. */
	public static void setPayResultForTest(String resultXml) {
		answer = resultXml == null ? UNPAID : resultXml;
	}

	/** Called by Initialize for one payment request. */
	public static void pay(String xml) {
		REQUESTS.add(xml);
		payResult = answer;
	}

	static void clearPayResult() {
		payResult = "";
	}
}
