/*
 * One order record with seven string fields and a getter and setter for each. Because it is
 * Serializable, a whole record can travel as an Intent extra.
 */
package com.zenbevio.ytmall.domain;

import java.io.Serializable;

/**
 * 5050 应答中的一笔订单，经 Intent 的 detail 传给 YT_ConsumDetail。
 */
public class YtConsumeInfo implements Serializable {
	/**
	 * The fixed id keeps serialized copies readable while the fields stay compatible. Every field
	 * is a String, so the whole object serializes without extra work.
	 */
	private static final long serialVersionUID = 1L;

	private String no_order;
	private String mb_cust;
	private String own_goods;
	private String price_goods;
	private String money_order;
	private String dt_order;
	private String sta_order;

	public String getNo_order() {
		return no_order;
	}

	public void setNo_order(String no_order) {
		this.no_order = no_order;
	}

	public String getMb_cust() {
		return mb_cust;
	}

	public void setMb_cust(String mb_cust) {
		this.mb_cust = mb_cust;
	}

	public String getOwn_goods() {
		return own_goods;
	}

	public void setOwn_goods(String own_goods) {
		this.own_goods = own_goods;
	}

	public String getPrice_goods() {
		return price_goods;
	}

	public void setPrice_goods(String price_goods) {
		this.price_goods = price_goods;
	}

	public String getMoney_order() {
		return money_order;
	}

	public void setMoney_order(String money_order) {
		this.money_order = money_order;
	}

	public String getDt_order() {
		return dt_order;
	}

	public void setDt_order(String dt_order) {
		this.dt_order = dt_order;
	}

	public String getSta_order() {
		return sta_order;
	}

	public void setSta_order(String sta_order) {
		this.sta_order = sta_order;
	}
}
