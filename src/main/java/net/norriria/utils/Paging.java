/*
 * Immutable result of a page calculation: the zero-based index of the page's first record and
 * whether more records follow. Both are fixed at construction.
 */
package net.norriria.utils;

/**
 * 分页信息，由 Utils.pageInfo 计算。
 */
public class Paging {
	private int startIndex;		// 当前页第一条记录的序号（从0开始）
	private boolean isnextpage;	// 当前页之后是否还有数据

	public Paging(int startIndex, boolean isnextpage) {
		this.startIndex = startIndex;
		this.isnextpage = isnextpage;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public boolean isIsnextpage() {
		return isnextpage;
	}
}
