/*
 * Builds two bank lists once from the static BANKS table. Every bank goes into the debit list, and
 * banks whose fourth column is "1" also go into the credit list. A lazily created singleton holds
 * both lists. Logo names come from the same table by bank code, while logo URLs and icon md5
 * values are worked out on each call.
 */
package com.zenbevio.secure.customize.tc58.domain;

import android.content.Context;

import com.zenbevio.secure.customize.tc58.util.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持的银行（借记卡、信用卡）及其图标。图标是应用中的drawable（sp_b_*）；表中没有图标的银行从支付服务器的
 * banklogo/路径下载。
 */
public class BankCardCacheManager {
	/**
	 * 银行编号, 名称, 图标drawable, 是否支持信用卡
	 */
	private static final String[][] BANKS = {
			{ "01020000", "中国工商银行", "sp_b_icbc", "1" },
			{ "01030000", "中国农业银行", "sp_b_abc", "1" },
			{ "01040000", "中国银行", "sp_b_boc", "1" },
			{ "01050000", "中国建设银行", "sp_b_ccb", "1" },
			{ "03010000", "交通银行", "sp_b_comm", "1" },
			{ "03080000", "招商银行", "sp_b_cmb", "1" },
			{ "01000000", "中国邮政储蓄银行", "sp_b_psbc", "0" },
			{ "03020000", "中信银行", "sp_b_citic", "1" },
			{ "03030000", "中国光大银行", "sp_b_cebb", "1" },
			{ "03040000", "华夏银行", "sp_b_hx", "1" },
			{ "03050000", "中国民生银行", "sp_b_cmbc", "1" },
			{ "03060000", "广发银行", "sp_b_gdb", "1" },
			{ "03070000", "平安银行", "sp_b_spa", "1" },
			{ "03090000", "兴业银行", "sp_b_cib", "1" },
			{ "03100000", "浦发银行", "sp_b_spdb", "1" },
			{ "04031000", "北京银行", "sp_b_bj", "1" },
			{ "04012900", "上海银行", "sp_b_sh", "1" },
			{ "04083320", "宁波银行", "sp_b_nb", "0" },
			{ "04243010", "南京银行", "sp_b_njcb", "0" },
			{ "05083000", "江苏银行", "sp_b_js", "0" },
			{ "04123330", "温州银行", "sp_b_wzcb", "0" },
			{ "04145210", "汉口银行", "sp_b_whccb", "0" },
			{ "04213380", "金华银行", "sp_b_jh", "0" } };

	private static BankCardCacheManager instance;

	private final List<BankCardItem> debitList = new ArrayList<BankCardItem>();
	private final List<BankCardItem> creditList = new ArrayList<BankCardItem>();

	/**
	 * Table order is kept in both lists; for example, the postal savings bank has "0" in its
	 * fourth column, so it appears only in debitList.
	 */
	private BankCardCacheManager() {
		for (String[] bank : BANKS) {
			debitList.add(new BankCardItem(bank[0], bank[1], "0"));
			if ("1".equals(bank[3])) {
				creditList.add(new BankCardItem(bank[0], bank[1], "1"));
			}
		}
	}

	/**
	 * synchronized so concurrent first calls cannot create two instances.
	 */
	public static synchronized BankCardCacheManager get(Context context) {
		if (instance == null) {
			instance = new BankCardCacheManager();
		}
		return instance;
	}

	/**
	 * Returns the live list, so a caller that modifies it changes the shared instance.
	 */
	public List<BankCardItem> getDebitList() {
		return debitList;
	}

	public List<BankCardItem> getCreditList() {
		return creditList;
	}

	/**
	 * 银行图标的drawable名称，未知银行返回null
	 */
	public String getLogoByCode(String bankCode) {
		// Searches only the table, whatever the card type.
		for (String[] bank : BANKS) {
			if (bank[0].equals(bankCode)) {
				return bank[2];
			}
		}
		return null;
	}

	public String getLogoUrlByCode(String bankCode) {
		// For example, code 01020000 gives the base URL followed by "banklogo/01020000.png".
		return AppConfig.getInstance().getBaseUrl() + "banklogo/" + bankCode
				+ ".png";
	}

	/**
	 * 图标的md5，用作缓存键；应用内的表不带md5，各卡种相同
	 */
	public String getIconMD5(String bankCode, String cardType) {
		// Any cardType other than "1", including null, searches the debit list.
		List<BankCardItem> list = "1".equals(cardType) ? creditList : debitList;
		for (BankCardItem item : list) {
			if (item.getCode().equals(bankCode)) {
				return item.icon_md5;
			}
		}
		// An unknown bank gives the empty string, the same value a known bank's default icon_md5
		// holds.
		return "";
	}
}
