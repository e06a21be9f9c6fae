/*
 * Immutable holder for one filter option. All three fields are set only by the constructor, and
 * the code and value are read through getters.
 */
package net.norriria.utils;

/**
 * 产品筛选条件：编码、显示名称及提交给服务端的值。
 */
public class FilterVO {
	private String filterCode;	// 编码
	private String filterName;	// 显示名称
	private String filterValue;	// 查询值

	public FilterVO(String filterCode, String filterName, String filterValue) {
		this.filterCode = filterCode;
		this.filterName = filterName;
		this.filterValue = filterValue;
	}

	public String getFilterCode() {
		return filterCode;
	}

	public String getFilterValue() {
		return filterValue;
	}
}
