/*
 * Holds the goods reply: three strings about where the number belongs, and the list of products
 * that can be bought for it. Each has a getter and a setter.
 */
package com.zenbevio.ytmall.domain;

import java.util.List;

/**
 * 2020 应答：号码归属与可充商品。字段名与应答键一致，由 YT_Main.fillObject 按 setXxx 反射填充。
 */
public class YtGoods {
	private String prv_mb;
	private String name_belong;
	private String code_belong;
	/**
	 * Null until it is set, so a missing list and an empty list can be told apart.
	 */
	private List<YTProduct> productlist;

	public String getPrv_mb() {
		return prv_mb;
	}

	public void setPrv_mb(String prv_mb) {
		this.prv_mb = prv_mb;
	}

	public String getName_belong() {
		return name_belong;
	}

	public void setName_belong(String name_belong) {
		this.name_belong = name_belong;
	}

	public String getCode_belong() {
		return code_belong;
	}

	public void setCode_belong(String code_belong) {
		this.code_belong = code_belong;
	}

	public List<YTProduct> getProductlist() {
		return productlist;
	}

	public void setProductlist(List<YTProduct> productlist) {
		this.productlist = productlist;
	}
}
