/*
 * Wraps the list of order records from one query reply. The list stays null until it is set.
 */
package com.zenbevio.ytmall.domain;

import java.util.List;

/**
 * 5050 应答：一页订单。
 */
public class YtConsumeList {
	private List<YtConsumeInfo> orderlist;

	public List<YtConsumeInfo> getOrderlist() {
		return orderlist;
	}

	public void setOrderlist(List<YtConsumeInfo> orderlist) {
		this.orderlist = orderlist;
	}
}
