/*
 * Holds the order fields and has setters only, no getters; the field names themselves become the
 * JSON keys, so renaming a field changes the request. Fields that are never set stay null.
 */
package com.zenbevio.pay.utils;

/**
 * 商户的支付订单，BaseHelper.toJSONString按字段名转成MobileSecurePayer.pay要的JSON
 */
public class PayOrder {
	private String busi_partner;
	private String no_order;
	private String dt_order;
	private String oid_partner;
	private String money_order;
	private String notify_url;
	private String name_goods;
	private String info_order;
	/**
	 * sign_type and sign are set like any other field; nothing here computes the signature.
	 */
	private String sign_type;
	private String sign;
	private String oid_userno;

	public void setBusi_partner(String busi_partner) {
		this.busi_partner = busi_partner;
	}

	public void setNo_order(String no_order) {
		this.no_order = no_order;
	}

	public void setDt_order(String dt_order) {
		this.dt_order = dt_order;
	}

	public void setOid_partner(String oid_partner) {
		this.oid_partner = oid_partner;
	}

	public void setMoney_order(String money_order) {
		this.money_order = money_order;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public void setName_goods(String name_goods) {
		this.name_goods = name_goods;
	}

	public void setInfo_order(String info_order) {
		this.info_order = info_order;
	}

	public void setSign_type(String sign_type) {
		this.sign_type = sign_type;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setOid_userno(String oid_userno) {
		this.oid_userno = oid_userno;
	}
}
