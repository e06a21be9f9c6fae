/*
 * Loan and deposit formulas, each rounding its result to two decimals by formatting with "#.##"
 * and parsing the text back. The loan methods add the compensatory string to the rate with
 * StringUtil.add and divide by 100, treating the sum as a monthly percent. The deposit methods
 * take an annual percent and divide it by 12.
 */
package net.norriria.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Calculator {
	/**
	 * 等额本息还款计算器（利率）
	 * 
	 * @param amount
	 * @param rate
	 * @param month
	 * @param compensatory
	 * @return
	 */
	public static Double monthlyPaymentRate(double amount, double rate,
			int month, String compensatory) {
		// 月利率
		double rate2 = Double.parseDouble(StringUtil.add(String.valueOf(rate),
				compensatory)) / 100;
		// Annuity payment P·r(1+r)^n/((1+r)^n−1), with a zero rate falling back to equal principal
		// parts. For example, 1200 at 1% over 12 months gives about 106.62.
		double a = rate2 == 0 ? amount / month : (amount * rate2 * Math.pow((1 + rate2), month))
				/ (Math.pow((1 + rate2), month) - 1);
		DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
		// Locale.US keeps a dot as the decimal separator so parseDouble accepts the text; rounding
		// is DecimalFormat's default half-even.
		a = Double.parseDouble(df.format(a));
		return a;
	}

	/**
	 * 期还款利息．
	 * 
	 * @param amount
	 * @param rate
	 * @param period
	 * @param compensatory
	 * @return
	 */
	public static Double Interest(double amount, double rate, int period,
			String compensatory) {
		// 月利率
		double rate2 = Double.parseDouble(StringUtil.add(String.valueOf(rate),
				compensatory)) / 100;
		// Total interest is n payments minus the principal, and it is 0 at a zero rate. For
		// example, 1200 at 1% over 12 periods gives 1279.42 − 1200 = 79.42.
		double a = rate2 == 0 ? 0 : (-amount)
				+ (period * amount * rate2 * Math.pow((1 + rate2), period))
				/ (Math.pow((1 + rate2), period) - 1);
		DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
		a = Double.parseDouble(df.format(a));
		return a;
	}

	/**
	 * 总期还款金额计算器
	 * 
	 * @return
	 */
	public static Double totalAmount(double amount, double rate, int month,
			String compensatory) {
		// 月利率
		double rate2 = Double.parseDouble(StringUtil.add(String.valueOf(rate),
				compensatory)) / 100;

		// Equals n times the unrounded payment, so it can differ by a cent from n times the
		// rounded result of monthlyPaymentRate.
		double a = rate2 == 0 ? amount : (month * amount * rate2 * Math.pow((1 + rate2), month))
				/ (Math.pow((1 + rate2), month) - 1);
		DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
		a = Double.parseDouble(df.format(a));
		return a;
	}

	/**
	 * 存款利息计算
	 * 
	 * @param amount
	 *            本金
	 * @param rate
	 *            年利率
	 * @param termType
	 *            期限
	 */
	public static double depositInterest(double amount, double rate,
			int termType) {
		// Simple interest with termType in months and no compounding: 10000 at 3% for 12 months
		// gives 0.03/12·10000·12 = 300.
		double a = (rate / 100) / 12 * amount * (termType);
		DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
		a = Double.parseDouble(df.format(a));
		return a;
	}

	/**
	 * 存款本息计算
	 * 
	 * @param amount
	 *            本金
	 * @param rate
	 *            年利率
	 * @param termType
	 *            期限
	 */
	public static double depositPrincipalInterest(double amount, double rate,
			int termType) {
		double a = ((rate / 100) / 12 * amount * (termType)) + amount;
		DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
		a = Double.parseDouble(df.format(a));
		return a;
	}

}
