/*
 * Starts the SMS that lets the user reset the gesture password. onCreate first picks a card: the
 * intent extra if present, otherwise the first entry of the shared bound-card list. It then sends
 * a TRANS_VERIFYCODE_SEND request, and the base class routes the reply to onTransResult or
 * onTransFailed. On success the send time is stored and the card goes to the SMS entry screen. On
 * failure, or when no card exists, the screen shows the message and closes.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.zenbevio.secure.customize.tc58.common.BaseActivity;
import com.zenbevio.secure.customize.tc58.constant.TransCode;
import com.zenbevio.secure.customize.tc58.domain.BankCard;
import com.zenbevio.secure.customize.tc58.util.JsonUtil;
import com.zenbevio.secure.customize.tc58.util.StringUtils2;

import java.util.List;

import org.json.JSONObject;

/**
 * 通过短信重设手势密码：向银行卡（extra "BIND_FIRSTCARD"，没有时取第一张已绑定的卡）的预留手机发送验证码，
 * 然后在LLPaySetPatternAuthSMS中输入
 */
public class LLPaySetPipeCode extends BaseActivity {
	/**
	 * Set only in onCreate; onTransResult reads it and is reached only after a request built from
	 * a non-null card.
	 */
	private BankCard card;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("ll_scanning"));
		card = (BankCard) getIntent().getSerializableExtra("BIND_FIRSTCARD");
		List<BankCard> cards = getBindCards();
		if (card == null && cards != null && !cards.isEmpty()) {
			card = cards.get(0);
		}
		// Going through onTransFailed shows the toast and finishes the activity without sending
		// anything; the return keeps the request code below from dereferencing a null card.
		if (card == null) {
			// 没有可以接收验证码的银行卡
			JSONObject noCard = new JSONObject();
			JsonUtil.put(noCard, "ret_msg",
					getResources().getString(getStringId("ll_sendsms_failure")));
			onTransFailed(noCard);
			return;
		}
		JSONObject json = new JSONObject();
		JsonUtil.put(json, "oid_userno", JsonUtil.getString(getUserInfo(), "oid_userno"));
		JsonUtil.put(json, "tno_smscd", card.getBind_phone());
		// Only the shortened card number is sent, not the stored card_no itself.
		JsonUtil.put(json, "short_bankcard", StringUtils2.getShortCardNo(card.getCard_no()));
		JsonUtil.put(json, "transcode", TransCode.TRANS_VERIFYCODE_SEND.code);
		sendRequest(json, getResources().getString(getStringId("ll_sendsms_processing")));
	}

	@Override
	public void onTransResult(JSONObject result) {
		// elapsedRealtime counts from boot and is unaffected by wall-clock changes; commit writes
		// synchronously before the next screen starts.
		getPrefs().edit().putLong("send_sms_by_minitus",
				SystemClock.elapsedRealtime()).commit();
		Intent intent = new Intent(this, LLPaySetPatternAuthSMS.class);
		intent.putExtra("intent_bound_phonenumb", card.getBind_phone());
		intent.putExtra("PAY_CARD_REQ", card);
		startActivity(intent);
		// Finishing removes this loading screen so Back from the SMS screen does not land on it.
		finish();
	}

	@Override
	public void onTransFailed(JSONObject result) {
		super.onTransFailed(result);
		finish();
	}
}
