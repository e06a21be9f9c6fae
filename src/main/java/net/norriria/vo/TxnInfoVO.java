/*
 * Carries one transaction row for display or transfer, combining product, institution, customer
 * account and transaction amount and state as a mutable bean. Every field is a String, including
 * amounts, dates and day counts, so callers must parse and validate values themselves. Unlike
 * Q0001VO it does not implement Serializable. Its accessors only read and write their own field,
 * with no shared state or required call order.
 */
package net.norriria.vo;

public class TxnInfoVO {

    /**
     * 产品id
     */
    private String product_id;
    /**
     * 产品名称
     */
    private String product_name;
    
    /**
     * 申购交易日期
     */
    private String txnDate;
    
    /**
     * 所属合作机构
     */
    private String affiliateBank;
    
    /**
     * 所属合作机构id
     */
    private String affiliateBankId;
    
    /**
     * 用户姓名
     */
    private String cust_name;
    
    /**
     * 用户银行账户
     */
    private String bank_acct_no;
    
    /**
     *  业务流水号
     */
    private String txnNo;
    
    /**
     * 交易类型
     */
    private String txnType;
    
    /**
     * 交易金额 (解冻金额)
     */
    private String txnAmt;
    
    /**
     * 交易状态
     */
    private String txnState;

    /**
     * 未确认份额
     */
	private String un_confirm_amt;
	
	/**
	 * 还有多少免息天数
	 */
	private String unprofit;
	
    /**
     * The remaining interest-free day count is a String, so an arithmetic comparison first needs
     * parsing, and a null or non-numeric value passes through unchecked.
     */
    public String getUnprofit() {
		return unprofit;
	}

	public void setUnprofit(String unprofit) {
		this.unprofit = unprofit;
	}

	/**
	 * The underscore names yield the bean property product_id_mybank; this field is separate from
	 * product_id and nothing keeps the two in step.
	 */
	public String getProduct_id_mybank() {
		return product_id_mybank;
	}

	public void setProduct_id_mybank(String product_id_mybank) {
		this.product_id_mybank = product_id_mybank;
	}

	/**
	 * 产品号
	 */
	private String product_id_mybank;
	
	
	/**
	 * The unconfirmed share amount is kept as text, so no decimal precision or sign rule is
	 * enforced.
	 */
	public String getUn_confirm_amt() {
		return un_confirm_amt;
	}

	public void setUn_confirm_amt(String un_confirm_amt) {
		this.un_confirm_amt = un_confirm_amt;
	}

	/**
     * 风险等级
     */
    private String product_type;
    
    /**
     * 产品类型
     */
    private String product_kindtype;
	
    public String getProduct_type() {
		return product_type;
	}

	public void setProduct_type(String product_type) {
		this.product_type = product_type;
	}

	public String getProduct_kindtype() {
		return product_kindtype;
	}

	public void setProduct_kindtype(String product_kindtype) {
		this.product_kindtype = product_kindtype;
	}

	/**
	 * This is a String here but an Integer in Q0001VO, so a value copied from one to the other
	 * must be converted.
	 */
	public String getAffiliateBank() {
		return affiliateBank;
	}

	public void setAffiliateBank(String affiliateBank) {
		this.affiliateBank = affiliateBank;
	}

	public String getCust_name() {
		return cust_name;
	}

	public void setCust_name(String cust_name) {
		this.cust_name = cust_name;
	}

	public String getBank_acct_no() {
		return bank_acct_no;
	}

	public void setBank_acct_no(String bank_acct_no) {
		this.bank_acct_no = bank_acct_no;
	}

	public String getTxnNo() {
		return txnNo;
	}

	public void setTxnNo(String txnNo) {
		this.txnNo = txnNo;
	}

	public String getTxnType() {
		return txnType;
	}

	public void setTxnType(String txnType) {
		this.txnType = txnType;
	}

	/**
	 * The amount stays text, so summing two values such as "10.50" and "2.25" requires the caller
	 * to parse them first, for example into BigDecimal, which gives 12.75.
	 */
	public String getTxnAmt() {
		return txnAmt;
	}

	public void setTxnAmt(String txnAmt) {
		this.txnAmt = txnAmt;
	}

	public String getTxnState() {
		return txnState;
	}

	public void setTxnState(String txnState) {
		this.txnState = txnState;
	}

	public String getAffiliateBankId() {
		return affiliateBankId;
	}

	public void setAffiliateBankId(String affiliateBankId) {
		this.affiliateBankId = affiliateBankId;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	/**
	 * The date is a String whose format is never checked, so sorting these strings only matches
	 * date order when every value uses the same zero-padded layout.
	 */
	public String getTxnDate() {
		return txnDate;
	}

	public void setTxnDate(String txnDate) {
		this.txnDate = txnDate;
	}


}
