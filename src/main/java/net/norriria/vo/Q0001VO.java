/*
 * Holds one cooperating institution's profile as a mutable JavaBean: names, contact details,
 * cooperation terms, bank hierarchy fields and audit fields, each reachable only through a plain
 * getter and setter pair. No method checks, converts or defaults a value, so every field starts as
 * null and keeps whatever the caller last set, including null. Implementing Serializable lets the
 * whole record, including its two Date fields, pass through Java serialization. No other state is
 * shared, and calls may come in any order.
 */
package net.norriria.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * <ul>
 * 合作机构信息
 * </ul>
 */

public class Q0001VO  implements Serializable{
	 /**合作机构号**/
	private String conInstCode;
	
	 /**合作机构名称中文**/ 
	private String chndes;
	
	 /**合作机构名称中文简称**/ 
	private String chnshort;
	
	 /**合作机构名称英文**/ 
	private String engdesc;
	
	 /**合作机构名称英文简称**/ 
	private String engshort;
	
	 /**合作机构性质**/ 
	private String enterpriseType;
	
	 /**存管和监管类型**/ 
	private String cupsType;
	
	 /**合作模式**/ 
	private String cooperModel;
	
	 /**联系人**/ 
	private String man;
	
	 /**联系电话**/ 
	private String tel;
	
	 /**传真**/ 
	private String fax;
	
	 /**地址**/ 
	private String addr;
	
	 /**邮编**/ 
	private String post;
	
	 /**商户号**/ 
	private String hyId;
	
	 /**外部商户号**/ 
	private String outMchntId;
	
	 /**最后更新时间**/ 
	private String lastupdatetime;
	
	 /**录入渠道**/ 
	private String editChannel;
	
	 /**录入人**/ 
	private String editUserId;
	
	 /**录入人**/ 
	private String editUserName;
	
	 /**状态**/ 
	private Integer mchntState;
	
	/**备注**/
	private String bz1;
	 /**备注**/
	private String bz2;
	 
	 /**备注**/
	private String bz3;
	 
	 /**合作开始日期**/
	private Date cooperBeginDate;
	 /**合作结束日期**/
	private Date cooperEndDate;
	 
	 /**合作机构英文网站**/
	private String engWebsite;
	
	/**logoUrl**/
	private String logoUrl;
	
	/**接口类型**/
	private String interfaceStype;
	
	/**保留域1**/
	private String reserve1;
	
	/** 商品个数，描述 */
	private String entDesc;
	
	/** 是否有好评 */
	private String goodReputation;
	
	/** 直属总银行ID */
	private String headquartersId;
	
	/** 银行排名 */
	private String ranking;
	
	/** 银行级别 */
	private String bankLevel;
	
	/** 上级银行ID */
	private String superiorAffiliateBank;
	
	/** 是否已认证 */
	private String checkstatus;
	
	/** 人行核心企业 */
	private String financType;
	
	/**
	 * Returns an Integer that stays null until set, so unboxing it into an int throws
	 * NullPointerException; note that TxnInfoVO keeps a field of the same name as a String, so
	 * copying between the two needs an explicit conversion.
	 */
	public Integer getAffiliateBank() {
		return affiliateBank;
	}

	/**
	 * Accepts null and stores it unchanged; the field itself is declared below these accessors,
	 * which Java allows.
	 */
	public void setAffiliateBank(Integer affiliateBank) {
		this.affiliateBank = affiliateBank;
	}

	/** 行业类型ID */
	private Integer affiliateBank;
	
	/** 银行业务：供应链的行业 */
	private String businessModel;
	
	/** 银行业务：金融的行业*/
	private String businessFinanc;
	
	/** 银行业务：保理的行业*/
	private String businessFactoring;

	/**
	 * Returned exactly as stored; no format or length rule is applied to this identifier.
	 */
	public String getHyId() {
		return hyId;
	}

	public void setHyId(String hyId) {
		this.hyId = hyId;
	}

	/**
	 * Like every accessor here, this is a plain field read with no trimming or validation.
	 */
	public String getConInstCode() {
		return conInstCode;
	}

	public void setConInstCode(String conInstCode) {
		this.conInstCode = conInstCode;
	}

	public String getCupsType() {
		return cupsType;
	}

	public void setCupsType(String cupsType) {
		this.cupsType = cupsType;
	}

	public String getEnterpriseType() {
		return enterpriseType;
	}

	public void setEnterpriseType(String enterpriseType) {
		this.enterpriseType = enterpriseType;
	}

	/**
	 * The state is a boxed Integer, so compare it with equals rather than ==, because == on
	 * Integer objects compares references and only reliably matches for small cached values such
	 * as 0 or 1.
	 */
	public Integer getMchntState() {
		return mchntState;
	}

	public void setMchntState(Integer mchntState) {
		this.mchntState = mchntState;
	}

	public String getEngdesc() {
		return engdesc;
	}

	public void setEngdesc(String engdesc) {
		this.engdesc = engdesc;
	}

	public String getEngshort() {
		return engshort;
	}

	public void setEngshort(String engshort) {
		this.engshort = engshort;
	}

	public String getChndes() {
		return chndes;
	}

	public void setChndes(String chndes) {
		this.chndes = chndes;
	}

	public String getChnshort() {
		return chnshort;
	}

	public void setChnshort(String chnshort) {
		this.chnshort = chnshort;
	}

	/**
	 * Hands back the stored Date object itself, so a caller that calls setTime on the result
	 * changes this record's begin date too.
	 */
	public Date getCooperBeginDate() {
		return cooperBeginDate;
	}

	/**
	 * Keeps the caller's Date reference, so later changes the caller makes to that object show up
	 * here.
	 */
	public void setCooperBeginDate(Date cooperBeginDate) {
		this.cooperBeginDate = cooperBeginDate;
	}

	/**
	 * Same shared-reference behaviour as the begin date; nothing checks that the end date falls
	 * after the begin date.
	 */
	public Date getCooperEndDate() {
		return cooperEndDate;
	}

	public void setCooperEndDate(Date cooperEndDate) {
		this.cooperEndDate = cooperEndDate;
	}

	public String getEngWebsite() {
		return engWebsite;
	}

	public void setEngWebsite(String engWebsite) {
		this.engWebsite = engWebsite;
	}

	public String getCooperModel() {
		return cooperModel;
	}

	public void setCooperModel(String cooperModel) {
		this.cooperModel = cooperModel;
	}

	public String getMan() {
		return man;
	}

	public void setMan(String man) {
		this.man = man;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public String getOutMchntId() {
		return outMchntId;
	}

	public void setOutMchntId(String outMchntId) {
		this.outMchntId = outMchntId;
	}

	/**
	 * Unlike the cooperation dates, the last update time is a String, so its format is whatever
	 * the caller supplied and it cannot be compared as a date without parsing.
	 */
	public String getLastupdatetime() {
		return lastupdatetime;
	}

	public void setLastupdatetime(String lastupdatetime) {
		this.lastupdatetime = lastupdatetime;
	}

	public String getEditChannel() {
		return editChannel;
	}

	public void setEditChannel(String editChannel) {
		this.editChannel = editChannel;
	}

	public String getEditUserId() {
		return editUserId;
	}

	public void setEditUserId(String editUserId) {
		this.editUserId = editUserId;
	}

	public String getEditUserName() {
		return editUserName;
	}

	public void setEditUserName(String editUserName) {
		this.editUserName = editUserName;
	}

	/**
	 * The URL is stored as free text; nothing checks that it is well formed.
	 */
	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	/**
	 * The property keeps the spelling interfaceStype, so tools that bind by JavaBean property
	 * names must use exactly that name.
	 */
	public String getInterfaceStype() {
		return interfaceStype;
	}

	public void setInterfaceStype(String interfaceStype) {
		this.interfaceStype = interfaceStype;
	}

	public String getReserve1() {
		return reserve1;
	}

	public void setReserve1(String reserve1) {
		this.reserve1 = reserve1;
	}

	public String getGoodReputation() {
		return goodReputation;
	}

	public void setGoodReputation(String goodReputation) {
		this.goodReputation = goodReputation;
	}

	public String getHeadquartersId() {
		return headquartersId;
	}

	public void setHeadquartersId(String headquartersId) {
		this.headquartersId = headquartersId;
	}

	public String getRanking() {
		return ranking;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}

	public String getBankLevel() {
		return bankLevel;
	}

	public void setBankLevel(String bankLevel) {
		this.bankLevel = bankLevel;
	}

	/**
	 * This superior bank ID is a String while affiliateBank is an Integer, so matching one against
	 * the other needs a conversion.
	 */
	public String getSuperiorAffiliateBank() {
		return superiorAffiliateBank;
	}

	public void setSuperiorAffiliateBank(String superiorAffiliateBank) {
		this.superiorAffiliateBank = superiorAffiliateBank;
	}

	/**
	 * The lowercase s makes the bean property name checkstatus, not checkStatus.
	 */
	public String getCheckstatus() {
		return checkstatus;
	}

	public void setCheckstatus(String checkstatus) {
		this.checkstatus = checkstatus;
	}

	public String getFinancType() {
		return financType;
	}

	public void setFinancType(String financType) {
		this.financType = financType;
	}

	public String getEntDesc() {
		return entDesc;
	}

	public void setEntDesc(String entDesc) {
		this.entDesc = entDesc;
	}

	public String getBusinessModel() {
		return businessModel;
	}

	public void setBusinessModel(String businessModel) {
		this.businessModel = businessModel;
	}

	public String getBusinessFinanc() {
		return businessFinanc;
	}

	public void setBusinessFinanc(String businessFinanc) {
		this.businessFinanc = businessFinanc;
	}

	public String getBusinessFactoring() {
		return businessFactoring;
	}

	public void setBusinessFactoring(String businessFactoring) {
		this.businessFactoring = businessFactoring;
	}

	/**
	 * The three bz fields are independent free-text slots with identical plain accessors.
	 */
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

	/**
	 * Last accessor in the class; any field added later needs its own getter and setter pair to be
	 * visible to bean-based tools.
	 */
	public void setBz3(String bz3) {
		this.bz3 = bz3;
	}
}
