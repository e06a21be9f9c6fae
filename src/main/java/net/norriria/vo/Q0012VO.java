/*
 * Holds one followed-product record as string properties whose setters only store the value, with
 * no validation or conversion. Every field is null until its setter is called.
 */
package net.norriria.vo;

/**
 * 我的关注中的一条产品关注（person/queryProductAttention 的 returnList 项）。
 */
public class Q0012VO {
	private String id;	// 关注编号
	private String custNo;	// 客户号
	private String affiliateBank;	// 产品所属银行
	/**
	 * Stored as received; nothing here checks it against productName, productType or
	 * affiliateBank.
	 */
	private String productId;	// 产品编号
	private String productName;	// 产品名称
	private String productType;	// 产品类型
	/**
	 * Kept as received text; no date parsing happens here.
	 */
	private String attentionDate;	// 关注日期

	public void setId(String id) {
		this.id = id;
	}

	public void setCustNo(String custNo) {
		this.custNo = custNo;
	}

	public String getAffiliateBank() {
		return affiliateBank;
	}

	public void setAffiliateBank(String affiliateBank) {
		this.affiliateBank = affiliateBank;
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

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public void setAttentionDate(String attentionDate) {
		this.attentionDate = attentionDate;
	}

}
