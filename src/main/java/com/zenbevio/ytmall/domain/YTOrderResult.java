/*
 * Holds the create-order reply: a message string and the nested order fields. Both stay null until
 * their setters are called.
 */
package com.zenbevio.ytmall.domain;

/**
 * 5020 应答：下单结果，orderJsonPay 为交给支付插件的订单字段。
 */
public class YTOrderResult {
	private String ret_msg;
	private YTOrderResultInfo orderJsonPay;

	public String getRet_msg() {
		return ret_msg;
	}

	public void setRet_msg(String ret_msg) {
		this.ret_msg = ret_msg;
	}

	public YTOrderResultInfo getOrderJsonPay() {
		return orderJsonPay;
	}

	public void setOrderJsonPay(YTOrderResultInfo orderJsonPay) {
		this.orderJsonPay = orderJsonPay;
	}
}
