/*
 * Runs the SMS step of binding a card and paying. onCreate reads the card and phone extras, finds
 * the views, lets bindListeners attach handlers and create the countdown timer, starts the
 * countdown and registers an SMS receiver. Incoming messages are parsed into SmsCodeMessage and
 * offered in a dialog. Requests go through sendRequest and come back to onTransResult or
 * onTransFailed, which tell a resend reply from the bind-and-pay reply by its transcode.
 * Subclasses change the layout, listeners, dialog and submit request through the overridable hooks
 * while keeping this lifecycle.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevio.secure.customize.tc58.common.BaseActivity;
import com.zenbevio.secure.customize.tc58.constant.TransCode;
import com.zenbevio.secure.customize.tc58.domain.BankCard;
import com.zenbevio.secure.customize.tc58.domain.ErrorCode;
import com.zenbevio.secure.customize.tc58.domain.PayResult;
import com.zenbevio.secure.customize.tc58.sms.SmsCodeMessage;
import com.zenbevio.secure.customize.tc58.util.ActivityCollector;
import com.zenbevio.secure.customize.tc58.util.JsonUtil;
import com.zenbevio.secure.customize.tc58.util.StringUtils2;
import com.zenbevio.secure.customize.tc58.widget.LLInputEditText;
import com.zenbevio.secure.customize.tc58.widget.LLToast;

import org.json.JSONObject;

/**
 * 绑卡支付的短信验证（extra "PAY_CARD_REQ"是要绑定的卡，"intent_bound_phonenumb"是接收验证码的手机）：输入验证码、
 * 同意协议后提交，支付服务器校验验证码、绑定银行卡并支付。六十秒后可重新获取验证码；收到验证码短信时弹框填入。
 */
public class LLPayAuthSMS extends BaseActivity {
	/** 支付服务器：验证码不正确、验证码已失效 */
	static final String RET_SMS_WRONG = "3002";
	static final String RET_SMS_EXPIRED = "3003";

	BankCard payInfo;
	String phone;
	LLInputEditText smsCodeInput;
	Button submitButton;
	View resendButton;
	TextView resendText;
	TextView countdownText;
	View sendingIndicator;
	TextView smsHintText;
	ImageView smsHintIcon;
	CheckBox agreementCheckBox;
	CountDownTimer countDownTimer;
	/**
	 * Set on the first received code, so the dialog opens by itself only once per page. Later
	 * codes are shown only when the hint text is tapped.
	 */
	boolean smsDialogShown = false;
	/**
	 * Latest parsed code message, replaced on every new message.
	 */
	SmsCodeMessage dialogInfo;
	private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each message in the broadcast is parsed on its own. Those for which parse returns
			// null are skipped, and each one that parses calls onSmsCodeReceived.
			for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
				SmsCodeMessage message = SmsCodeMessage.parse(
						sms.getOriginatingAddress(), sms.getMessageBody());
				if (message != null) {
					onSmsCodeReceived(message);
				}
			}
		}
	};

	/**
	 * Hook for subclasses to swap the layout. onCreate looks every view up by the same ids, so a
	 * replacement layout must contain them all.
	 */
	protected String layoutName() {
		return "ll_pay_auth_sms";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId(layoutName()));
		// The card is used only when submitting; the phone is used in the hint text and in
		// requests.
		payInfo = (BankCard) getIntent().getSerializableExtra("PAY_CARD_REQ");
		phone = getIntent().getStringExtra("intent_bound_phonenumb");
		((TextView) findViewById(getViewId("ll_title_text")))
				.setText(getStringId("ll_safeguard_sms_summary"));
		smsCodeInput = (LLInputEditText) findViewById(getViewId("ll_sms_code_et"));
		submitButton = (Button) findViewById(getViewId("ll_pay_btn"));
		resendButton = findViewById(getViewId("ll_resend_sms_btn"));
		resendText = (TextView) findViewById(getViewId("ll_sms_tip_01"));
		countdownText = (TextView) findViewById(getViewId("ll_seconds_tx"));
		sendingIndicator = findViewById(getViewId("ll_sms_tip_02"));
		smsHintText = (TextView) findViewById(getViewId("ll_sms_tip"));
		smsHintIcon = (ImageView) findViewById(getViewId("result_tip"));
		// The hint shows the phone masked by maskPhone, not the full number.
		smsHintText.setText(String.format(getResources().getString(
				getStringId("ll_sms_sent_tip")), maskPhone(phone)));
		bindListeners();
		// bindListeners must come first because startCountDown calls start on the countDownTimer
		// that bindListeners creates.
		startCountDown();
		IntentFilter filter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
		// From API 26 the receiver is registered with RECEIVER_EXPORTED so system SMS broadcasts
		// can reach it. From API 19 it is registered without flags, and below API 19 it is not
		// registered at all.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			registerReceiver(smsReceiver, filter, Context.RECEIVER_EXPORTED);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			registerReceiver(smsReceiver, filter);
		}
	}

	protected void bindListeners() {
		// 61000 ms in total with a 1000 ms tick interval.
		countDownTimer = new PayAuthSmsCountDownTimer(this, 61000L, 1000L);
		smsCodeInput.addTextChangedListener(new PayAuthSmsCodeWatcher(this));
		agreementCheckBox = (CheckBox) findViewById(getViewId("ll_agreement_cb"));
		agreementCheckBox.setOnCheckedChangeListener(new PayAuthSmsCheckedListener(this));
		findViewById(getViewId("ll_agreement_tv")).setOnClickListener(
				new PayAuthSmsAgreementClickListener(this));
		findViewById(getViewId("ll_return_btn")).setOnClickListener(
				new PayAuthSmsBackClickListener(this));
		submitButton.setOnClickListener(new PayAuthSmsSubmitClickListener(this));
		resendButton.setOnClickListener(new PayAuthSmsResendClickListener(this));
	}

	@Override
	protected void onDestroy() {
		// Mirrors the registration check, since unregistering a receiver that was never registered
		// throws IllegalArgumentException.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			unregisterReceiver(smsReceiver);
		}
		// Cancelling stops further ticks from touching views after the activity is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	private static String maskPhone(String phone) {
		// Only an 11-character number is masked: 12345678901 becomes 123****8901. null and any
		// other length come back unchanged.
		if (phone != null && phone.length() == 11) {
			return phone.substring(0, 3) + "****" + phone.substring(7);
		}
		return phone;
	}

	/**
	 * 收到验证码短信：点提示文字可再次查看；第一次收到时直接弹框
	 */
	void onSmsCodeReceived(SmsCodeMessage message) {
		dialogInfo = message;
		// The hint text becomes clickable only after a code has arrived.
		smsHintText.setOnClickListener(new PayAuthSmsShowDialogClickListener(this));
		if (!smsDialogShown) {
			smsDialogShown = true;
			buildDialog(this, message).show();
		}
	}

	/**
	 * 显示收到的验证码，确定后填入并提交，取消时只填入
	 */
	Dialog buildDialog(Context context, SmsCodeMessage item) {
		// The body and cancel button come from newSmsDialog. This adds the confirm action and the
		// cancel listener, which LLPaySetPatternAuthSMS replaces with its own.
		Dialog dialog = newSmsDialog(context, item);
		dialog.findViewById(getViewId("ll_button1")).setOnClickListener(
				new PayAuthSmsDialogConfirmClickListener(this, dialog, item));
		dialog.setOnCancelListener(new PayAuthSmsCancelListener(this, item));
		return dialog;
	}

	protected Dialog newSmsDialog(Context context, SmsCodeMessage item) {
		View view = LayoutInflater.from(context).inflate(
				getLayoutId("ll_sms_intercept_dialog"), null);
		final Dialog dialog = new Dialog(context,
				getStyleId("ll_accredit_popupwindow_Dialog"));
		dialog.setContentView(view);
		((TextView) view.findViewById(getViewId("ll_alert_dialog_title")))
				.setText(getStringId("ll_dialog_title"));
		((TextView) view.findViewById(getViewId("ll_message"))).setText(item.body);
		view.findViewById(getViewId("ll_button2")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// cancel() rather than dismiss(), so the OnCancelListener set in
						// buildDialog runs.
						dialog.cancel();
					}
				});
		return dialog;
	}

	/**
	 * 开始重新获取验证码的倒计时：按钮变灰不可用，到时由倒计时恢复
	 */
	void startCountDown() {
		sendingIndicator.setVisibility(View.VISIBLE);
		smsHintText.setVisibility(View.VISIBLE);
		smsHintIcon.setVisibility(View.VISIBLE);
		countdownText.setVisibility(View.VISIBLE);
		resendText.setText(getStringId("ll_resend_sms_btn"));
		resendText.setTextColor(getResources().getColor(getColorId("ll_grey")));
		resendButton.setBackgroundColor(getResources().getColor(
				getColorId("ll_sms_btn_unenable")));
		resendButton.setEnabled(false);
		// Called from onCreate, after bindListeners has set countDownTimer.
		countDownTimer.start();
	}

	void cancelAndReturn() {
		// Null check because the timer exists only after bindListeners has run.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		// Also hides the custom keyboard before the page is left.
		smsCodeInput.hideCustomSoftInput();
	}

	/**
	 * Asks the server to send a new code to the phone for the given short card number. A
	 * successful reply lands in onTransResult under the send transcode.
	 */
	static void sendSmsCode(LLPayAuthSMS page, String phone, String shortCardNo) {
		JSONObject json = new JSONObject();
		JsonUtil.put(json, "oid_userno",
				JsonUtil.getString(getUserInfo(), "oid_userno"));
		JsonUtil.put(json, "tno_smscd", phone);
		JsonUtil.put(json, "short_bankcard", shortCardNo);
		JsonUtil.put(json, "transcode", TransCode.TRANS_VERIFYCODE_SEND.code);
		page.sendRequest(json, page.getResources().getString(
				page.getStringId("ll_authsendsms_processing")));
	}

	/**
	 * 检查验证码后提交：校验验证码、绑卡并支付
	 */
	void submitSmsCode() {
		String code = smsCodeInput.getText().toString().trim();
		// After trimming, the code must be exactly six digits: 123456 passes, while 12345 and
		// 12a456 fail and mark the input.
		if (!code.matches("\\d{6}")) {
			smsCodeInput.setError(true);
			LLToast.makeText(this, getResources().getString(
					getStringId("ll_valid_sms_code")), Toast.LENGTH_LONG,
					Gravity.CENTER).show();
			return;
		}
		smsCodeInput.setError(false);
		// Network is checked before submit is disabled, so the button stays usable when offline.
		if (!StringUtils2.isNetworkAvailable(this)) {
			showNetworkError(this);
			return;
		}
		submitButton.setEnabled(false);
		// The card converted to JSON forms the base of the request. Order info, user number,
		// phone, code and the bind-and-pay transcode are then added on top.
		JSONObject json = JsonUtil.toJsonObject(payInfo);
		putOrderInfo(json);
		JsonUtil.put(json, "oid_userno",
				JsonUtil.getString(getUserInfo(), "oid_userno"));
		JsonUtil.put(json, "tno_smscd", phone);
		JsonUtil.put(json, "verify_code", code);
		JsonUtil.put(json, "transcode", TransCode.TRANS_BANKCARD_BIND_PAY.code);
		sendRequest(json, getResources().getString(getStringId("ll_pay_processing")));
	}

	@Override
	public void onTransResult(JSONObject result) {
		// A successful resend stores the time since boot under send_sms_by_minitus and leaves the
		// page as it is. The stored value only compares meaningfully with elapsedRealtime until
		// the next reboot.
		if (TransCode.TRANS_VERIFYCODE_SEND.code.equals(JsonUtil.getString(
				result, "transcode"))) {
			getPrefs().edit().putLong("send_sms_by_minitus",
					SystemClock.elapsedRealtime()).commit();
			return;
		}
		// Any other success is the bind-and-pay reply: stop the timer, then show the success page
		// with the raw result.
		cancelAndReturn();
		Intent intent = new Intent(this, LLPaySuccess.class);
		intent.putExtra("pay_success", true);
		intent.putExtra("result_data", result.toString());
		startActivity(intent);
		finish();
	}

	@Override
	public void onTransFailed(JSONObject result) {
		// Re-enabled first, so every branch below leaves submit usable.
		submitButton.setEnabled(true);
		String retCode = JsonUtil.getString(result, "ret_code");
		if (RET_SMS_WRONG.equals(retCode) || RET_SMS_EXPIRED.equals(retCode)) {
			// A wrong or expired code keeps the page open so the user can retype or resend.
			smsCodeInput.setError(true);
			LLToast.makeText(this, getResources().getString(
					getStringId("ll_sms_code_error")), Toast.LENGTH_LONG,
					Gravity.CENTER).show();
		} else if ("999998".equals(retCode)) {
			// 999998 is tested before the 9999 prefix branch because it also starts with 9999. It
			// reports a timeout to the caller and closes every collected activity.
			returnPayResult(new PayResult(ErrorCode.PAY_TIMEOUT));
			ActivityCollector.finishAll();
		} else if (result == null
				|| retCode.startsWith("9999")
				|| TransCode.TRANS_VERIFYCODE_SEND.code.equals(JsonUtil
						.getString(result, "transcode"))) {
			// Null results, codes starting with 9999 and failed resend requests get the base
			// handling, and the page stays open.
			super.onTransFailed(result);
		} else {
			// Any other code is a failed payment, shown on LLPaySuccess with pay_success false and
			// the raw result.
			cancelAndReturn();
			Intent intent = new Intent(this, LLPaySuccess.class);
			intent.putExtra("pay_success", false);
			intent.putExtra("result_data", result.toString());
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK is what LLAgreement returns when its agree button is pressed. Here it ticks
		// the agreement box for request 6.
		if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
			agreementCheckBox.setChecked(true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is routed through the return button's click handler, so both exits behave the
			// same. Returning true consumes the key.
			findViewById(getViewId("ll_return_btn")).performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
