/*
 * Supplies fixed filter choices for deposit, wealth-management and loan product screens, and turns
 * a selected choice code back into the string a query needs. Each list getter fills its list with
 * built-in entries the first time it finds the list empty, then keeps returning that same list
 * object. The matching value method walks that list, so callers can use the lookups without first
 * calling the getter. A setter replaces a list outright, and the lookups then search the
 * replacement. An entry with code "-1" is the "不限" option, and its lookup gives the same empty
 * string as an unknown code.
 */
package net.norriria.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品筛选辅助对象
 * 
 * 
 */
public class ProductFilterUtil {

	/**
	 * Plain integer request codes, numbered 1000 to 1011, for callers to tell screen results
	 * apart.
	 */
	public static final int REQUEST_CODE_1000 = 1000;
	public static final int REQUEST_CODE_1001 = 1001;
	public static final int REQUEST_CODE_1002 = 1002;
	public static final int REQUEST_CODE_1003 = 1003;
	public static final int REQUEST_CODE_1004 = 1004;
	public static final int REQUEST_CODE_1005 = 1005;
	public static final int REQUEST_CODE_1006 = 1006;
	public static final int REQUEST_CODE_1007 = 1007;
	public static final int REQUEST_CODE_1008 = 1008;
	public static final int REQUEST_CODE_1009 = 1009;
	public static final int REQUEST_CODE_1010 = 1010;
	public static final int REQUEST_CODE_1011 = 1011;
	
	// 产品类型
	public static final  int PRODUCT_TYPE_101= 101;
	public static final int PRODUCT_TYPE_102 = 102;
	public static final int PRODUCT_TYPE_201 = 201;

	// 快捷产品类型
	public static final int QUICKS_PRODUCT_TYPE_101= 1011;
	public static final int QUICKS_PRODUCT_TYPE_102 = 1021;
	public static final int QUICKS_PRODUCT_TYPE_201 = 2011;

	/**
	 * Label of the "no limit" choice, shared as the last entry of every built-in list.
	 */
	private String all = "不限";

	/**
	 * Each list stays empty until its getter runs. From then on the getter returns this same
	 * object, so changes a caller makes to the returned list show up in later lookups.
	 */
	private List<FilterVO> deposistMoneyList = new ArrayList<FilterVO>();
	private List<FilterVO> deposistDateList = new ArrayList<FilterVO>();
	private List<FilterVO> financMoneyList = new ArrayList<FilterVO>();
	private List<FilterVO> financDateList = new ArrayList<FilterVO>();
	private List<FilterVO> loanMoneyList = new ArrayList<FilterVO>();
	private List<FilterVO> loanTermList = new ArrayList<FilterVO>();
	private List<FilterVO> loanTypeList = new ArrayList<FilterVO>();
	private List<FilterVO> loanIdentityList = new ArrayList<FilterVO>();
	private List<FilterVO> loanIncomeList = new ArrayList<FilterVO>();

	/**
	 * Matches code against each entry's getFilterCode in list order and returns the first match's
	 * getFilterValue. "-1" and unknown codes both give "". A null code throws
	 * NullPointerException, because code.equals is called on the first entry.
	 */
	public String getDeposistMoneyValue(String code) {
		for (FilterVO m : getDeposistMoneyList()) {
			if (code.equals(m.getFilterCode()) && !code.equals("-1")) {
				return m.getFilterValue();
			}
		}
		return "";
	}

	public String getDeposistDateValue(String code) {
		for (FilterVO m : getDeposistDateList()) {
			if (code.equals(m.getFilterCode()) && !code.equals("-1")) {
				return m.getFilterValue();
			}
		}
		return "";
	}

	/**
	 * Lazy fill: the defaults are added only while the list is empty. So a list installed by the
	 * setter is left alone unless it is empty, and an empty one has the defaults added to it.
	 */
	public List<FilterVO> getDeposistMoneyList() {
		if (!deposistMoneyList.isEmpty()) {
			return deposistMoneyList;
		}
		deposistMoneyList.add(new FilterVO("1", "1万", "1"));
		deposistMoneyList.add(new FilterVO("2", "2万", "2"));
		deposistMoneyList.add(new FilterVO("3", "3万", "3"));
		// Code "4" sits beside "5万" and "5", so codes are positions in the list, not amounts.
		deposistMoneyList.add(new FilterVO("4", "5万", "5"));
		deposistMoneyList.add(new FilterVO("-1", all, ""));
		return deposistMoneyList;
	}

	public void setDeposistMoneyList(List<FilterVO> deposistMoneyList) {
		this.deposistMoneyList = deposistMoneyList;
	}

	public List<FilterVO> getDeposistDateList() {
		if (!deposistDateList.isEmpty()) {
			return deposistDateList;
		}
		// The strings "3" to "36" are month counts that match the labels: 1年 gives "12" and 3年
		// gives "36".
		deposistDateList.add(new FilterVO("1", "3个月", "3"));
		deposistDateList.add(new FilterVO("2", "6个月", "6"));
		deposistDateList.add(new FilterVO("3", "1年", "12"));
		deposistDateList.add(new FilterVO("4", "2年", "24"));
		deposistDateList.add(new FilterVO("5", "3年", "36"));
		deposistDateList.add(new FilterVO("-1", all, ""));
		return deposistDateList;
	}

	public void setDeposistDateList(List<FilterVO> deposistDateList) {
		this.deposistDateList = deposistDateList;
	}

	/**
	 * Works like getDeposistMoneyValue: code "2" gives the entry built with "10000|50000", and
	 * "-1" gives "".
	 */
	public String getFinancMoneyValue(String code) {
		for (FilterVO m : getFinancMoneyList()) {
			if (code.equals(m.getFilterCode()) && !code.equals("-1")) {
				return m.getFilterValue();
			}
		}
		return "";
	}

	public String getFinancDateValue(String code) {
		for (FilterVO m : getFinancDateList()) {
			if (code.equals(m.getFilterCode()) && !code.equals("-1")) {
				return m.getFilterValue();
			}
		}
		return "";
	}

	public List<FilterVO> getFinancMoneyList() {
		if (!financMoneyList.isEmpty()) {
			return financMoneyList;
		}
		// Ranges are written "low|high" in yuan, matching the 万 labels: 1-5万 is "10000|50000". The
		// last band leaves high blank, as in "1000000|", so it has no upper bound.
		financMoneyList.add(new FilterVO("1", "0-1万", "0|10000"));
		financMoneyList.add(new FilterVO("2", "1-5万", "10000|50000"));
		financMoneyList.add(new FilterVO("3", "5-10万", "50000|100000"));
		financMoneyList.add(new FilterVO("4", "10-100万", "100000|1000000"));
		financMoneyList.add(new FilterVO("5", "100万以上", "1000000|"));
		financMoneyList.add(new FilterVO("-1", all, ""));
		return financMoneyList;
	}

	public void setFinancMoneyList(List<FilterVO> financMoneyList) {
		this.financMoneyList = financMoneyList;
	}

	public List<FilterVO> getFinancDateList() {
		if (!financDateList.isEmpty()) {
			return financDateList;
		}
		// Day ranges use the same "low|high" form. Adjacent bands share an end point, as 90 in
		// "1|90" and "90|180", and "360|" is open at the top.
		financDateList.add(new FilterVO("1", "1-90天", "1|90"));
		financDateList.add(new FilterVO("2", "90-180天", "90|180"));
		financDateList.add(new FilterVO("3", "180-360天", "180|360"));
		financDateList.add(new FilterVO("4", "360天以上", "360|"));
		financDateList.add(new FilterVO("-1", all, ""));
		return financDateList;
	}

	public void setFinancDateList(List<FilterVO> financDateList) {
		this.financDateList = financDateList;
	}

	/**
	 * Each loan lookup below follows the same first-match rule over its own lazily filled list.
	 * Each returns "" for "-1", for unknown codes, and for codes missing from a list set through a
	 * setter.
	 */
	public String getLoanMoneyValue(String code) {
		for (FilterVO m : getLoanMoneyList()) {
			if (code.equals(m.getFilterCode()) && !code.equals("-1")) {
				return m.getFilterValue();
			}
		}
		return "";
	}

	public String getLoanTermValue(String code) {
		for (FilterVO m : getLoanTermList()) {
			if (code.equals(m.getFilterCode()) && !code.equals("-1")) {
				return m.getFilterValue();
			}
		}
		return "";
	}

	public String getLoanTypeValue(String code) {
		for (FilterVO m : getLoanTypeList()) {
			if (code.equals(m.getFilterCode()) && !code.equals("-1")) {
				return m.getFilterValue();
			}
		}
		return "";
	}

	public String getLoanIdentityValue(String code) {
		for (FilterVO m : getLoanIdentityList()) {
			if (code.equals(m.getFilterCode()) && !code.equals("-1")) {
				return m.getFilterValue();
			}
		}
		return "";
	}

	public String getLoanIncomeValue(String code) {
		for (FilterVO m : getLoanIncomeList()) {
			if (code.equals(m.getFilterCode()) && !code.equals("-1")) {
				return m.getFilterValue();
			}
		}
		return "";
	}

	public List<FilterVO> getLoanMoneyList() {
		if (!loanMoneyList.isEmpty()) {
			return loanMoneyList;
		}
		// Unlike the wealth bands, these ranges are counted in 万, as the labels show: 1-10万 is
		// "1|10". The top band is closed at 10000 rather than left open.
		loanMoneyList.add(new FilterVO("1", "1万以下", "0|1"));
		loanMoneyList.add(new FilterVO("2", "1-10万", "1|10"));
		loanMoneyList.add(new FilterVO("3", "10-50万", "10|50"));
		loanMoneyList.add(new FilterVO("4", "50万以上", "50|10000"));
		loanMoneyList.add(new FilterVO("-1", all, ""));
		return loanMoneyList;
	}

	public List<FilterVO> getLoanTermList() {
		if (!loanTermList.isEmpty()) {
			return loanTermList;
		}
		loanTermList.add(new FilterVO("1", "3个月", "3"));
		loanTermList.add(new FilterVO("2", "6个月", "6"));
		loanTermList.add(new FilterVO("3", "1年", "12"));
		loanTermList.add(new FilterVO("4", "2年", "24"));
		loanTermList.add(new FilterVO("5", "3年", "36"));
		loanTermList.add(new FilterVO("-1", all, ""));
		return loanTermList;
	}

	public List<FilterVO> getLoanTypeList() {
		if (!loanTypeList.isEmpty()) {
			return loanTypeList;
		}
		// The value strings run from "6" to "9", separate from the codes "1" to "4" shown on
		// screen.
		loanTypeList.add(new FilterVO("1", "房贷", "6"));
		loanTypeList.add(new FilterVO("2", "车贷", "7"));
		loanTypeList.add(new FilterVO("3", "消费贷", "8"));
		loanTypeList.add(new FilterVO("4", "企业贷", "9"));
		loanTypeList.add(new FilterVO("-1", all, ""));
		return loanTypeList;
	}

	public List<FilterVO> getLoanIdentityList() {
		if (!loanIdentityList.isEmpty()) {
			return loanIdentityList;
		}

		// Each value is a comma-separated pair: a distinct leading number from 0 to 3, followed by
		// 5.
		loanIdentityList.add(new FilterVO("1", "企业主", "0,5"));
		loanIdentityList.add(new FilterVO("2", "个体户", "1,5"));
		loanIdentityList.add(new FilterVO("3", "上班族", "2,5"));
		loanIdentityList.add(new FilterVO("4", "无固定职业", "3,5"));
		loanIdentityList.add(new FilterVO("-1", all, ""));
		return loanIdentityList;
	}

	public List<FilterVO> getLoanIncomeList() {
		if (!loanIncomeList.isEmpty()) {
			return loanIncomeList;
		}
		// The sets grow with each band: "0,5", then "0,1,5", then "0,1,2,5", then "0,1,2,3,5".
		// Every higher band keeps the previous numbers and adds the next one before the final 5.
		loanIncomeList.add(new FilterVO("1", "1000-2999", "0,5"));
		loanIncomeList.add(new FilterVO("2", "3000-4999", "0,1,5"));
		loanIncomeList.add(new FilterVO("3", "5000-7999", "0,1,2,5"));
		loanIncomeList.add(new FilterVO("4", "8000以上", "0,1,2,3,5"));
		loanIncomeList.add(new FilterVO("-1", all, ""));
		return loanIncomeList;
	}

	public void setLoanMoneyList(List<FilterVO> loanMoneyList) {
		this.loanMoneyList = loanMoneyList;
	}

	public void setLoanTermList(List<FilterVO> loanTermList) {
		this.loanTermList = loanTermList;
	}

	public void setLoanTypeList(List<FilterVO> loanTypeList) {
		this.loanTypeList = loanTypeList;
	}

	public void setLoanIdentityList(List<FilterVO> loanIdentityList) {
		this.loanIdentityList = loanIdentityList;
	}

	public void setLoanIncomeList(List<FilterVO> loanIncomeList) {
		this.loanIncomeList = loanIncomeList;
	}

}
