/*
 * Each constant pairs the transcode value placed in requests with a server path. find scans
 * values() in order, and isSupported and getPath build on it, so an unknown code yields false and
 * null respectively.
 */
package com.zenbevio.secure.customize.tc58.constant;

/**
 * 支付服务器的交易码：请求的transcode字段，以及请求发往的路径（接在AppConfig.getBaseUrl()之后）
 */
public enum TransCode {
	/** 初始化支付：用户信息、支付方式和已绑定的银行卡 */
	TRANS_PAY_INIT("1001", "pay/init"),
	/** 发送短信验证码 */
	TRANS_VERIFYCODE_SEND("1002", "sms/send"),
	/** 校验短信验证码 */
	TRANS_VERIFYCODE_CHECK("1003", "sms/check"),
	/** 校验验证码，绑定新卡并支付 */
	TRANS_BANKCARD_BIND_PAY("1004", "card/bindpay"),
	/** 用已绑定的卡支付 */
	TRANS_BANKCARD_PAY("1005", "card/pay"),
	/** 解绑银行卡 */
	TRANS_BANKCARD_REMOVE("1006", "card/remove"),
	/** 设置手势密码 */
	TRANS_PATTERN_SET("1007", "pattern/set"),
	/** 校验身份证号后四位 */
	TRANS_IDCARD_AUTH("1008", "idcard/auth");

	/**
	 * For example, TRANS_VERIFYCODE_SEND.code is "1002", the value LLPaySetPipeCode puts in its
	 * request.
	 */
	public final String code;
	public final String path;

	private TransCode(String code, String path) {
		this.code = code;
		this.path = path;
	}

	private static TransCode find(String code) {
		for (TransCode transCode : values()) {
			if (transCode.code.equals(code)) {
				return transCode;
			}
		}
		// A null code also ends here, because equals on a non-null code returns false.
		return null;
	}

	public static boolean isSupported(String code) {
		return find(code) != null;
	}

	public static String getPath(String code) {
		TransCode transCode = find(code);
		return transCode == null ? null : transCode.path;
	}
}
