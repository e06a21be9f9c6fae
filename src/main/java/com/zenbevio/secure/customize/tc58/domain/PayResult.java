/*
 * Result handed to the caller through BaseActivity.returnPayResult. The argument constructors set
 * only ret_code and ret_msg. LLPaySuccess fills the order fields from the server reply with
 * setters, and fields that are never set stay null.
 */
package com.zenbevio.secure.customize.tc58.domain;

import java.io.Serializable;

/**
 * 返回给调用方的支付结果，按字段名转换成JSON
 */
public class PayResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ret_code;
	private String ret_msg;
	private String result_pay;
	private String oid_partner;
	private String no_order;
	private String dt_order;
	private String money_order;
	private String info_order;
	private String oid_paybill;
	private String settle_date;
	private String sign_type;
	private String sign;

	/**
	 * Leaves every field null, for callers that fill it in with setters.
	 */
	public PayResult() {
	}

	public PayResult(String retCode, String retMsg) {
		this.ret_code = retCode;
		this.ret_msg = retMsg;
	}

	/**
	 * For example, PayResult(ErrorCode.PAY_CANCEL) gets ret_code "1007" and the cancel message.
	 */
	public PayResult(ErrorCode errorCode) {
		this(errorCode.getRetCode(), errorCode.getRetMsg());
	}

	public void setRet_code(String ret_code) {
		this.ret_code = ret_code;
	}

	public void setRet_msg(String ret_msg) {
		this.ret_msg = ret_msg;
	}

	public void setResult_pay(String result_pay) {
		this.result_pay = result_pay;
	}

	public void setOid_partner(String oid_partner) {
		this.oid_partner = oid_partner;
	}

	public void setNo_order(String no_order) {
		this.no_order = no_order;
	}

	public void setDt_order(String dt_order) {
		this.dt_order = dt_order;
	}

	public void setMoney_order(String money_order) {
		this.money_order = money_order;
	}

	public void setInfo_order(String info_order) {
		this.info_order = info_order;
	}

	public void setOid_paybill(String oid_paybill) {
		this.oid_paybill = oid_paybill;
	}

	public void setSettle_date(String settle_date) {
		this.settle_date = settle_date;
	}

	public void setSign_type(String sign_type) {
		this.sign_type = sign_type;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
