/*
 * Each constant pairs a return code with a Chinese message, and PayResult(ErrorCode) copies both.
 */
package com.zenbevio.secure.customize.tc58.domain;

/**
 * 支付插件自身给出的返回码；服务器返回的码原样传给调用方
 */
public enum ErrorCode {
	TRANS_SUCC("0000", "交易成功"),
	/**
	 * Unlike the other messages, this one contains a %s placeholder.
	 */
	PARAM_INVALID("1002", "请求参数错误：%s"),
	DUPLICATE_ORDER("1006", "支付正在处理中，请勿重复提交订单"),
	PAY_CANCEL("1007", "用户取消了支付"),
	PAY_TIMEOUT("1009", "支付超时，请重新发起支付"),
	RESULT_PAY_LOADING_FINISH("1100", "支付界面加载完成");

	private final String retCode;
	private final String retMsg;

	private ErrorCode(String retCode, String retMsg) {
		this.retCode = retCode;
		this.retMsg = retMsg;
	}

	public String getRetCode() {
		return retCode;
	}

	public String getRetMsg() {
		return retMsg;
	}
}
