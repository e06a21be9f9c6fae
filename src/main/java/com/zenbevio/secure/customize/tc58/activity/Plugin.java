/*
 * Entry screen for a payment. onCreate takes the order JSON stored in MapStorage under
 * "<pid>_PayRequest" and records pid, order and user in BaseActivity's static state. It then sends
 * TRANS_PAY_INIT with selected order fields. A successful reply adds the server's password flags
 * to the order, records suspended banks, caches the bound cards and opens the card list or the
 * add-card screen. A failed reply goes back to the caller as a PayResult, and all plugin screens
 * close.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zenbevio.secure.customize.tc58.common.BaseActivity;
import com.zenbevio.secure.customize.tc58.common.MapStorage;
import com.zenbevio.secure.customize.tc58.constant.TransCode;
import com.zenbevio.secure.customize.tc58.domain.BankCard;
import com.zenbevio.secure.customize.tc58.domain.BankCardSuspend;
import com.zenbevio.secure.customize.tc58.domain.PayResult;
import com.zenbevio.secure.customize.tc58.util.ActivityCollector;
import com.zenbevio.secure.customize.tc58.util.JsonUtil;
import com.zenbevio.secure.customize.tc58.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付插件的入口，由支付服务通过调用方的回调启动（extra "CallingPid"）。取出该进程提交的订单，向支付服务器查询
 * 用户的支付设置和已绑定的银行卡，有卡时进入卡列表，没有时进入添加银行卡。
 */
public class Plugin extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A missing extra gives 0, which makes the lookup key "0_PayRequest".
		int pid = getIntent().getIntExtra("CallingPid", 0);
		JSONObject order = JsonUtil.toJsonObject(MapStorage.getMap().get(
				pid + "_PayRequest"));
		JSONObject user = new JSONObject();
		JsonUtil.put(user, "oid_userno", JsonUtil.getString(order, "oid_userno"));
		// Must run before super.onCreate, because BaseActivity.onCreate builds callbackKey from
		// callingPid; startPayment also clears dataCache, so cards from an earlier payment are not
		// reused.
		startPayment(pid, order, user);
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("ll_scanning"));

		JSONObject json = new JSONObject();
		// Only these seven order fields go into the init request; any other keys in the order are
		// not sent here.
		for (String key : new String[] { "oid_userno", "oid_partner",
				"busi_partner", "no_order", "dt_order", "money_order",
				"name_goods" }) {
			JsonUtil.put(json, key, JsonUtil.getString(order, key));
		}
		JsonUtil.put(json, "transcode", TransCode.TRANS_PAY_INIT.code);
		sendRequest(json, getResources().getString(getStringId("ll_start_load")));
	}

	@Override
	public void onTransResult(JSONObject result) {
		// getOrderInfo returns the same object stored by startPayment, so these puts change the
		// shared order that later screens read.
		JSONObject order = getOrderInfo();
		for (String key : new String[] { "need_signcode", "need_paypasswd",
				"mod_passwd" }) {
			JsonUtil.put(order, key, JsonUtil.getString(result, key));
		}
		BankCardSuspend.setSuspended(result.optJSONArray("suspend_banks"));
		List<BankCard> cards = parseCards(result.optJSONArray("bindcard_info"));
		dataCache.put("bindcard_info", cards);
		// An empty list, including the case of a missing or non-array bindcard_info, leads to the
		// add-card screen.
		Intent intent = new Intent(this, cards.isEmpty() ? LLPayBankInfo.class
				: LLPayBankList.class);
		intent.putExtra("turn_prepage", "Plugin");
		startActivity(intent);
		finish();
	}

	@Override
	public void onTransFailed(JSONObject result) {
		super.onTransFailed(result);
		String retCode = JsonUtil.getString(result, "ret_code");
		String retMsg = JsonUtil.getString(result, "ret_msg");
		// With no ret_code in the reply, the caller receives code 999996 with the local
		// network-error text, so it never gets an empty code.
		if (StringUtils2.isEmpty(retCode)) {
			retCode = "999996";
			retMsg = getResources().getString(getStringId("ll_net_error_msg"));
		}
		returnPayResult(new PayResult(retCode, retMsg));
		ActivityCollector.finishAll();
	}

	/**
	 * Builds BankCard objects from the bindcard_info array; non-object entries are skipped and a
	 * null array gives an empty list, never null, which the isEmpty check in onTransResult relies
	 * on.
	 */
	private static List<BankCard> parseCards(JSONArray array) {
		List<BankCard> cards = new ArrayList<BankCard>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item == null) {
				continue;
			}
			BankCard card = new BankCard();
			card.setId(item.optLong("id"));
			card.setAgreementno(JsonUtil.getString(item, "agreementno"));
			card.setBank_code(JsonUtil.getString(item, "bank_code"));
			card.setBank_name(JsonUtil.getString(item, "bank_name"));
			card.setCard_no(JsonUtil.getString(item, "card_no"));
			card.setCard_type(JsonUtil.getString(item, "card_type"));
			card.setBind_phone(JsonUtil.getString(item, "bind_phone"));
			cards.add(card);
		}
		return cards;
	}
}
