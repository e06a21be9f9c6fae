/*
 * Holds one group header for an expandable list, with name, item count and remark kept as strings.
 * Only the name is readable from outside.
 */
package net.norriria.dome;

/**
 * 可展开列表的分组数据：分组名称（如“基金”）、该组条数及备注。
 */
public class GroupData {
	private String month;	// 分组名称
	private String count;	// 条数
	private String remark;	// 备注

	public GroupData(String month, String count, String remark) {
		this.month = month;
		this.count = count;
		this.remark = remark;
	}

	public String getMonth() {
		return month;
	}
}
