/*
 * Holds list paging state, starting at page 1 with 10 items per page and no totals. The state is
 * refreshed from a server reply with update.
 */
package net.norriria.cache;

import org.json.JSONObject;

/**
 * 列表分页状态，随请求以 pagination.* 参数发送，并由返回的 "pagination" 对象更新。
 */
public class Pagination {
	private int current = 1;	// 当前页
	private int pageCount = 10;	// 每页条数
	private int count = 0;		// 总条数
	private int pages = 0;		// 总页数

	public int getCurrent() {
		return current;
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getCount() {
		return count;
	}

	public int getPages() {
		return pages;
	}

	/** 用返回的 pagination 对象更新；缺少的键保留原值。 */
	public void update(JSONObject pagination) {
		if (pagination == null) {
			return;
		}
		// optInt falls back to the current value. For example, {"current":2} changes only the page
		// and leaves pageCount, count and pages untouched.
		current = pagination.optInt("current", current);
		pageCount = pagination.optInt("pageCount", pageCount);
		count = pagination.optInt("count", count);
		pages = pagination.optInt("pages", pages);
	}
}
