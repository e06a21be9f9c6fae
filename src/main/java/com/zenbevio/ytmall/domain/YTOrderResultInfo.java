/*
 * Carries the signed payment order as eight plain strings: number, time, amount, notify address,
 * goods name, order info, signature type and signature. Each has a getter and a setter, with no
 * checking or conversion of any value.
 */
package com.zenbevio.ytmall.domain;

/**
 * 商城服务端签好名的支付订单字段。
 */
public class YTOrderResultInfo {
	private String no_order;
	private String dt_order;
	/**
	 * The amount is kept as the exact text received, with no parsing or rounding.
	 */
	private String money_order;
	private String notify_url;
	private String name_goods;
	private String info_order;
	private String sign_type;
	private String sign;

	public String getNo_order() {
		return no_order;
	}

	public void setNo_order(String no_order) {
		this.no_order = no_order;
	}

	public String getDt_order() {
		return dt_order;
	}

	public void setDt_order(String dt_order) {
		this.dt_order = dt_order;
	}

	public String getMoney_order() {
		return money_order;
	}

	public void setMoney_order(String money_order) {
		this.money_order = money_order;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public String getName_goods() {
		return name_goods;
	}

	public void setName_goods(String name_goods) {
		this.name_goods = name_goods;
	}

	public String getInfo_order() {
		return info_order;
	}

	public void setInfo_order(String info_order) {
		this.info_order = info_order;
	}

	public String getSign_type() {
		return sign_type;
	}

	public void setSign_type(String sign_type) {
		this.sign_type = sign_type;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
