/*
 * Carries the parameters of an enterprise query (filter strings, a paging flag, page number and
 * size) and, once the query has run, a result code and a list of Q0001VO rows. Every accessor
 * reads or writes its field directly, without checks or conversion.
 */
package net.norriria.vo;

import java.util.List;

/**
 * 签约企业查询
 */

public class Q0001 {
	
	/**
	 * Fields are package-private, so other classes in net.norriria.vo can set them without the
	 * setters. result_no has no initializer and stays null until set, unlike the filters below,
	 * which start as empty strings.
	 */
	String result_no;			//查询结果编码	
	/**
	 * isPaging starts as "N". currPage and pageSize are plain strings, so a caller that turns
	 * paging on must also set them, and any numeric use requires parsing, as nothing here converts
	 * them.
	 */
	String isPaging="N";	//是否分页	
	String affiliateBank="";	//网商银行机构名称
	String hyId="";			//企业标识
	String conInstCode="";		//联动机构代码
	String cupsType="";		//UPOP类型
	String enterpriseType="";	//企业类型
	String mchntState="";		//商户状态	
	String currPage="";			//当前页码
	String pageSize="";			//每页条数
	/**
	 * engdesc is stored as given, with no wildcard added and no trimming, so any fuzzy matching
	 * happens wherever the value is used.
	 */
	String engdesc="";		//企业名称（可以模糊查询）	
	String bankLevel="";		//银行专营机制（分为非活跃、活跃、签约和专营）
	String superiorAffiliateBank="";	//上级机构名称
	String checkstatus="";		//企业审核状态	
	String financType="";		//签约类型
	
	/**
	 * returnList stays null until setReturnList is called, so readers should check for null before
	 * iterating.
	 */
	List<Q0001VO> returnList=null;

	public String getResult_no() {
		return result_no;
	}

	public void setResult_no(String result_no) {
		this.result_no = result_no;
	}

	public String getAffiliateBank() {
		return affiliateBank;
	}

	public void setAffiliateBank(String affiliateBank) {
		this.affiliateBank = affiliateBank;
	}

	public String getHyId() {
		return hyId;
	}

	public void setHyId(String hyId) {
		this.hyId = hyId;
	}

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

	public String getMchntState() {
		return mchntState;
	}

	public void setMchntState(String mchntState) {
		this.mchntState = mchntState;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes a caller makes through it are seen by
	 * every later getReturnList call.
	 */
	public List<Q0001VO> getReturnList() {
		return returnList;
	}

	public void setReturnList(List<Q0001VO> returnList) {
		this.returnList = returnList;
	}

	public String getIsPaging() {
		return isPaging;
	}

	public void setIsPaging(String isPaging) {
		this.isPaging = isPaging;
	}

	public String getCurrPage() {
		return currPage;
	}

	public void setCurrPage(String currPage) {
		this.currPage = currPage;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getEngdesc() {
		return engdesc;
	}

	public void setEngdesc(String engdesc) {
		this.engdesc = engdesc;
	}

	public String getBankLevel() {
		return bankLevel;
	}

	public void setBankLevel(String bankLevel) {
		this.bankLevel = bankLevel;
	}

	public String getCheckstatus() {
		return checkstatus;
	}

	public void setCheckstatus(String checkstatus) {
		this.checkstatus = checkstatus;
	}

	public String getSuperiorAffiliateBank() {
		return superiorAffiliateBank;
	}

	public void setSuperiorAffiliateBank(String superiorAffiliateBank) {
		this.superiorAffiliateBank = superiorAffiliateBank;
	}

	public String getFinancType() {
		return financType;
	}

	public void setFinancType(String financType) {
		this.financType = financType;
	}	
}
