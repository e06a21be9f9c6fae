package net.norriria.vo;

/**
 * 一笔贷款/分期申请（entrance/queryLoanApply 的 returnList 项）。
 * reviewType：1 初审，2 初审通过，3 复审，4 终审，9 已取消。
 */
public class LoanApplyVO {
	private String id;	// 申请编号
	private String productId;	// 产品编号
	private String productName;	// 产品名称
	private String affiliateBank;	// 所属银行
	private String loanAmount;	// 贷款金额（万元）
	private String loanTerm;	// 贷款期限
	private String loanType;	// 贷款类型：1 贷款，2 分期，4 POS贷
	private String custNo;	// 客户号
	private String custName;	// 客户姓名
	private String idNo;	// 身份证号
	private String idPosiPic;	// 身份证正面
	private String idBackPic;	// 身份证反面
	private String mobile;	// 手机号
	private String applyDataType;	// 申请资料
	private String pretrailLoanAmount;	// 初审金额
	private String finalReviewBranch;	// 终审网点
	private String finalReviewTime;	// 终审时间
	private String reviewType;	// 审核状态
	private String reviewOpinion;	// 审核意见
	private String createStaff;
	private String reviewStaff;
	private String validDeadline;	// 有效期
	private String createTime;	// 申请时间
	private String reviewTime;	// 审核时间
	private String emergencyContact;	// 紧急联系人
	private String emergencyContactPhone;	// 紧急联系人电话
	private String stuIdcardPhotoCover;
	private String stuIdcardPhotoInner;
	private String stuCardPhoto;
	private String stuAddress;	// 学生地址
	private String packageId;	// 套餐编号
	private String signalCode;
	private String accessEntId;	// 直销银行编号
	private String firstPayAmount;	// 首付金额
	private String bz1;
	private String bz2;
	private String bz3;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getAffiliateBank() {
		return affiliateBank;
	}

	public void setAffiliateBank(String affiliateBank) {
		this.affiliateBank = affiliateBank;
	}

	public String getLoanAmount() {
		return loanAmount;
	}

	public void setLoanAmount(String loanAmount) {
		this.loanAmount = loanAmount;
	}

	public String getLoanTerm() {
		return loanTerm;
	}

	public void setLoanTerm(String loanTerm) {
		this.loanTerm = loanTerm;
	}

	public String getLoanType() {
		return loanType;
	}

	public void setLoanType(String loanType) {
		this.loanType = loanType;
	}

	public void setCustNo(String custNo) {
		this.custNo = custNo;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public void setIdPosiPic(String idPosiPic) {
		this.idPosiPic = idPosiPic;
	}

	public void setIdBackPic(String idBackPic) {
		this.idBackPic = idBackPic;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getApplyDataType() {
		return applyDataType;
	}

	public void setApplyDataType(String applyDataType) {
		this.applyDataType = applyDataType;
	}

	public String getPretrailLoanAmount() {
		return pretrailLoanAmount;
	}

	public void setPretrailLoanAmount(String pretrailLoanAmount) {
		this.pretrailLoanAmount = pretrailLoanAmount;
	}

	public String getFinalReviewBranch() {
		return finalReviewBranch;
	}

	public void setFinalReviewBranch(String finalReviewBranch) {
		this.finalReviewBranch = finalReviewBranch;
	}

	public String getFinalReviewTime() {
		return finalReviewTime;
	}

	public void setFinalReviewTime(String finalReviewTime) {
		this.finalReviewTime = finalReviewTime;
	}

	public String getReviewType() {
		return reviewType;
	}

	public void setReviewType(String reviewType) {
		this.reviewType = reviewType;
	}

	public void setReviewOpinion(String reviewOpinion) {
		this.reviewOpinion = reviewOpinion;
	}

	public void setCreateStaff(String createStaff) {
		this.createStaff = createStaff;
	}

	public void setReviewStaff(String reviewStaff) {
		this.reviewStaff = reviewStaff;
	}

	public void setValidDeadline(String validDeadline) {
		this.validDeadline = validDeadline;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setReviewTime(String reviewTime) {
		this.reviewTime = reviewTime;
	}

	public void setEmergencyContact(String emergencyContact) {
		this.emergencyContact = emergencyContact;
	}

	public void setEmergencyContactPhone(String emergencyContactPhone) {
		this.emergencyContactPhone = emergencyContactPhone;
	}

	public void setStuIdcardPhotoCover(String stuIdcardPhotoCover) {
		this.stuIdcardPhotoCover = stuIdcardPhotoCover;
	}

	public void setStuIdcardPhotoInner(String stuIdcardPhotoInner) {
		this.stuIdcardPhotoInner = stuIdcardPhotoInner;
	}

	public void setStuCardPhoto(String stuCardPhoto) {
		this.stuCardPhoto = stuCardPhoto;
	}

	public String getStuAddress() {
		return stuAddress;
	}

	public void setStuAddress(String stuAddress) {
		this.stuAddress = stuAddress;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getSignalCode() {
		return signalCode;
	}

	public void setSignalCode(String signalCode) {
		this.signalCode = signalCode;
	}

	public String getAccessEntId() {
		return accessEntId;
	}

	public void setAccessEntId(String accessEntId) {
		this.accessEntId = accessEntId;
	}

	public String getFirstPayAmount() {
		return firstPayAmount;
	}

	public void setFirstPayAmount(String firstPayAmount) {
		this.firstPayAmount = firstPayAmount;
	}

	public String getBz1() {
		return bz1;
	}

	public void setBz1(String bz1) {
		this.bz1 = bz1;
	}

	public String getBz2() {
		return bz2;
	}

	public void setBz2(String bz2) {
		this.bz2 = bz2;
	}

	public String getBz3() {
		return bz3;
	}

	public void setBz3(String bz3) {
		this.bz3 = bz3;
	}

}
