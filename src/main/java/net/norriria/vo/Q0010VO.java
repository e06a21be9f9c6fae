/*
 * Holds a financial manager's contact details as six string properties, each with a plain getter
 * and setter and no validation. Every field is null until it is set.
 */
package net.norriria.vo;

/**
 * 理财经理的联系方式。
 */
public class Q0010VO {
	private String userName;	// 姓名
	/**
	 * Phone numbers are kept as text, so leading zeros and separators survive unchanged.
	 */
	private String userPhone;	// 电话
	private String userFixed;	// 固定电话
	private String userQq;	// QQ
	private String userWx;	// 微信
	private String userEmail;	// 邮箱

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserFixed() {
		return userFixed;
	}

	public void setUserFixed(String userFixed) {
		this.userFixed = userFixed;
	}

	public String getUserQq() {
		return userQq;
	}

	public void setUserQq(String userQq) {
		this.userQq = userQq;
	}

	public String getUserWx() {
		return userWx;
	}

	public void setUserWx(String userWx) {
		this.userWx = userWx;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

}
