/*
 * Holds one loan product as plain string properties, each with a getter and a setter that only
 * return or store the value, with no validation, conversion or defaults. Every field stays null
 * until its setter is called. Amounts and the term are kept as text, so callers that compute with
 * them must parse them and handle null or malformed values themselves.
 */
package net.norriria.vo;

/**
 * 学生分期产品（query/queryStudentLoan 的数组项）。productkindtype 为 "0" 时是自定义价格产品。
 */
public class LoanProductVO {
	private String productid;	// 产品编号
	private String productname;	// 产品名称
	private String productdesc;	// 产品描述
	/**
	 * Kept as text, so any check for the custom-price case must be a string comparison with "0",
	 * not a numeric one.
	 */
	private String productkindtype;	// 产品子类型
	/**
	 * The instalment count is a string, so it must be parsed before it is used to divide or
	 * multiply an amount.
	 */
	private String term;	// 期数
	private String affiliateBank;	// 所属银行
	/**
	 * bz1 to bz3 are carried through untouched; nothing in this class reads or interprets them.
	 */
	private String bz1;
	private String bz2;
	private String bz3;
	private String img;	// 列表图片
	/**
	 * The four amounts are stored exactly as received, so no rounding or formatting happens here;
	 * a value such as "100.00" keeps its two decimals.
	 */
	private String ebPrice;	// 电商价
	private String price;	// 价格
	private String firstAmount;	// 首付
	private String monthlyAmount;	// 月供
	/**
	 * Several image paths in one string; callers split it on commas, and splitting a null value
	 * throws, so check for null first.
	 */
	private String detailImg;	// 详情图片（逗号分隔）
	private String colourCode;	// 颜色编码
	private String colourName;	// 颜色名称
	private String versionCode;	// 版本编码
	private String versionName;	// 版本名称
	private String packageName;	// 套餐名称
	private String contentUrl;
	private String detailUrl;
	private String saleareas;	// 销售区域
	/**
	 * Like every other field here, null until set, and never derived from affiliateBank or any
	 * other field.
	 */
	private String accessEntId;	// 直销银行编号

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getProductdesc() {
		return productdesc;
	}

	public void setProductdesc(String productdesc) {
		this.productdesc = productdesc;
	}

	public String getProductkindtype() {
		return productkindtype;
	}

	public void setProductkindtype(String productkindtype) {
		this.productkindtype = productkindtype;
	}

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public String getAffiliateBank() {
		return affiliateBank;
	}

	public void setAffiliateBank(String affiliateBank) {
		this.affiliateBank = affiliateBank;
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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getEbPrice() {
		return ebPrice;
	}

	public void setEbPrice(String ebPrice) {
		this.ebPrice = ebPrice;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getFirstAmount() {
		return firstAmount;
	}

	public void setFirstAmount(String firstAmount) {
		this.firstAmount = firstAmount;
	}

	public String getMonthlyAmount() {
		return monthlyAmount;
	}

	public void setMonthlyAmount(String monthlyAmount) {
		this.monthlyAmount = monthlyAmount;
	}

	public String getDetailImg() {
		return detailImg;
	}

	public void setDetailImg(String detailImg) {
		this.detailImg = detailImg;
	}

	public String getColourCode() {
		return colourCode;
	}

	public void setColourCode(String colourCode) {
		this.colourCode = colourCode;
	}

	public String getColourName() {
		return colourName;
	}

	public void setColourName(String colourName) {
		this.colourName = colourName;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getSaleareas() {
		return saleareas;
	}

	public void setSaleareas(String saleareas) {
		this.saleareas = saleareas;
	}

	public String getAccessEntId() {
		return accessEntId;
	}

	public void setAccessEntId(String accessEntId) {
		this.accessEntId = accessEntId;
	}

}
