/*
 * Keeps a static set of keys of the form bank_code + "_" + card_type; setSuspended replaces the
 * whole set from the init reply, and isSuspend tests membership.
 */
package com.zenbevio.secure.customize.tc58.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * 暂停服务的银行：支付服务器在初始化应答的suspend_banks中给出（bank_code和card_type），列表中置灰不可选
 */
public class BankCardSuspend {
	private static final Set<String> suspended = new HashSet<String>();

	public static synchronized void setSuspended(JSONArray banks) {
		// Cleared first, so a bank dropped from a newer reply is no longer suspended; a null array
		// leaves the set empty.
		suspended.clear();
		for (int i = 0; banks != null && i < banks.length(); i++) {
			JSONObject bank = banks.optJSONObject(i);
			if (bank != null) {
				// optString yields "" for missing fields; for example, {"bank_code":"03080000"}
				// stores "03080000_".
				suspended.add(bank.optString("bank_code") + "_"
						+ bank.optString("card_type"));
			}
		}
	}

	public static synchronized boolean isSuspend(String bankCode, String cardType) {
		return suspended.contains(bankCode + "_" + cardType);
	}
}
