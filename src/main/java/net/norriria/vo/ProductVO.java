/*
 * Holds one product's data as a flat set of String fields, each with a getter and setter that read
 * or write the field directly. No value is parsed, checked, converted or defaulted, so every field
 * starts null and returns exactly what was last stored. Some fields are public and can also be
 * written straight through the field; both routes change the same storage, so the getter shows
 * whichever write came last. The class declares no constructor, equals, hashCode or toString, so
 * instances come from the implicit no-argument constructor and compare by identity.
 */
package net.norriria.vo;

/**
 * Because the accessors follow JavaBeans naming, tools that derive property names from getters
 * take the part after "get" with its first letter lower-cased, giving names such as has_amt, bz5
 * or annualized_yield_7. Renaming a getter renames that property for such tools even if the field
 * keeps its name.
 */
public class ProductVO {
	/**
	 * The first six fields are private, so outside code reaches them only through their accessors,
	 * unlike the public fields that follow.
	 */
	private String rate;
	private String type;
	private String bz5;
	private String bz8; //企业所在行业
	private String bz6;
	private String bz7;
	/**
	 * has_amt and has_count hold text, not numbers, so a caller doing arithmetic must parse them
	 * first. A null value fails that parse, e.g. Integer.parseInt(null) throws
	 * NumberFormatException.
	 */
	public String has_amt;		 //募集期投资总额度
	/**
	 * residual_amt is stored apart from has_amt and any total, and nothing in the class keeps them
	 * consistent, so writing one never updates the other.
	 */
	public String residual_amt;
	public String has_count;          //募集期投资总次数
	private String img;
	private String chndes;

	/**
	 * monthsupply through progress are private; progress is kept as text, so a value like "85" or
	 * "85%" comes back in exactly the form the writer used.
	 */
	private String monthsupply;
	private String interest;
	private String agreement_id;
	private String agreement_name;
	private String progress;
	public String linkid;
	
	/**
	 * The fund fields are public and set independently; fundDate is a String, so its format is
	 * whatever the writer supplied and no validation happens here.
	 */
	public String fundDate;
	public String fundType;
	public String fundIncome;
	
	/**
	 * Every field from contact_way down to bz4 is public. minrate and maxrate are two independent
	 * strings, so nothing here checks that the minimum is not above the maximum.
	 */
	public String contact_way;
	public String cash_rate;
	public String max_fetch_cash_day;
	public String annualized_yield_7;
	public String selltype;
	public String dockfund;
	public String scale_amt;
	public String commendtype;
	public String minrate;
	public String maxrate;
	public String onecost;
	public String bz3;
	public String bz4;
	
	/**
	 * The *_new fields sit beside term, profitrate and basemoney declared below, and the class
	 * never copies between the two sets, so a reader must know which set the writer filled.
	 */
	public String linkfixed;
	public String term_new;
	public String profitrate_new;
	public String basemoney_new;
	/**
	 * getCurency and setCurency keep this exact spelling, so bean-style tools expose the property
	 * as curency.
	 */
	public String curency;
	public String affiliateBankDesc;
	public String productCode;
	
	public String linkemail;
	public String linkwx;
	public String linkqq;
	
	/**
	 * The sale and profit date fields further down are plain text; any ordering or range check
	 * between a from date and its to date is left to callers.
	 */
	public String productid;
	public String productType;
	public String affiliateBank;
	public String citycode;
	public String productname;
	public String productdesc;
	/**
	 * profitrate is text, so comparing two rates with String.compareTo gives text order: "9.5"
	 * sorts after "10.2" because '9' is greater than '1'. Parse the values first when ordering
	 * them numerically.
	 */
	public String profitrate;
	public String profittype;
	public String term;
	public String basemoney;
	public String salefromdate;
	public String saletodate;
	public String profitfromdate;
	public String profittodate;
	public String saleareas;
	public String investdesc;
	
	/**
	 * The loan fields are all public Strings. loanminimumamount and loanmaxamount, like
	 * loantermmin and loantermmax, are stored apart with no check that the minimum does not exceed
	 * the maximum.
	 */
	public String loanmonthrate; //月利率
	public String loanexpense;//额外费用
	public String loanminimumamount;//最低借款额度
	public String loanmaxamount;//最高借款额度
	public String paymethod;//还款方式
	public String loantermmin;//借款最短期限
	public String loantermmax;//借款最长期限
	public String lenderdays;//资金放款时间
	public String loancondition;//借款条件
	public String loanmaterials;//申请材料
	public String keyword;//关键字
	/**
	 * loanterm and loanfixedterm are separate from term and term_new above, and each setter
	 * changes only its own field.
	 */
	public String loanterm;//借款期限
	public String loanfixedterm;//借款固定期限
	public String occupation;//职业
	/**
	 * These four flags are text, so test them with "1".equals(value), which also returns false on
	 * null rather than throwing. The setters accept any string, so values other than those in the
	 * notes pass through unchanged.
	 */
	public String housesituation;//是否有房贷/抵押（1有/0无）
	public String carsituation;//是否有车贷/抵押（1有/0无）
	public String creditsituation;//是否有信用卡且按时还款（1是/0否，周转>=0.8为按时还款）
	public String incomesituation; //收入情况（1无工作且无收入/0有工作有收入）
	
	/**
	 * termunit is kept apart from term and loanterm, and the class never combines a term with its
	 * unit, so a reader needs both getters to interpret a term.
	 */
	public String termunit;
	public String risklevel;
	public String increase;
	/**
	 * reward is the only private field between termunit and bz2, so it is read and written only
	 * through getReward and setReward.
	 */
	private String reward;
	public String increasemoney;
	public String goodReputation;
	public String linkman;
	public String linkphone;
	public String productkindtype;
	public String bz1;
	public String bz2;
	/**
	 * From access_ent_id to invest_use every field is private and reachable only through its
	 * accessors.
	 */
	private String access_ent_id; //机构Id
	/**
	 * The investment totals are each set on their own; the class does not derive avg_amt from
	 * sum_amt and sum_people, so a sum of 3000 over 4 people reads as 750 only if the writer
	 * stores "750".
	 */
	private String sum_people; //投资人数
	private String sum_amt;//总投资额
	private String max_amt;//最高投资额
	private String min_amt;//最低投资额
	private String avg_amt;//平均投资额
	private String scale;//总规模
	private String operators_id;//运营商id
	private String factory_id; //厂商id
	private String ent_id; //融资企业id
	private String assure_opinion; //风险缓释措施(担保或抵押)
	private String risk_manage;//风险管理
	private String repay_source;//还款来源
	private String summary;	//项目摘要
	private String collateral_name;//抵押物名字
	private String collateral_desc;//抵押物描述
	/**
	 * borrower_type does not select between the borrower_per_ fields and the borrower_ent_ fields
	 * here; both groups can be filled at once, and setting the type leaves both untouched.
	 */
	private String borrower_type;//借款人类型（2个人/4企业）
	/**
	 * The borrower_per_ values are free text; borrower_per_age being a String means an age like
	 * "35" must be parsed before any numeric use.
	 */
	private String borrower_per_name;
	private String borrower_per_certtype;
	private String borrower_per_email;
	private String borrower_per_marriage;
	private String borrower_per_age;
	private String borrower_per_addr;
	private String borrower_per_sex;
	private String borrower_per_certno;
	private String borrower_per_phone;
	private String borrower_per_status;
	private String borrower_ent_name;
	private String borrower_ent_background;
	private String borrower_ent_status;
	private String borrower_ent_scope;
	private String invest_use;//借款用途
	
	/**
	 * Each accessor below returns or assigns its field as is. A setter stores the reference it was
	 * given, including null or an empty string, and the getter hands back that same reference.
	 */
	public String getRate() {
		return rate;
	}
	public void setRate(String rate) {
		this.rate = rate;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getBz5() {
		return bz5;
	}
	public void setBz5(String bz5) {
		this.bz5 = bz5;
	}
	public String getBz8() {
		return bz8;
	}
	public void setBz8(String bz8) {
		this.bz8 = bz8;
	}
	public String getBz6() {
		return bz6;
	}
	public void setBz6(String bz6) {
		this.bz6 = bz6;
	}
	public String getBz7() {
		return bz7;
	}
	public void setBz7(String bz7) {
		this.bz7 = bz7;
	}
	/**
	 * has_amt is a public field, so code that assigns it directly and code that calls this setter
	 * change the same value, and the getter reports whichever write came last.
	 */
	public String getHas_amt() {
		return has_amt;
	}
	public void setHas_amt(String has_amt) {
		this.has_amt = has_amt;
	}
	public String getResidual_amt() {
		return residual_amt;
	}
	public void setResidual_amt(String residual_amt) {
		this.residual_amt = residual_amt;
	}
	public String getHas_count() {
		return has_count;
	}
	public void setHas_count(String has_count) {
		this.has_count = has_count;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getChndes() {
		return chndes;
	}
	public void setChndes(String chndes) {
		this.chndes = chndes;
	}
	public String getMonthsupply() {
		return monthsupply;
	}
	public void setMonthsupply(String monthsupply) {
		this.monthsupply = monthsupply;
	}
	public String getInterest() {
		return interest;
	}
	public void setInterest(String interest) {
		this.interest = interest;
	}
	public String getProgress() {
		return progress;
	}
	public void setProgress(String progress) {
		this.progress = progress;
	}
	public String getAgreement_id() {
		return agreement_id;
	}
	public void setAgreement_id(String agreement_id) {
		this.agreement_id = agreement_id;
	}
	public String getAgreement_name() {
		return agreement_name;
	}
	public void setAgreement_name(String agreement_name) {
		this.agreement_name = agreement_name;
	}
	public String getLinkid() {
		return linkid;
	}
	public void setLinkid(String linkid) {
		this.linkid = linkid;
	}
	public String getFundDate() {
		return fundDate;
	}
	public void setFundDate(String fundDate) {
		this.fundDate = fundDate;
	}
	public String getFundType() {
		return fundType;
	}
	public void setFundType(String fundType) {
		this.fundType = fundType;
	}
	public String getFundIncome() {
		return fundIncome;
	}
	public void setFundIncome(String fundIncome) {
		this.fundIncome = fundIncome;
	}
	public String getContact_way() {
		return contact_way;
	}
	public void setContact_way(String contact_way) {
		this.contact_way = contact_way;
	}
	public String getCash_rate() {
		return cash_rate;
	}
	public void setCash_rate(String cash_rate) {
		this.cash_rate = cash_rate;
	}
	public String getMax_fetch_cash_day() {
		return max_fetch_cash_day;
	}
	public void setMax_fetch_cash_day(String max_fetch_cash_day) {
		this.max_fetch_cash_day = max_fetch_cash_day;
	}
	public String getAnnualized_yield_7() {
		return annualized_yield_7;
	}
	public void setAnnualized_yield_7(String annualized_yield_7) {
		this.annualized_yield_7 = annualized_yield_7;
	}
	public String getSelltype() {
		return selltype;
	}
	public void setSelltype(String selltype) {
		this.selltype = selltype;
	}
	public String getDockfund() {
		return dockfund;
	}
	public void setDockfund(String dockfund) {
		this.dockfund = dockfund;
	}
	public String getScale_amt() {
		return scale_amt;
	}
	public void setScale_amt(String scale_amt) {
		this.scale_amt = scale_amt;
	}
	public String getCommendtype() {
		return commendtype;
	}
	public void setCommendtype(String commendtype) {
		this.commendtype = commendtype;
	}
	public String getMinrate() {
		return minrate;
	}
	public void setMinrate(String minrate) {
		this.minrate = minrate;
	}
	public String getMaxrate() {
		return maxrate;
	}
	public void setMaxrate(String maxrate) {
		this.maxrate = maxrate;
	}
	public String getOnecost() {
		return onecost;
	}
	public void setOnecost(String onecost) {
		this.onecost = onecost;
	}
	public String getBz3() {
		return bz3;
	}
	public void setBz3(String bz3) {
		this.bz3 = bz3;
	}
	public String getBz4() {
		return bz4;
	}
	public void setBz4(String bz4) {
		this.bz4 = bz4;
	}
	public String getLinkfixed() {
		return linkfixed;
	}
	public void setLinkfixed(String linkfixed) {
		this.linkfixed = linkfixed;
	}
	public String getTerm_new() {
		return term_new;
	}
	public void setTerm_new(String term_new) {
		this.term_new = term_new;
	}
	public String getProfitrate_new() {
		return profitrate_new;
	}
	public void setProfitrate_new(String profitrate_new) {
		this.profitrate_new = profitrate_new;
	}
	public String getBasemoney_new() {
		return basemoney_new;
	}
	public void setBasemoney_new(String basemoney_new) {
		this.basemoney_new = basemoney_new;
	}
	public String getAffiliateBankDesc() {
		return affiliateBankDesc;
	}
	public void setAffiliateBankDesc(String affiliateBankDesc) {
		this.affiliateBankDesc = affiliateBankDesc;
	}
	public String getProductCode() {
		return productCode;
	}
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	public String getLinkemail() {
		return linkemail;
	}
	public void setLinkemail(String linkemail) {
		this.linkemail = linkemail;
	}
	public String getLinkwx() {
		return linkwx;
	}
	public void setLinkwx(String linkwx) {
		this.linkwx = linkwx;
	}
	public String getLinkqq() {
		return linkqq;
	}
	public void setLinkqq(String linkqq) {
		this.linkqq = linkqq;
	}
	public String getProductid() {
		return productid;
	}
	public void setProductid(String productid) {
		this.productid = productid;
	}
	public String getProductType() {
		return productType;
	}
	public void setProductType(String productType) {
		this.productType = productType;
	}
	public String getAffiliateBank() {
		return affiliateBank;
	}
	public void setAffiliateBank(String affiliateBank) {
		this.affiliateBank = affiliateBank;
	}
	public String getCitycode() {
		return citycode;
	}
	public void setCitycode(String citycode) {
		this.citycode = citycode;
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
	public String getProfitrate() {
		return profitrate;
	}
	public void setProfitrate(String profitrate) {
		this.profitrate = profitrate;
	}
	public String getProfittype() {
		return profittype;
	}
	public void setProfittype(String profittype) {
		this.profittype = profittype;
	}
	public String getTerm() {
		return term;
	}
	public void setTerm(String term) {
		this.term = term;
	}
	public String getCurency() {
		return curency;
	}
	public void setCurency(String curency) {
		this.curency = curency;
	}
	public String getBasemoney() {
		return basemoney;
	}
	public void setBasemoney(String basemoney) {
		this.basemoney = basemoney;
	}
	public String getSalefromdate() {
		return salefromdate;
	}
	public void setSalefromdate(String salefromdate) {
		this.salefromdate = salefromdate;
	}
	public String getSaletodate() {
		return saletodate;
	}
	public void setSaletodate(String saletodate) {
		this.saletodate = saletodate;
	}
	public String getProfitfromdate() {
		return profitfromdate;
	}
	public void setProfitfromdate(String profitfromdate) {
		this.profitfromdate = profitfromdate;
	}
	public String getProfittodate() {
		return profittodate;
	}
	public void setProfittodate(String profittodate) {
		this.profittodate = profittodate;
	}
	public String getSaleareas() {
		return saleareas;
	}
	public void setSaleareas(String saleareas) {
		this.saleareas = saleareas;
	}
	public String getInvestdesc() {
		return investdesc;
	}
	public void setInvestdesc(String investdesc) {
		this.investdesc = investdesc;
	}
	public String getLoanmonthrate() {
		return loanmonthrate;
	}
	public void setLoanmonthrate(String loanmonthrate) {
		this.loanmonthrate = loanmonthrate;
	}
	public String getLoanexpense() {
		return loanexpense;
	}
	public void setLoanexpense(String loanexpense) {
		this.loanexpense = loanexpense;
	}
	public String getLoanminimumamount() {
		return loanminimumamount;
	}
	public void setLoanminimumamount(String loanminimumamount) {
		this.loanminimumamount = loanminimumamount;
	}
	public String getLoanmaxamount() {
		return loanmaxamount;
	}
	public void setLoanmaxamount(String loanmaxamount) {
		this.loanmaxamount = loanmaxamount;
	}
	public String getPaymethod() {
		return paymethod;
	}
	public void setPaymethod(String paymethod) {
		this.paymethod = paymethod;
	}
	public String getLoantermmin() {
		return loantermmin;
	}
	public void setLoantermmin(String loantermmin) {
		this.loantermmin = loantermmin;
	}
	public String getLoantermmax() {
		return loantermmax;
	}
	public void setLoantermmax(String loantermmax) {
		this.loantermmax = loantermmax;
	}
	public String getLenderdays() {
		return lenderdays;
	}
	public void setLenderdays(String lenderdays) {
		this.lenderdays = lenderdays;
	}
	public String getLoancondition() {
		return loancondition;
	}
	public void setLoancondition(String loancondition) {
		this.loancondition = loancondition;
	}
	public String getLoanmaterials() {
		return loanmaterials;
	}
	public void setLoanmaterials(String loanmaterials) {
		this.loanmaterials = loanmaterials;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getLoanterm() {
		return loanterm;
	}
	public void setLoanterm(String loanterm) {
		this.loanterm = loanterm;
	}
	public String getLoanfixedterm() {
		return loanfixedterm;
	}
	public void setLoanfixedterm(String loanfixedterm) {
		this.loanfixedterm = loanfixedterm;
	}
	public String getOccupation() {
		return occupation;
	}
	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}
	public String getHousesituation() {
		return housesituation;
	}
	public void setHousesituation(String housesituation) {
		this.housesituation = housesituation;
	}
	public String getCarsituation() {
		return carsituation;
	}
	public void setCarsituation(String carsituation) {
		this.carsituation = carsituation;
	}
	public String getCreditsituation() {
		return creditsituation;
	}
	public void setCreditsituation(String creditsituation) {
		this.creditsituation = creditsituation;
	}
	public String getIncomesituation() {
		return incomesituation;
	}
	public void setIncomesituation(String incomesituation) {
		this.incomesituation = incomesituation;
	}
	public String getTermunit() {
		return termunit;
	}
	public void setTermunit(String termunit) {
		this.termunit = termunit;
	}
	public String getRisklevel() {
		return risklevel;
	}
	public void setRisklevel(String risklevel) {
		this.risklevel = risklevel;
	}
	public String getIncreasemoney() {
		return increasemoney;
	}
	public void setIncreasemoney(String increasemoney) {
		this.increasemoney = increasemoney;
	}
	public String getGoodReputation() {
		return goodReputation;
	}
	public void setGoodReputation(String goodReputation) {
		this.goodReputation = goodReputation;
	}
	public String getLinkman() {
		return linkman;
	}
	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}
	public String getLinkphone() {
		return linkphone;
	}
	public void setLinkphone(String linkphone) {
		this.linkphone = linkphone;
	}
	public String getProductkindtype() {
		return productkindtype;
	}
	public void setProductkindtype(String productkindtype) {
		this.productkindtype = productkindtype;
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
	public String getIncrease() {
		return increase;
	}
	public void setIncrease(String increase) {
		this.increase = increase;
	}
	/**
	 * Because reward is private, this pair is the only way other classes can read or change it.
	 */
	public String getReward() {
		return reward;
	}
	public void setReward(String reward) {
		this.reward = reward;
	}
	public String getAccess_ent_id() {
		return access_ent_id;
	}
	public void setAccess_ent_id(String access_ent_id) {
		this.access_ent_id = access_ent_id;
	}
	public String getSum_people() {
		return sum_people;
	}
	public void setSum_people(String sum_people) {
		this.sum_people = sum_people;
	}
	public String getSum_amt() {
		return sum_amt;
	}
	public void setSum_amt(String sum_amt) {
		this.sum_amt = sum_amt;
	}
	public String getMax_amt() {
		return max_amt;
	}
	public void setMax_amt(String max_amt) {
		this.max_amt = max_amt;
	}
	public String getMin_amt() {
		return min_amt;
	}
	public void setMin_amt(String min_amt) {
		this.min_amt = min_amt;
	}
	public String getAvg_amt() {
		return avg_amt;
	}
	public void setAvg_amt(String avg_amt) {
		this.avg_amt = avg_amt;
	}
	public String getScale() {
		return scale;
	}
	public void setScale(String scale) {
		this.scale = scale;
	}
	public String getOperators_id() {
		return operators_id;
	}
	public void setOperators_id(String operators_id) {
		this.operators_id = operators_id;
	}
	public String getFactory_id() {
		return factory_id;
	}
	public void setFactory_id(String factory_id) {
		this.factory_id = factory_id;
	}
	public String getEnt_id() {
		return ent_id;
	}
	public void setEnt_id(String ent_id) {
		this.ent_id = ent_id;
	}
	public String getRepay_source() {
		return repay_source;
	}
	public void setRepay_source(String repay_source) {
		this.repay_source = repay_source;
	}
	public String getRisk_manage() {
		return risk_manage;
	}
	public void setRisk_manage(String risk_manage) {
		this.risk_manage = risk_manage;
	}
	public String getAssure_opinion() {
		return assure_opinion;
	}
	public void setAssure_opinion(String assure_opinion) {
		this.assure_opinion = assure_opinion;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getCollateral_name() {
		return collateral_name;
	}
	public void setCollateral_name(String collateral_name) {
		this.collateral_name = collateral_name;
	}
	public String getCollateral_desc() {
		return collateral_desc;
	}
	public void setCollateral_desc(String collateral_desc) {
		this.collateral_desc = collateral_desc;
	}
	/**
	 * The type is returned as text, so a check for an individual or enterprise borrower compares
	 * against the string "2" or "4", not a number; "2".equals(value) also gives false on null.
	 */
	public String getBorrower_type() {
		return borrower_type;
	}
	public void setBorrower_type(String borrower_type) {
		this.borrower_type = borrower_type;
	}
	public String getBorrower_per_name() {
		return borrower_per_name;
	}
	public void setBorrower_per_name(String borrower_per_name) {
		this.borrower_per_name = borrower_per_name;
	}
	public String getBorrower_per_certtype() {
		return borrower_per_certtype;
	}
	public void setBorrower_per_certtype(String borrower_per_certtype) {
		this.borrower_per_certtype = borrower_per_certtype;
	}
	public String getBorrower_per_email() {
		return borrower_per_email;
	}
	public void setBorrower_per_email(String borrower_per_email) {
		this.borrower_per_email = borrower_per_email;
	}
	public String getBorrower_per_marriage() {
		return borrower_per_marriage;
	}
	public void setBorrower_per_marriage(String borrower_per_marriage) {
		this.borrower_per_marriage = borrower_per_marriage;
	}
	public String getBorrower_per_age() {
		return borrower_per_age;
	}
	public void setBorrower_per_age(String borrower_per_age) {
		this.borrower_per_age = borrower_per_age;
	}
	public String getBorrower_per_addr() {
		return borrower_per_addr;
	}
	public void setBorrower_per_addr(String borrower_per_addr) {
		this.borrower_per_addr = borrower_per_addr;
	}
	public String getBorrower_per_sex() {
		return borrower_per_sex;
	}
	public void setBorrower_per_sex(String borrower_per_sex) {
		this.borrower_per_sex = borrower_per_sex;
	}
	public String getBorrower_per_certno() {
		return borrower_per_certno;
	}
	public void setBorrower_per_certno(String borrower_per_certno) {
		this.borrower_per_certno = borrower_per_certno;
	}
	public String getBorrower_per_phone() {
		return borrower_per_phone;
	}
	public void setBorrower_per_phone(String borrower_per_phone) {
		this.borrower_per_phone = borrower_per_phone;
	}
	public String getBorrower_per_status() {
		return borrower_per_status;
	}
	public void setBorrower_per_status(String borrower_per_status) {
		this.borrower_per_status = borrower_per_status;
	}
	public String getBorrower_ent_name() {
		return borrower_ent_name;
	}
	public void setBorrower_ent_name(String borrower_ent_name) {
		this.borrower_ent_name = borrower_ent_name;
	}
	public String getBorrower_ent_background() {
		return borrower_ent_background;
	}
	public void setBorrower_ent_background(String borrower_ent_background) {
		this.borrower_ent_background = borrower_ent_background;
	}
	public String getBorrower_ent_status() {
		return borrower_ent_status;
	}
	public void setBorrower_ent_status(String borrower_ent_status) {
		this.borrower_ent_status = borrower_ent_status;
	}
	public String getBorrower_ent_scope() {
		return borrower_ent_scope;
	}
	public void setBorrower_ent_scope(String borrower_ent_scope) {
		this.borrower_ent_scope = borrower_ent_scope;
	}
	/**
	 * Bean-style tools see a field only once it has a getter of this form; a public field without
	 * one is reachable only by direct field access.
	 */
	public String getInvest_use() {
		return invest_use;
	}
	public void setInvest_use(String invest_use) {
		this.invest_use = invest_use;
	}	
}
