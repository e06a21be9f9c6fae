/*
 * Reuses the LLPayAuthSMS lifecycle, including the countdown, SMS receiver and dialog, to verify a
 * code before the gesture password is reset. Its own layout and listeners replace the pay and
 * agreement handlers. Submit sends a verify-code check instead of bind-and-pay, and a passed check
 * opens LLPayPatternLock in reset mode. Other replies and the known SMS error codes fall back to
 * the parent handling.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.zenbevio.secure.customize.tc58.constant.TransCode;
import com.zenbevio.secure.customize.tc58.sms.SmsCodeMessage;
import com.zenbevio.secure.customize.tc58.util.JsonUtil;
import com.zenbevio.secure.customize.tc58.widget.LLToast;

import org.json.JSONObject;

/**
 * 重设手势密码时的短信验证：验证码发到银行卡的预留手机，支付服务器核对通过后进入LLPayPatternLock重新设置
 */
public class LLPaySetPatternAuthSMS extends LLPayAuthSMS {

	@Override
	protected String layoutName() {
		return "ll_findpattern_auth_sms";
	}

	@Override
	protected void bindListeners() {
		// Must assign countDownTimer here because the parent onCreate starts it right after
		// bindListeners. No agreement checkbox is bound on this page.
		countDownTimer = new SetPatternSmsCountDownTimer(this, 61000L, 1000L);
		smsCodeInput.addTextChangedListener(new SetPatternSmsCodeWatcher(this));
		findViewById(getViewId("ll_return_btn")).setOnClickListener(
				new SetPatternSmsCancelClickListener(this));
		submitButton.setOnClickListener(new SetPatternSmsSubmitClickListener(this));
		resendButton.setOnClickListener(new SetPatternSmsResendClickListener(this));
	}

	@Override
	Dialog buildDialog(Context context, SmsCodeMessage item) {
		Dialog dialog = newSmsDialog(context, item);
		dialog.findViewById(getViewId("ll_button1")).setOnClickListener(
				new SetPatternSmsDialogClickListener(this, dialog, item));
		// This page's own cancel listener replaces the parent's.
		dialog.setOnCancelListener(new SetPatternSmsCancelListener(this));
		return dialog;
	}

	@Override
	void submitSmsCode() {
		// Same six-digit rule as the parent; unlike the parent, there is no network check before
		// sending.
		String code = smsCodeInput.getText().toString().trim();
		if (!code.matches("\\d{6}")) {
			smsCodeInput.setError(true);
			LLToast.makeText(this, getResources().getString(
					getStringId("ll_valid_sms_code")), Toast.LENGTH_LONG,
					Gravity.CENTER).show();
			return;
		}
		submitButton.setEnabled(false);
		JSONObject json = new JSONObject();
		JsonUtil.put(json, "oid_userno",
				JsonUtil.getString(getUserInfo(), "oid_userno"));
		JsonUtil.put(json, "tno_smscd", phone);
		JsonUtil.put(json, "verify_code", code);
		JsonUtil.put(json, "transcode", TransCode.TRANS_VERIFYCODE_CHECK.code);
		sendRequest(json, getResources().getString(getStringId("ll_system_processing")));
	}

	@Override
	public void onTransResult(JSONObject result) {
		// Only a passed verify-code check moves on; the page replaces itself with LLPayPatternLock
		// in reset mode.
		if (TransCode.TRANS_VERIFYCODE_CHECK.code.equals(JsonUtil.getString(
				result, "transcode"))) {
			cancelAndReturn();
			Intent intent = new Intent(this, LLPayPatternLock.class);
			intent.putExtra("reset", true);
			startActivity(intent);
			finish();
		} else {
			// Other replies, such as a successful resend, take the parent path, which records the
			// send time.
			super.onTransResult(result);
		}
	}

	@Override
	public void onTransFailed(JSONObject result) {
		String retCode = JsonUtil.getString(result, "ret_code");
		// Wrong or expired codes and 999998 get the parent handling: an error toast, or a timeout
		// result with every activity closed.
		if (RET_SMS_WRONG.equals(retCode) || RET_SMS_EXPIRED.equals(retCode)
				|| "999998".equals(retCode)) {
			super.onTransFailed(result);
		} else {
			// Any other failure re-enables submit and shows the server's ret_msg, or the generic
			// network message when that text is empty.
			submitButton.setEnabled(true);
			LLToast.makeText(this, JsonUtil.getString(result, "ret_msg").length() > 0
					? JsonUtil.getString(result, "ret_msg")
					: getResources().getString(getStringId("ll_net_error_msg")),
					Toast.LENGTH_LONG, Gravity.CENTER).show();
		}
	}
}
