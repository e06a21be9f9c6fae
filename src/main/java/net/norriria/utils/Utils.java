/*
 * Static helpers: blank and zero checks, JSON fragments for product queries, page offsets, copying
 * product data between server JSON, ProductVO and Bundles, random codes, input format checks, date
 * and number formatting, and Chinese display text for server codes. The only shared state is one
 * Random and a province table that is filled once by the static block and only read afterwards.
 * The display-text methods never throw on unknown codes; most of them show such a code as given.
 */
package net.norriria.utils;

import android.os.Bundle;

import global.Session;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import net.norriria.vo.ProductVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共工具方法：空值判断、查询参数拼装、分页、产品数据转换、各类编码的显示名称和校验。
 */
public class Utils {
	/**
	 * Shared by genCheckCode and getCharAndNumr.
	 */
	private static final Random RANDOM = new Random();
	/**
	 * The whole string must match: 11 digits, starting with 1 and then 3 to 9. Spaces or a +86
	 * prefix fail.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final String CHAR_AND_NUM = "abcdefghijklmnopqrstuvwxyz0123456789";
	/** 全国的区域编码 */
	private static final String AREA_ALL = "全国";
	/** 省级行政区编码（GB/T 2260 前两位）与名称 */
	private static final Map<String, String> PROVINCES = new HashMap<String, String>();
	static {
		// Flat code and name pairs. The loop reads them two at a time, so the array length must
		// stay even.
		String[] areas = { "11", "北京市", "12", "天津市", "13", "河北省", "14", "山西省", "15", "内蒙古自治区",
				"21", "辽宁省", "22", "吉林省", "23", "黑龙江省", "31", "上海市", "32", "江苏省", "33", "浙江省",
				"34", "安徽省", "35", "福建省", "36", "江西省", "37", "山东省", "41", "河南省", "42", "湖北省",
				"43", "湖南省", "44", "广东省", "45", "广西壮族自治区", "46", "海南省", "50", "重庆市", "51", "四川省",
				"52", "贵州省", "53", "云南省", "54", "西藏自治区", "61", "陕西省", "62", "甘肃省", "63", "青海省",
				"64", "宁夏回族自治区", "65", "新疆维吾尔自治区", "71", "台湾省", "81", "香港特别行政区", "82", "澳门特别行政区" };
		for (int i = 0; i < areas.length; i += 2) {
			PROVINCES.put(areas[i], areas[i + 1]);
		}
	}

	/** null 或空串（含只有空白的串） */
	public static boolean isEmpty(String str) {
		// trim removes characters up to the space character, so a string of only spaces or tabs
		// counts as empty.
		return str == null || str.trim().length() == 0;
	}

	/** null，或其文本为空串 */
	public static boolean IsNullOrEmpty(Object obj) {
		// Unlike isEmpty, whitespace is not empty here: " " returns false.
		return obj == null || obj.toString().length() == 0;
	}

	/** null、空串或数值为0（如 "0"、"0.00"） */
	public static boolean IsNullOrZero(String str) {
		if (isEmpty(str)) {
			return true;
		}
		try {
			// Any text that parses to zero counts, for example "-0" or "0e5". Non-numeric text
			// such as "abc" is not zero and returns false.
			return Double.parseDouble(str.trim()) == 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 产品查询的一个条件，如 {"key":"term","val":"12"}。多个条件由调用方用逗号连接后交给 getParams。
	 */
	public static String getKeyAndValue(String key, String value) {
		return "{\"key\":\"" + key + "\",\"val\":\"" + value + "\"}";
	}

	/**
	 * 查询条件数组，接在请求 JSON 的最后一个字段之后：,"param":[条件,...]。
	 * 没有条件时发送通配条件 {"key":"*","val":"*"}。
	 */
	public static String getParams(String params) {
		// Blank input, including only spaces, becomes the wildcard pair, so the array is never
		// empty.
		if (isEmpty(params)) {
			params = getKeyAndValue("*", "*");
		}
		// The leading comma means the result must follow at least one field of an open JSON
		// object. Example: getParams("") gives ,"param":[{"key":"*","val":"*"}].
		return ",\"param\":[" + params + "]";
	}

	/**
	 * 分页计算：第 currentPage 页（从1开始）的起始记录号 (currentPage-1)*pageSize，
	 * 以及前 currentPage 页之后是否还有记录。
	 */
	public static Paging pageInfo(int currentPage, int totalCount, int pageSize) {
		// Example: page 3, size 10, total 25 gives start 20 and no next page because 30 is not
		// below 25. Page 2 gives start 10 and a next page because 20 < 25.
		int startIndex = (currentPage - 1) * pageSize;
		// A page of 0 or below would give a negative start, so it is clamped to 0. The next-page
		// flag still uses the raw page number.
		if (startIndex < 0) {
			startIndex = 0;
		}
		return new Paging(startIndex, currentPage * pageSize < totalCount);
	}

	/** 设备参数：手机信息*客户号*语言，去除空格 */
	public static String getEquipmentParams() {
		// A null session field appears as the text "null" through string concatenation.
		String equipment = Session.phoneInfo + "*" + Session.custNo + "*" + Session.language;
		// replace removes every space, so the trim afterwards strips only other leading or
		// trailing control characters such as tabs.
		return equipment.replace(" ", "").trim();
	}

	/** 取第一个存在的键的值，都没有时返回 "" */
	private static String jsonValue(JSONObject json, String... keys) {
		for (String key : keys) {
			// Keys that are present but hold JSON null are skipped, and the next alternative is
			// tried. optString returns numbers and booleans as text.
			if (json.has(key) && !json.isNull(key)) {
				return json.optString(key);
			}
		}
		return "";
	}

	/**
	 * 由产品查询返回的产品对象生成 ProductVO。键名与字段名相同（也接受全小写的键）；
	 * type 为产品类型，affiliate_bank 为所属银行，chndes 为银行名称。缺少的键为 ""。
	 */
	public static ProductVO createProductByJson(JSONObject json) {
		// Each field takes the first present, non-null key among the names listed. Missing data
		// never fails; the field just becomes "".
		ProductVO vo = new ProductVO();
		vo.setRate(jsonValue(json, "rate"));
		// type and productType read the same keys (see the setProductType call below), so both
		// fields always hold the same value.
		vo.setType(jsonValue(json, "type", "productType"));
		vo.setBz5(jsonValue(json, "bz5"));
		vo.setBz8(jsonValue(json, "bz8"));
		vo.setBz6(jsonValue(json, "bz6"));
		vo.setBz7(jsonValue(json, "bz7"));
		vo.setHas_amt(jsonValue(json, "has_amt"));
		vo.setResidual_amt(jsonValue(json, "residual_amt"));
		vo.setHas_count(jsonValue(json, "has_count"));
		vo.setImg(jsonValue(json, "img"));
		vo.setChndes(jsonValue(json, "chndes"));
		vo.setMonthsupply(jsonValue(json, "monthsupply"));
		vo.setInterest(jsonValue(json, "interest"));
		vo.setProgress(jsonValue(json, "progress"));
		vo.setAgreement_id(jsonValue(json, "agreement_id"));
		vo.setAgreement_name(jsonValue(json, "agreement_name"));
		vo.setLinkid(jsonValue(json, "linkid"));
		// Lower-case keys are accepted as the second choice for camel-case fields.
		vo.setFundDate(jsonValue(json, "fundDate", "funddate"));
		vo.setFundType(jsonValue(json, "fundType", "fundtype"));
		vo.setFundIncome(jsonValue(json, "fundIncome", "fundincome"));
		vo.setContact_way(jsonValue(json, "contact_way"));
		vo.setCash_rate(jsonValue(json, "cash_rate"));
		vo.setMax_fetch_cash_day(jsonValue(json, "max_fetch_cash_day"));
		vo.setAnnualized_yield_7(jsonValue(json, "annualized_yield_7"));
		vo.setSelltype(jsonValue(json, "selltype"));
		vo.setDockfund(jsonValue(json, "dockfund"));
		vo.setScale_amt(jsonValue(json, "scale_amt"));
		vo.setCommendtype(jsonValue(json, "commendtype"));
		vo.setMinrate(jsonValue(json, "minrate"));
		vo.setMaxrate(jsonValue(json, "maxrate"));
		vo.setOnecost(jsonValue(json, "onecost"));
		vo.setBz3(jsonValue(json, "bz3"));
		vo.setBz4(jsonValue(json, "bz4"));
		vo.setLinkfixed(jsonValue(json, "linkfixed"));
		vo.setTerm_new(jsonValue(json, "term_new"));
		vo.setProfitrate_new(jsonValue(json, "profitrate_new"));
		vo.setBasemoney_new(jsonValue(json, "basemoney_new"));
		// Falls back to chndes, so when affiliateBankDesc is absent this matches the Chndes field.
		vo.setAffiliateBankDesc(jsonValue(json, "affiliateBankDesc", "chndes"));
		vo.setProductCode(jsonValue(json, "productCode", "productcode"));
		vo.setLinkemail(jsonValue(json, "linkemail"));
		vo.setLinkwx(jsonValue(json, "linkwx"));
		vo.setLinkqq(jsonValue(json, "linkqq"));
		vo.setProductid(jsonValue(json, "productid"));
		// Same keys as the setType call above, so productType mirrors type.
		vo.setProductType(jsonValue(json, "type", "productType"));
		vo.setAffiliateBank(jsonValue(json, "affiliate_bank", "affiliateBank"));
		vo.setCitycode(jsonValue(json, "citycode"));
		vo.setProductname(jsonValue(json, "productname"));
		vo.setProductdesc(jsonValue(json, "productdesc"));
		vo.setProfitrate(jsonValue(json, "profitrate"));
		vo.setProfittype(jsonValue(json, "profittype"));
		vo.setTerm(jsonValue(json, "term"));
		vo.setCurency(jsonValue(json, "curency"));
		vo.setBasemoney(jsonValue(json, "basemoney"));
		vo.setSalefromdate(jsonValue(json, "salefromdate"));
		vo.setSaletodate(jsonValue(json, "saletodate"));
		vo.setProfitfromdate(jsonValue(json, "profitfromdate"));
		vo.setProfittodate(jsonValue(json, "profittodate"));
		vo.setSaleareas(jsonValue(json, "saleareas"));
		vo.setInvestdesc(jsonValue(json, "investdesc"));
		vo.setLoanmonthrate(jsonValue(json, "loanmonthrate"));
		vo.setLoanexpense(jsonValue(json, "loanexpense"));
		vo.setLoanminimumamount(jsonValue(json, "loanminimumamount"));
		vo.setLoanmaxamount(jsonValue(json, "loanmaxamount"));
		vo.setPaymethod(jsonValue(json, "paymethod"));
		vo.setLoantermmin(jsonValue(json, "loantermmin"));
		vo.setLoantermmax(jsonValue(json, "loantermmax"));
		vo.setLenderdays(jsonValue(json, "lenderdays"));
		vo.setLoancondition(jsonValue(json, "loancondition"));
		vo.setLoanmaterials(jsonValue(json, "loanmaterials"));
		vo.setKeyword(jsonValue(json, "keyword"));
		vo.setLoanterm(jsonValue(json, "loanterm"));
		vo.setLoanfixedterm(jsonValue(json, "loanfixedterm"));
		vo.setOccupation(jsonValue(json, "occupation"));
		vo.setHousesituation(jsonValue(json, "housesituation"));
		vo.setCarsituation(jsonValue(json, "carsituation"));
		vo.setCreditsituation(jsonValue(json, "creditsituation"));
		vo.setIncomesituation(jsonValue(json, "incomesituation"));
		vo.setTermunit(jsonValue(json, "termunit"));
		vo.setRisklevel(jsonValue(json, "risklevel"));
		vo.setIncreasemoney(jsonValue(json, "increasemoney"));
		vo.setGoodReputation(jsonValue(json, "goodReputation", "goodreputation"));
		vo.setLinkman(jsonValue(json, "linkman"));
		vo.setLinkphone(jsonValue(json, "linkphone"));
		vo.setProductkindtype(jsonValue(json, "productkindtype"));
		vo.setBz1(jsonValue(json, "bz1"));
		vo.setBz2(jsonValue(json, "bz2"));
		vo.setIncrease(jsonValue(json, "increase"));
		vo.setReward(jsonValue(json, "reward"));
		vo.setAccess_ent_id(jsonValue(json, "access_ent_id"));
		vo.setSum_people(jsonValue(json, "sum_people"));
		vo.setSum_amt(jsonValue(json, "sum_amt"));
		vo.setMax_amt(jsonValue(json, "max_amt"));
		vo.setMin_amt(jsonValue(json, "min_amt"));
		vo.setAvg_amt(jsonValue(json, "avg_amt"));
		vo.setScale(jsonValue(json, "scale"));
		vo.setOperators_id(jsonValue(json, "operators_id"));
		vo.setFactory_id(jsonValue(json, "factory_id"));
		vo.setEnt_id(jsonValue(json, "ent_id"));
		vo.setRepay_source(jsonValue(json, "repay_source"));
		vo.setRisk_manage(jsonValue(json, "risk_manage"));
		vo.setAssure_opinion(jsonValue(json, "assure_opinion"));
		vo.setSummary(jsonValue(json, "summary"));
		vo.setCollateral_name(jsonValue(json, "collateral_name"));
		vo.setCollateral_desc(jsonValue(json, "collateral_desc"));
		vo.setBorrower_type(jsonValue(json, "borrower_type"));
		vo.setBorrower_per_name(jsonValue(json, "borrower_per_name"));
		vo.setBorrower_per_certtype(jsonValue(json, "borrower_per_certtype"));
		vo.setBorrower_per_email(jsonValue(json, "borrower_per_email"));
		vo.setBorrower_per_marriage(jsonValue(json, "borrower_per_marriage"));
		vo.setBorrower_per_age(jsonValue(json, "borrower_per_age"));
		vo.setBorrower_per_addr(jsonValue(json, "borrower_per_addr"));
		vo.setBorrower_per_sex(jsonValue(json, "borrower_per_sex"));
		vo.setBorrower_per_certno(jsonValue(json, "borrower_per_certno"));
		vo.setBorrower_per_phone(jsonValue(json, "borrower_per_phone"));
		vo.setBorrower_per_status(jsonValue(json, "borrower_per_status"));
		vo.setBorrower_ent_name(jsonValue(json, "borrower_ent_name"));
		vo.setBorrower_ent_background(jsonValue(json, "borrower_ent_background"));
		vo.setBorrower_ent_status(jsonValue(json, "borrower_ent_status"));
		vo.setBorrower_ent_scope(jsonValue(json, "borrower_ent_scope"));
		vo.setInvest_use(jsonValue(json, "invest_use"));
		return vo;
	}

	/**
	 * 把产品放进传给详情界面的 Bundle：每个字段以字段名为键，另加详情界面读取的
	 * productId、productName、bankId（所属银行）、bankNameDesc（银行名称）、goodreputation。
	 */
	public static Bundle createProductBundle(ProductVO vo) {
		// Bundle keys must match the field names the detail screen reads. A field added to
		// ProductVO needs changes here and in createProductByJson, otherwise Bundle.getString
		// returns null for it.
		Bundle bundle = new Bundle();
		bundle.putString("rate", vo.getRate());
		bundle.putString("type", vo.getType());
		bundle.putString("bz5", vo.getBz5());
		bundle.putString("bz8", vo.getBz8());
		bundle.putString("bz6", vo.getBz6());
		bundle.putString("bz7", vo.getBz7());
		bundle.putString("has_amt", vo.getHas_amt());
		bundle.putString("residual_amt", vo.getResidual_amt());
		bundle.putString("has_count", vo.getHas_count());
		bundle.putString("img", vo.getImg());
		bundle.putString("chndes", vo.getChndes());
		bundle.putString("monthsupply", vo.getMonthsupply());
		bundle.putString("interest", vo.getInterest());
		bundle.putString("progress", vo.getProgress());
		bundle.putString("agreement_id", vo.getAgreement_id());
		bundle.putString("agreement_name", vo.getAgreement_name());
		bundle.putString("linkid", vo.getLinkid());
		bundle.putString("fundDate", vo.getFundDate());
		bundle.putString("fundType", vo.getFundType());
		bundle.putString("fundIncome", vo.getFundIncome());
		bundle.putString("contact_way", vo.getContact_way());
		bundle.putString("cash_rate", vo.getCash_rate());
		bundle.putString("max_fetch_cash_day", vo.getMax_fetch_cash_day());
		bundle.putString("annualized_yield_7", vo.getAnnualized_yield_7());
		bundle.putString("selltype", vo.getSelltype());
		bundle.putString("dockfund", vo.getDockfund());
		bundle.putString("scale_amt", vo.getScale_amt());
		bundle.putString("commendtype", vo.getCommendtype());
		bundle.putString("minrate", vo.getMinrate());
		bundle.putString("maxrate", vo.getMaxrate());
		bundle.putString("onecost", vo.getOnecost());
		bundle.putString("bz3", vo.getBz3());
		bundle.putString("bz4", vo.getBz4());
		bundle.putString("linkfixed", vo.getLinkfixed());
		bundle.putString("term_new", vo.getTerm_new());
		bundle.putString("profitrate_new", vo.getProfitrate_new());
		bundle.putString("basemoney_new", vo.getBasemoney_new());
		bundle.putString("affiliateBankDesc", vo.getAffiliateBankDesc());
		bundle.putString("productCode", vo.getProductCode());
		bundle.putString("linkemail", vo.getLinkemail());
		bundle.putString("linkwx", vo.getLinkwx());
		bundle.putString("linkqq", vo.getLinkqq());
		bundle.putString("productid", vo.getProductid());
		bundle.putString("productType", vo.getProductType());
		bundle.putString("affiliateBank", vo.getAffiliateBank());
		bundle.putString("citycode", vo.getCitycode());
		bundle.putString("productname", vo.getProductname());
		bundle.putString("productdesc", vo.getProductdesc());
		bundle.putString("profitrate", vo.getProfitrate());
		bundle.putString("profittype", vo.getProfittype());
		bundle.putString("term", vo.getTerm());
		bundle.putString("curency", vo.getCurency());
		bundle.putString("basemoney", vo.getBasemoney());
		bundle.putString("salefromdate", vo.getSalefromdate());
		bundle.putString("saletodate", vo.getSaletodate());
		bundle.putString("profitfromdate", vo.getProfitfromdate());
		bundle.putString("profittodate", vo.getProfittodate());
		bundle.putString("saleareas", vo.getSaleareas());
		bundle.putString("investdesc", vo.getInvestdesc());
		bundle.putString("loanmonthrate", vo.getLoanmonthrate());
		bundle.putString("loanexpense", vo.getLoanexpense());
		bundle.putString("loanminimumamount", vo.getLoanminimumamount());
		bundle.putString("loanmaxamount", vo.getLoanmaxamount());
		bundle.putString("paymethod", vo.getPaymethod());
		bundle.putString("loantermmin", vo.getLoantermmin());
		bundle.putString("loantermmax", vo.getLoantermmax());
		bundle.putString("lenderdays", vo.getLenderdays());
		bundle.putString("loancondition", vo.getLoancondition());
		bundle.putString("loanmaterials", vo.getLoanmaterials());
		bundle.putString("keyword", vo.getKeyword());
		bundle.putString("loanterm", vo.getLoanterm());
		bundle.putString("loanfixedterm", vo.getLoanfixedterm());
		bundle.putString("occupation", vo.getOccupation());
		bundle.putString("housesituation", vo.getHousesituation());
		bundle.putString("carsituation", vo.getCarsituation());
		bundle.putString("creditsituation", vo.getCreditsituation());
		bundle.putString("incomesituation", vo.getIncomesituation());
		bundle.putString("termunit", vo.getTermunit());
		bundle.putString("risklevel", vo.getRisklevel());
		bundle.putString("increasemoney", vo.getIncreasemoney());
		bundle.putString("goodReputation", vo.getGoodReputation());
		bundle.putString("linkman", vo.getLinkman());
		bundle.putString("linkphone", vo.getLinkphone());
		bundle.putString("productkindtype", vo.getProductkindtype());
		bundle.putString("bz1", vo.getBz1());
		bundle.putString("bz2", vo.getBz2());
		bundle.putString("increase", vo.getIncrease());
		bundle.putString("reward", vo.getReward());
		bundle.putString("access_ent_id", vo.getAccess_ent_id());
		bundle.putString("sum_people", vo.getSum_people());
		bundle.putString("sum_amt", vo.getSum_amt());
		bundle.putString("max_amt", vo.getMax_amt());
		bundle.putString("min_amt", vo.getMin_amt());
		bundle.putString("avg_amt", vo.getAvg_amt());
		bundle.putString("scale", vo.getScale());
		bundle.putString("operators_id", vo.getOperators_id());
		bundle.putString("factory_id", vo.getFactory_id());
		bundle.putString("ent_id", vo.getEnt_id());
		bundle.putString("repay_source", vo.getRepay_source());
		bundle.putString("risk_manage", vo.getRisk_manage());
		bundle.putString("assure_opinion", vo.getAssure_opinion());
		bundle.putString("summary", vo.getSummary());
		bundle.putString("collateral_name", vo.getCollateral_name());
		bundle.putString("collateral_desc", vo.getCollateral_desc());
		bundle.putString("borrower_type", vo.getBorrower_type());
		bundle.putString("borrower_per_name", vo.getBorrower_per_name());
		bundle.putString("borrower_per_certtype", vo.getBorrower_per_certtype());
		bundle.putString("borrower_per_email", vo.getBorrower_per_email());
		bundle.putString("borrower_per_marriage", vo.getBorrower_per_marriage());
		bundle.putString("borrower_per_age", vo.getBorrower_per_age());
		bundle.putString("borrower_per_addr", vo.getBorrower_per_addr());
		bundle.putString("borrower_per_sex", vo.getBorrower_per_sex());
		bundle.putString("borrower_per_certno", vo.getBorrower_per_certno());
		bundle.putString("borrower_per_phone", vo.getBorrower_per_phone());
		bundle.putString("borrower_per_status", vo.getBorrower_per_status());
		bundle.putString("borrower_ent_name", vo.getBorrower_ent_name());
		bundle.putString("borrower_ent_background", vo.getBorrower_ent_background());
		bundle.putString("borrower_ent_status", vo.getBorrower_ent_status());
		bundle.putString("borrower_ent_scope", vo.getBorrower_ent_scope());
		bundle.putString("invest_use", vo.getInvest_use());
		// These aliases repeat values already stored under field-name keys, such as productid and
		// goodReputation, so the detail screen can read either spelling.
		bundle.putString("productId", vo.getProductid());
		bundle.putString("productName", vo.getProductname());
		bundle.putString("bankId", vo.getAffiliateBank());
		bundle.putString("bankNameDesc", vo.getAffiliateBankDesc());
		bundle.putString("goodreputation", vo.getGoodReputation());
		return bundle;
	}

	/** 接口返回的报文转为 Bundle：resultCode 为 result_no，resultMsg 为 result_description（报文无法解析时为空串） */
	public static Bundle replyBundle(Object reply) {
		// Starts as an empty object so a parse failure still yields a Bundle whose two entries are
		// "".
		JSONObject json = new JSONObject();
		try {
			// String.valueOf turns a null reply into "null", which is not a JSON object and takes
			// the catch path.
			json = new JSONObject(String.valueOf(reply));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Bundle bundle = new Bundle();
		// optString gives "" when the key is missing, never null.
		bundle.putString("resultCode", json.optString("result_no"));
		bundle.putString("resultMsg", json.optString("result_description"));
		return bundle;
	}

	/** 随机6位数字短信验证码 */
	public static String genCheckCode() {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			// Digits are appended one at a time, so leading zeros are kept, for example "004512".
			code.append(RANDOM.nextInt(10));
		}
		return code.toString();
	}

	/** 指定长度的随机小写字母与数字串（用于上传文件名） */
	public static String getCharAndNumr(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// 36 possible characters per position. A length of 0 or below returns "".
			sb.append(CHAR_AND_NUM.charAt(RANDOM.nextInt(CHAR_AND_NUM.length())));
		}
		return sb.toString();
	}

	/** 手机号码：1开头、第二位3-9的11位数字 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * 密码强度 0-100：只有一类字符（数字、小写、大写、其他）30，两类60，三类及以上90；
	 * 不足6位最多30，10位及以上加10。调用方 <60 为弱，60-89 为中，90 以上为强。
	 */
	public static int pwdStrongth(String pwd) {
		// Null and "" score 0. A space is a character and falls into the other class, so " "
		// scores 30.
		if (IsNullOrEmpty(pwd)) {
			return 0;
		}
		boolean digit = false, lower = false, upper = false, other = false;
		for (int i = 0; i < pwd.length(); i++) {
			char c = pwd.charAt(i);
			// Only ASCII ranges are checked. Letters outside a-z and A-Z, such as Chinese
			// characters, count as other.
			if (c >= '0' && c <= '9') {
				digit = true;
			} else if (c >= 'a' && c <= 'z') {
				lower = true;
			} else if (c >= 'A' && c <= 'Z') {
				upper = true;
			} else {
				other = true;
			}
		}
		int kinds = (digit ? 1 : 0) + (lower ? 1 : 0) + (upper ? 1 : 0) + (other ? 1 : 0);
		// kinds is at least 1 here because the string is non-empty.
		int score = kinds == 1 ? 30 : (kinds == 2 ? 60 : 90);
		// Examples: "abc12" has two kinds but only 5 characters, so 30. "abcdef12" gives 60.
		// "Abcdef12!x" has four kinds and 10 characters, so min(90+10,100) = 100.
		if (pwd.length() < 6) {
			score = Math.min(score, 30);
		} else if (pwd.length() >= 10) {
			score = Math.min(score + 10, 100);
		}
		return score;
	}

	/** 从 start 当天到 end 当天相隔的天数（end 在前时为负数） */
	public static int compare_date(Date start, Date end) {
		long day = 24L * 60 * 60 * 1000;
		// Time of day is ignored. For example, a start at 23:50 on the 1st and an end at 00:10 on
		// the 3rd give 2.
		return (int) Math.round((double) (dayStart(end) - dayStart(start)) / day);
	}

	private static long dayStart(Date date) {
		// Uses the default time zone, so day boundaries follow the device setting.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// 取当天正午，相减后四舍五入，夏令时的23/25小时也算一天
		return c.getTimeInMillis() + 12L * 60 * 60 * 1000;
	}

	/** 小数点后最多保留两位（截取，不四舍五入），如 "3.6500" 为 "3.65"，"5.5" 不变 */
	public static String substringDot(String str) {
		if (str == null) {
			return "";
		}
		int dot = str.indexOf(".");
		// Works on the text only, so "-0.999" becomes "-0.99" and is never rounded up. Text
		// without a dot, or with at most two decimals, is returned as it is.
		if (dot >= 0 && str.length() > dot + 3) {
			return str.substring(0, dot + 3);
		}
		return str;
	}

	/** 金额显示，整数不带小数点，最多两位小数：3000.0 为 "3000"，1.25 为 "1.25" */
	public static String caculateDot(double value) {
		// Rounds rather than truncates, unlike substringDot: 1.256 gives "1.26". The decimal
		// separator follows the default locale.
		return new DecimalFormat("#0.##").format(value);
	}

	/** 金额显示，固定两位小数：100 为 "100.00" */
	public static String caculateDot2(double value) {
		// Also rounds to two places: 1.256 gives "1.26" and 0 gives "0.00".
		return new DecimalFormat("#0.00").format(value);
	}

	/**
	 * 区域编码（逗号分隔，GB/T 2260）显示为省级名称，多个以“、”分隔；"0"、"000000" 为“全国”，
	 * 不认识的编码原样显示，空串为空串。
	 */
	public static String areaNameTwo(String codes) {
		if (isEmpty(codes)) {
			return "";
		}
		StringBuilder names = new StringBuilder();
		// Codes are split on commas and trimmed. Empty pieces, as in "11,,12", are skipped.
		for (String code : codes.split(",")) {
			code = code.trim();
			if (code.length() == 0) {
				continue;
			}
			String name;
			// Any all-zero code, of any length, or the literal text of AREA_ALL maps to AREA_ALL.
			if (code.matches("0+") || AREA_ALL.equals(code)) {
				name = AREA_ALL;
			} else if (code.length() >= 2 && PROVINCES.containsKey(code.substring(0, 2))
					&& code.matches("\\d+")) {
				// Only the first two digits matter, so "110101" and "11" both give 北京市. A code
				// containing non-digits goes to the else branch and is shown as given.
				name = PROVINCES.get(code.substring(0, 2));
			} else {
				name = code;
			}
			// Each name is added once, so "110000,110101" gives only 北京市. The check is a substring
			// search over the joined text.
			if (names.indexOf(name) < 0) {
				if (names.length() > 0) {
					names.append("、");
				}
				names.append(name);
			}
		}
		return names.toString();
	}

	/** 销售区域显示名称，同 areaNameTwo */
	public static String areaName(String codes) {
		return areaNameTwo(codes);
	}

	/** 币种名称，未知币种原样显示 */
	public static String currencyName(String currency) {
		// A null or blank currency is shown as 人民币.
		if (isEmpty(currency)) {
			return "人民币";
		}
		// Trimmed and upper-cased before matching, so " usd " gives 美元. Unknown codes return the
		// original, untrimmed text.
		String c = currency.trim().toUpperCase();
		// Both letter and numeric codes are accepted, for example CNY and 156. "01" is also
		// treated as 人民币.
		if ("CNY".equals(c) || "RMB".equals(c) || "156".equals(c) || "01".equals(c)) {
			return "人民币";
		} else if ("USD".equals(c) || "840".equals(c)) {
			return "美元";
		} else if ("EUR".equals(c) || "978".equals(c)) {
			return "欧元";
		} else if ("HKD".equals(c) || "344".equals(c)) {
			return "港币";
		} else if ("JPY".equals(c) || "392".equals(c)) {
			return "日元";
		} else if ("GBP".equals(c) || "826".equals(c)) {
			return "英镑";
		}
		return currency;
	}

	/** 风险等级 1-5 */
	public static String getRiskLevel(String level) {
		if ("1".equals(level)) {
			return "低风险";
		} else if ("2".equals(level)) {
			return "中低风险";
		} else if ("3".equals(level)) {
			return "中风险";
		} else if ("4".equals(level)) {
			return "中高风险";
		} else if ("5".equals(level)) {
			return "高风险";
		}
		// Null becomes "". Other unknown levels, such as "6", are shown as given.
		return level == null ? "" : level;
	}

	/** 担保方式（产品 bz3） */
	public static String getGuaranteeName(String code) {
		if ("1".equals(code)) {
			return "信用";
		} else if ("2".equals(code)) {
			return "保证";
		} else if ("3".equals(code)) {
			return "抵押";
		} else if ("4".equals(code)) {
			return "质押";
		}
		// Null becomes "". Codes other than 1 to 4 are shown as given.
		return code == null ? "" : code;
	}

	/** 贷款产品子类型（productkindtype），编码同 ProductFilterUtil 的贷款类型 */
	public static String getProductkindtype(int kind) {
		// Any other kind, including 0 to 5, shows 其他.
		switch (kind) {
		case 6:
			return "房贷";
		case 7:
			return "车贷";
		case 8:
			return "消费贷";
		case 9:
			return "企业贷";
		default:
			return "其他";
		}
	}

	/**
	 * 职业要求（逗号分隔的编码，同 ProductFilterUtil 的身份筛选）：0 企业主，1 个体户，2 上班族，
	 * 3 无固定职业，含 5 为不限。
	 */
	public static String loanOccupation(String codes) {
		if (isEmpty(codes)) {
			return "不限";
		}
		String[] names = { "企业主", "个体户", "上班族", "无固定职业" };
		StringBuilder sb = new StringBuilder();
		for (String code : codes.split(",")) {
			code = code.trim();
			// A 5 anywhere in the list overrides every other code, even after them, so "0,5" gives
			// 不限.
			if ("5".equals(code)) {
				return "不限";
			}
			String name = code;
			// Single digits 0 to 3 index the names. Other codes, such as "4", are shown as given,
			// and empty pieces are dropped. Example: "0,2" gives 企业主、上班族.
			if (code.matches("[0-3]")) {
				name = names[Integer.parseInt(code)];
			}
			if (name.length() > 0) {
				if (sb.length() > 0) {
					sb.append("、");
				}
				sb.append(name);
			}
		}
		return sb.toString();
	}

	/** 信用要求：1 有信用卡且按时还款，0 无信用卡，5 不限 */
	public static String loanCreditsituation(String code) {
		if ("1".equals(code)) {
			return "有信用卡且按时还款";
		} else if ("0".equals(code)) {
			return "无信用卡";
		} else if (isEmpty(code) || "5".equals(code)) {
			return "不限";
		}
		return code;
	}

	/** 贷款申请的审核状态（reviewType） */
	public static String getLoanState(String reviewType) {
		if ("1".equals(reviewType)) {
			return "初审中";
		} else if ("2".equals(reviewType)) {
			return "初审通过";
		} else if ("3".equals(reviewType)) {
			return "复审中";
		} else if ("4".equals(reviewType)) {
			return "终审中";
		} else if ("9".equals(reviewType)) {
			return "已取消";
		}
		// Null becomes "". Codes not listed, such as "5", are shown as given.
		return reviewType == null ? "" : reviewType;
	}

	/** 奖励、红包的状态：0 未使用，1 已使用，2 已过期 */
	public static String invitation(String status) {
		if ("0".equals(status)) {
			return "未使用";
		} else if ("1".equals(status)) {
			return "已使用";
		} else if ("2".equals(status)) {
			return "已过期";
		}
		// Null becomes "". Any other status text is shown as given.
		return status == null ? "" : status;
	}
}
