package net.norriria.vo;

/**
 * 已绑定的银行卡（entrance/queryBindInfo、entrance/queryRedeemBank 的 list 项）。
 */
public class BankVO {
	private String bankName;	// 银行名称
	private String bankCode;	// 银行编码
	private String bankAcctNo;	// 银行卡号
	private String bankBindAcctNo;	// 绑卡协议号
	private String bankProvince;	// 开户省份
	private String bankCity;	// 开户城市
	private String bankBranch;	// 开户支行
	private String bankPhone;	// 预留手机号
	private String minRedeenAmt;	// 最低赎回金额

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getBankAcctNo() {
		return bankAcctNo;
	}

	public void setBankAcctNo(String bankAcctNo) {
		this.bankAcctNo = bankAcctNo;
	}

	public String getBankBindAcctNo() {
		return bankBindAcctNo;
	}

	public void setBankBindAcctNo(String bankBindAcctNo) {
		this.bankBindAcctNo = bankBindAcctNo;
	}

	public String getBankProvince() {
		return bankProvince;
	}

	public void setBankProvince(String bankProvince) {
		this.bankProvince = bankProvince;
	}

	public String getBankCity() {
		return bankCity;
	}

	public void setBankCity(String bankCity) {
		this.bankCity = bankCity;
	}

	public String getBankBranch() {
		return bankBranch;
	}

	public void setBankBranch(String bankBranch) {
		this.bankBranch = bankBranch;
	}

	public String getBankPhone() {
		return bankPhone;
	}

	public void setBankPhone(String bankPhone) {
		this.bankPhone = bankPhone;
	}

	public String getMinRedeenAmt() {
		return minRedeenAmt;
	}

	public void setMinRedeenAmt(String minRedeenAmt) {
		this.minRedeenAmt = minRedeenAmt;
	}

}
