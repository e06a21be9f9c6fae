/*
 * Pays an order with an already bound card. On create it either sends the payment straight away,
 * when the order says need_signcode is true, or waits for a drawn pattern. A pattern of at least
 * four cells is hashed with MD5 and sent with the card's agreement number. Success and payment
 * failure both end on LLPaySuccess, while a wrong pattern keeps the user here to draw again.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zenbevio.secure.customize.tc58.common.BaseActivity;
import com.zenbevio.secure.customize.tc58.constant.TransCode;
import com.zenbevio.secure.customize.tc58.domain.BankCard;
import com.zenbevio.secure.customize.tc58.domain.ErrorCode;
import com.zenbevio.secure.customize.tc58.domain.PayResult;
import com.zenbevio.secure.customize.tc58.util.ActivityCollector;
import com.zenbevio.secure.customize.tc58.util.JsonUtil;
import com.zenbevio.secure.customize.tc58.util.Md5Util;
import com.zenbevio.secure.customize.tc58.widget.LLLockPatternView;

import org.json.JSONObject;

/**
 * 用已绑定的卡（extra "PAY_CARD_REQ"）支付：绘制手势密码后连同卡的协议号发给支付服务器。还没有设置手势密码的用户
 * （need_signcode为true）直接支付。结果页是LLPaySuccess。
 */
public class LLPayCheckPatternLock extends BaseActivity implements
		LLLockPatternView.OnPatternListener, View.OnClickListener {
	/** 支付服务器：手势密码不正确 */
	static final String RET_PATTERN_WRONG = "3005";

	private TextView messageText;
	private LLLockPatternView patternView;
	private TextView returnButton;
	private TextView forgetText;
	private BankCard payCard;
	/**
	 * Handed unchanged to LLPaySetPipeCode when the forget link is tapped.
	 */
	private BankCard firstCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("ll_privacy_check_pattern"));
		payCard = (BankCard) getIntent().getSerializableExtra("PAY_CARD_REQ");
		firstCard = (BankCard) getIntent().getSerializableExtra("BIND_FIRSTCARD");
		((TextView) findViewById(getViewId("ll_title_text")))
				.setText(getStringId("ll_checkpattern_title"));
		returnButton = (TextView) findViewById(getViewId("ll_return_btn"));
		messageText = (TextView) findViewById(getViewId("ll_lock_top_msg"));
		patternView = (LLLockPatternView) findViewById(getViewId("ll_lockerAni"));
		forgetText = (TextView) findViewById(getViewId("ll_forget_password"));
		returnButton.setOnClickListener(this);
		forgetText.setOnClickListener(this);
		// need_signcode is compared with the string true; any other value asks for a pattern.
		if ("true".equals(JsonUtil.getString(getOrderInfo(), "need_signcode"))) {
			// 还没有手势密码，不用验证
			patternView.setVisibility(View.GONE);
			forgetText.setVisibility(View.GONE);
			messageText.setText(getStringId("ll_pay_processing"));
			// An empty string is sent as pwd_pattern, and the pattern view is never armed.
			pay("");
		} else {
			messageText.setText(getStringId("ll_patternlock_short_desc"));
			patternView.setOnPatternListener(this);
		}
	}

	@Override
	public void onPatternStart() {
		messageText.setText(getStringId("ll_patternlock_short_desc"));
		messageText.setTextColor(getResources().getColor(getColorId("ll_lightblack")));
	}

	@Override
	public void onPatternDetected(String pattern, int cellCount) {
		// Fewer than four cells is rejected locally with no request: 3 cells shows the length tip,
		// 4 goes on.
		if (cellCount < 4) {
			showPatternError("ll_password_pro_tip_text_length");
			return;
		}
		// Input is locked while the request runs and unlocked at the start of onTransFailed. Only
		// the MD5 digest of the pattern string is sent.
		patternView.setInputEnabled(false);
		pay(new Md5Util().digest(pattern));
	}

	private void showPatternError(String messageName) {
		messageText.setText(getStringId(messageName));
		messageText.setTextColor(getResources().getColor(getColorId("ll_net_float_red")));
		patternView.setDisplayMode(LLLockPatternView.DisplayMode.Wrong);
		messageText.startAnimation(AnimationUtils.loadAnimation(this,
				getResources().getIdentifier("ll_shake", "anim", getPackageName())));
	}

	private void pay(String patternMd5) {
		JSONObject json = new JSONObject();
		putOrderInfo(json);
		JsonUtil.put(json, "oid_userno", JsonUtil.getString(getUserInfo(), "oid_userno"));
		// payCard must be present; its agreement number names the bound card to charge.
		JsonUtil.put(json, "agreementno", payCard.getAgreementno());
		JsonUtil.put(json, "pwd_pattern", patternMd5);
		JsonUtil.put(json, "transcode", TransCode.TRANS_BANKCARD_PAY.code);
		sendRequest(json, getResources().getString(getStringId("ll_pay_processing")));
	}

	@Override
	public void onTransResult(JSONObject result) {
		Intent intent = new Intent(this, LLPaySuccess.class);
		intent.putExtra("pay_success", true);
		intent.putExtra("result_data", result.toString());
		startActivity(intent);
		finish();
	}

	@Override
	public void onTransFailed(JSONObject result) {
		patternView.setInputEnabled(true);
		String retCode = JsonUtil.getString(result, "ret_code");
		// A wrong pattern shows the error and keeps input enabled for another attempt.
		if (RET_PATTERN_WRONG.equals(retCode)) {
			showPatternError("ll_pattern_authPattern_incorrect");
		} else if ("999998".equals(retCode)) {
			// 999998 is handled before the 9999 prefix test because it matches that prefix as
			// well. It returns a timeout to the caller and closes all collected activities.
			returnPayResult(new PayResult(ErrorCode.PAY_TIMEOUT));
			ActivityCollector.finishAll();
		} else if (result == null || retCode.startsWith("9999")) {
			// Null results and codes starting with 9999 get the base handling.
			super.onTransFailed(result);
		} else {
			// Any other code is a payment failure, passed to the result page with pay_success
			// false.
			Intent intent = new Intent(this, LLPaySuccess.class);
			intent.putExtra("pay_success", false);
			intent.putExtra("result_data", result.toString());
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == returnButton) {
			finish();
			// Applied after finish so the closing transition uses the slide animations looked up
			// by name.
			overridePendingTransition(getResources().getIdentifier(
					"ll_slide_close_enter", "anim", getPackageName()),
					getResources().getIdentifier("ll_slide_close_exit",
							"anim", getPackageName()));
		} else if (v == forgetText) {
			Intent intent = new Intent(this, LLPaySetPipeCode.class);
			intent.putExtra("BIND_FIRSTCARD", firstCard);
			startActivity(intent);
		}
	}
}
