/*
 * Sets or resets the gesture password in two draws held in mode and pattern. The first valid draw
 * is stored and switches mode to 1, and the second must match it exactly. Only after a match is
 * the MD5 digest sent to the server. Success marks the order as no longer needing a pattern setup
 * and records gesture_pwd in preferences. Failure returns to mode 0 so both draws start over.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevio.secure.customize.tc58.common.BaseActivity;
import com.zenbevio.secure.customize.tc58.constant.TransCode;
import com.zenbevio.secure.customize.tc58.util.JsonUtil;
import com.zenbevio.secure.customize.tc58.util.Md5Util;
import com.zenbevio.secure.customize.tc58.widget.LLLockPatternView;
import com.zenbevio.secure.customize.tc58.widget.LLToast;

import org.json.JSONObject;

/**
 * 设置（extra "reset"为true时是重设）手势密码：同一图案画两次，一致后保存到支付服务器。mode为0时画第一次，
 * 为1时画第二次确认；pattern是第一次画的图案。
 */
public class LLPayPatternLock extends BaseActivity implements
		LLLockPatternView.OnPatternListener {
	int mode = 0;
	String pattern = "";
	TextView messageText;
	LLLockPatternView patternView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("ll_privacy_pattern_lock"));
		boolean reset = getIntent().getBooleanExtra("reset", false);
		((TextView) findViewById(getViewId("ll_title_text")))
				.setText(getStringId(reset ? "ll_resetpattern_title"
						: "ll_setpattern_title"));
		findViewById(getViewId("ll_return_btn")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		messageText = (TextView) findViewById(getViewId("ll_lock_top_msg"));
		messageText.setText(getStringId("ll_pattern_setting"));
		patternView = (LLLockPatternView) findViewById(getViewId("ll_lockerAni"));
		patternView.setOnPatternListener(this);
	}

	@Override
	public void onPatternStart() {
		messageText.setText(getStringId(mode == 0 ? "ll_pattern_setting"
				: "ll_reset_pattern_setting"));
	}

	@Override
	public void onPatternDetected(String drawn, int cellCount) {
		// Fewer than four cells is rejected in either mode without changing mode or the stored
		// pattern.
		if (cellCount < 4) {
			showError("ll_password_pro_tip_text_length",
					new PatternClearAnimationListener(this));
		} else if (mode == 0) {
			// Example: a first draw of 5 cells is stored, mode becomes 1, and the view clears for
			// the confirming draw.
			pattern = drawn;
			mode = 1;
			messageText.setText(getStringId("ll_pattern_confirmPattern"));
			patternView.clearPattern();
		} else if (!pattern.equals(drawn)) {
			showError("ll_pattern_confirmPattern_incorrect",
					new PatternStateResetAnimationListener(this));
		} else {
			// Input stays locked until onTransFailed unlocks it. On success the page finishes
			// instead.
			patternView.setInputEnabled(false);
			JSONObject json = new JSONObject();
			JsonUtil.put(json, "oid_userno",
					JsonUtil.getString(getUserInfo(), "oid_userno"));
			JsonUtil.put(json, "pwd_pattern", new Md5Util().digest(drawn));
			JsonUtil.put(json, "transcode", TransCode.TRANS_PATTERN_SET.code);
			sendRequest(json, getResources().getString(
					getStringId("ll_savepwd_processing")));
		}
	}

	private void showError(String messageName, Animation.AnimationListener then) {
		messageText.setText(getStringId(messageName));
		patternView.setDisplayMode(LLLockPatternView.DisplayMode.Wrong);
		Animation shake = AnimationUtils.loadAnimation(this, getResources()
				.getIdentifier("ll_shake", "anim", getPackageName()));
		// The listener is attached before starting so it receives the end of this shake.
		shake.setAnimationListener(then);
		messageText.startAnimation(shake);
	}

	@Override
	public void onTransResult(JSONObject result) {
		// need_signcode is the value LLPayCheckPatternLock reads to decide whether to ask for a
		// pattern.
		JsonUtil.put(getOrderInfo(), "need_signcode", "false");
		// apply() writes asynchronously, so the page can finish right after.
		getPrefs().edit().putBoolean("gesture_pwd", true).apply();
		LLToast.makeText(this,
				getResources().getString(getStringId("ll_pattern_set_success")),
				Toast.LENGTH_LONG, Gravity.CENTER).show();
		finish();
	}

	@Override
	public void onTransFailed(JSONObject result) {
		super.onTransFailed(result);
		patternView.setInputEnabled(true);
		// Resets both state fields so the user repeats the whole two-draw setup.
		mode = 0;
		pattern = "";
		patternView.clearPattern();
		messageText.setText(getStringId("ll_pattern_set_failure"));
	}
}
