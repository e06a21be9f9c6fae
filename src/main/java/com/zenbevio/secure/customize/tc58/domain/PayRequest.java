/*
 * Serializable holder for a merchant order, with plain setters for the order, signature, notify
 * and user fields and a timestamp that also has a getter. Its field names match the keys Plugin
 * reads from the order JSON, such as oid_userno, no_order and money_order.
 */
package com.zenbevio.secure.customize.tc58.domain;

import java.io.Serializable;

/**
 * 商户提交的支付订单，按字段名转换成JSON交给支付界面
 */
public class PayRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	private String partner_sign_type;
	private String partner_sign;
	private String oid_partner;
	private String busi_partner;
	private String no_order;
	private String dt_order;
	private String name_goods;
	private String money_order;
	private String info_order;
	private String notify_url;
	private String oid_userno;
	/**
	 * SystemClock.elapsedRealtime() when the request was accepted
	 */
	private long pay_timestamp;

	public void setPartner_sign_type(String partner_sign_type) {
		this.partner_sign_type = partner_sign_type;
	}

	public void setPartner_sign(String partner_sign) {
		this.partner_sign = partner_sign;
	}

	public void setOid_partner(String oid_partner) {
		this.oid_partner = oid_partner;
	}

	public void setBusi_partner(String busi_partner) {
		this.busi_partner = busi_partner;
	}

	public void setNo_order(String no_order) {
		this.no_order = no_order;
	}

	public void setDt_order(String dt_order) {
		this.dt_order = dt_order;
	}

	public void setName_goods(String name_goods) {
		this.name_goods = name_goods;
	}

	public void setMoney_order(String money_order) {
		this.money_order = money_order;
	}

	public void setInfo_order(String info_order) {
		this.info_order = info_order;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public void setOid_userno(String oid_userno) {
		this.oid_userno = oid_userno;
	}

	public long getPay_timestamp() {
		return pay_timestamp;
	}

	public void setPay_timestamp(long pay_timestamp) {
		this.pay_timestamp = pay_timestamp;
	}
}
