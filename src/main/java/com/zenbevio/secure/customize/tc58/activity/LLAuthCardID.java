/*
 * Asks for the last four characters of the ID card and has the payment server check them before a
 * gesture password is set. Listener objects attached in onCreate handle typing, submit, back and
 * close. The request is built by the static verifyCardId and sent through sendRequest, whose
 * outcome arrives in onTransResult or onTransFailed. On success the page replaces itself with
 * LLPayPatternLock and forwards the reset flag.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.zenbevio.secure.customize.tc58.common.BaseActivity;
import com.zenbevio.secure.customize.tc58.constant.TransCode;
import com.zenbevio.secure.customize.tc58.util.JsonUtil;
import com.zenbevio.secure.customize.tc58.widget.LLInputEditText;

import org.json.JSONObject;

/**
 * 设置（或extra "reset"为true时重设）手势密码前验证身份：输入绑卡时所用身份证号的后四位，支付服务器核对通过后进入
 * LLPayPatternLock
 */
public class LLAuthCardID extends BaseActivity {
	LLInputEditText cardIdInput;
	Button submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("ll_pay_auth_card_id"));
		((TextView) findViewById(getViewId("ll_title_text")))
				.setText(getStringId("ll_security_title"));
		cardIdInput = (LLInputEditText) findViewById(getViewId("ll_et_id_card"));
		submitButton = (Button) findViewById(getViewId("ll_next_btn"));
		cardIdInput.addTextChangedListener(new AuthCardIdTextWatcher(this));
		submitButton.setOnClickListener(new AuthCardIdSubmitClickListener(this));
		findViewById(getViewId("ll_return_btn")).setOnClickListener(
				new AuthCardIdBackClickListener(this));
		findViewById(getViewId("ll_dont_setting_btn")).setOnClickListener(
				new AuthCardIdCloseClickListener(this));
	}

	/**
	 * 没有网络时提示，输入保留，可再次提交
	 */
	void promptCardIdInput(Context context) {
		showNetworkError(context);
	}

	/**
	 * Builds the check from the stored user number, the ID auth transcode and the last four
	 * characters upper-cased, so 123x is sent as 123X. The processing text is shown while the
	 * request runs.
	 */
	static void verifyCardId(LLAuthCardID page, String lastFour) {
		JSONObject json = new JSONObject();
		JsonUtil.put(json, "oid_userno",
				JsonUtil.getString(getUserInfo(), "oid_userno"));
		JsonUtil.put(json, "idcard_last4", lastFour.toUpperCase());
		JsonUtil.put(json, "transcode", TransCode.TRANS_IDCARD_AUTH.code);
		page.sendRequest(json, page.getResources().getString(
				page.getStringId("ll_authidcard_processing")));
	}

	@Override
	public void onTransResult(JSONObject result) {
		Intent intent = new Intent(this, LLPayPatternLock.class);
		// Passes the caller's reset flag along, defaulting to false when the extra is absent.
		intent.putExtra("reset", getIntent().getBooleanExtra("reset", false));
		startActivity(intent);
		// Finishing here keeps this check page off the back stack once it has passed.
		finish();
	}

	@Override
	public void onTransFailed(JSONObject result) {
		super.onTransFailed(result);
		// After the base failure handling, submit is re-enabled and the input marked wrong so the
		// user can correct it and try again.
		submitButton.setEnabled(true);
		cardIdInput.setError(true);
	}
}
