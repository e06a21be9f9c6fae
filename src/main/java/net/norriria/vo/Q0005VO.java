/*
 * Holds one message-center entry as string properties that setters only store, with no validation
 * or conversion.
 */
package net.norriria.vo;

/**
 * 消息中心的一条消息（person/queryMsgcenter 的 returnList 项）。
 */
public class Q0005VO {
	private String msgId;	// 消息编号
	private String msgTitle;	// 标题
	private String msgContent;	// 内容
	/**
	 * Kept as a string, so the notice test compares with "3" and "4" as text.
	 */
	private String msgType;	// 类型：3、4 为公告，其余为个人消息
	/**
	 * Also text: callers compare with "1" or "3", not int values.
	 */
	private String msgState;	// 状态：1 未读，3 已读
	/**
	 * Kept as received text, so sorting or date arithmetic needs parsing by the caller.
	 */
	private String sendDate;	// 发送时间
	private String custNo;	// 客户号

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getMsgState() {
		return msgState;
	}

	public void setMsgState(String msgState) {
		this.msgState = msgState;
	}

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public void setCustNo(String custNo) {
		this.custNo = custNo;
	}

}
