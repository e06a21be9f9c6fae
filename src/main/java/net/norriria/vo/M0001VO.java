/*
 * Holds the customer profile returned at login as plain properties whose setters only store their
 * argument. Most fields are strings kept as received and default to null, while the two int fields
 * default to 0. The same instance can be refilled by calling the setters again, since nothing here
 * is final or checked.
 */
package net.norriria.vo;

/**
 * 登录返回的客户信息（person/login 的 returnList 第一项）。
 * 字段名与接口返回的键一致；affiliateBank 与 custStat 按整数解析。
 */
public class M0001VO {
	private String custNo;	// 客户号
	/**
	 * Primitive int, so a value that was never set reads as 0, and a caller cannot tell a missing
	 * value from a real 0.
	 */
	private int affiliateBank;	// 所属平台
	private String custType;	// 客户类型
	/**
	 * Same as affiliateBank: an unset status is 0, not null.
	 */
	private int custStat;	// 客户状态
	private String realnameFlag;	// 实名标志
	private String custName;	// 客户姓名
	private String certType;	// 证件类型
	/**
	 * Stored as received with no masking, so any partial display is left to the caller.
	 */
	private String certNo;	// 证件号码
	private String caFlag;	// CA认证标志
	private String grade;	// 客户等级
	private String contactMobile;	// 联系手机
	/**
	 * A string flag rather than a boolean, so callers compare it with the text value the response
	 * uses.
	 */
	private String isHaveAcc;	// 是否开户
	private String pinChkAmt;
	private String chkAmtFlag;
	/**
	 * Points kept as text, so sums or comparisons need parsing first.
	 */
	private String point;	// 积分
	private String financAssessme;	// 理财评测
	private String nickName;	// 昵称
	private String signFlag;	// 签约标志
	private String emailAddr;	// 邮箱

	public String getCustNo() {
		return custNo;
	}

	public void setCustNo(String custNo) {
		this.custNo = custNo;
	}

	public void setAffiliateBank(int affiliateBank) {
		this.affiliateBank = affiliateBank;
	}

	public void setCustType(String custType) {
		this.custType = custType;
	}

	public void setCustStat(int custStat) {
		this.custStat = custStat;
	}

	public void setRealnameFlag(String realnameFlag) {
		this.realnameFlag = realnameFlag;
	}

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public void setCertType(String certType) {
		this.certType = certType;
	}

	public String getCertNo() {
		return certNo;
	}

	public void setCertNo(String certNo) {
		this.certNo = certNo;
	}

	public String getCaFlag() {
		return caFlag;
	}

	public void setCaFlag(String caFlag) {
		this.caFlag = caFlag;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getContactMobile() {
		return contactMobile;
	}

	public void setContactMobile(String contactMobile) {
		this.contactMobile = contactMobile;
	}

	public String getIsHaveAcc() {
		return isHaveAcc;
	}

	public void setIsHaveAcc(String isHaveAcc) {
		this.isHaveAcc = isHaveAcc;
	}

	public void setPinChkAmt(String pinChkAmt) {
		this.pinChkAmt = pinChkAmt;
	}

	public void setChkAmtFlag(String chkAmtFlag) {
		this.chkAmtFlag = chkAmtFlag;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public void setFinancAssessme(String financAssessme) {
		this.financAssessme = financAssessme;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSignFlag() {
		return signFlag;
	}

	public void setSignFlag(String signFlag) {
		this.signFlag = signFlag;
	}

	public String getEmailAddr() {
		return emailAddr;
	}

	public void setEmailAddr(String emailAddr) {
		this.emailAddr = emailAddr;
	}

}
