/*
 * Holds an immutable name and card type for one bank, plus two public mutable fields; getCode
 * returns bankcode, so assigning that field changes the code that lookups compare against.
 */
package com.zenbevio.secure.customize.tc58.domain;

/**
 * 银行选择列表中的一家银行
 */
public class BankCardItem {
	public String bankcode;
	/**
	 * Starts empty; BankCardCacheManager.getIconMD5 returns it unchanged.
	 */
	public String icon_md5 = "";
	private final String name;
	/**
	 * "0" debit card, "1" credit card
	 */
	private final String cardType;

	public BankCardItem(String bankcode, String name, String cardType) {
		this.bankcode = bankcode;
		this.name = name;
		this.cardType = cardType;
	}

	public String getCode() {
		return bankcode;
	}

	public String getName() {
		return name;
	}

	public String getCardType() {
		return cardType;
	}
}
