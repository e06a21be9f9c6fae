// Stand-in for the ChinaPay payment SDK's global state (no registry serves that SDK): init clears
// the result of the last payment.
package com.hxcr.chinapay.util;

public class CPGlobaInfo {

	public static void init() {
		Utils.clearPayResult();
	}
}
