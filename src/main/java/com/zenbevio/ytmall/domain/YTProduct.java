/*
 * One product that can be bought in the goods reply: an item id, the face value and the amount to
 * pay. All three are kept as strings.
 */
package com.zenbevio.ytmall.domain;

/**
 * 一档充值商品：price_goods 面额，money_order 实付金额。
 */
public class YTProduct {
	private String oid_goodsitem;
	private String price_goods;
	/**
	 * Stored as text, so no numeric parsing or formatting happens in this class.
	 */
	private String money_order;

	public String getOid_goodsitem() {
		return oid_goodsitem;
	}

	public void setOid_goodsitem(String oid_goodsitem) {
		this.oid_goodsitem = oid_goodsitem;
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
}
