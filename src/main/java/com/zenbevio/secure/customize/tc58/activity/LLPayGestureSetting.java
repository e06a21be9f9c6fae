/*
 * Explains gesture passwords before one is set. Any click other than the return button opens
 * LLAuthCardID without a reset flag, so that page treats it as a first setup.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenbevio.secure.customize.tc58.common.BaseActivity;

/**
 * 手势密码设置的说明页：验证身份证号后四位（LLAuthCardID）后设置手势密码
 */
public class LLPayGestureSetting extends BaseActivity implements
		View.OnClickListener {
	private View returnButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("ll_privacy_init_pattern"));
		((TextView) findViewById(getViewId("ll_title_text")))
				.setText(getStringId("ll_settting_gesture_title"));
		returnButton = findViewById(getViewId("ll_return_btn"));
		returnButton.setOnClickListener(this);
		findViewById(getViewId("ll_locker_init_set")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both branches fall through to finish, so this page closes whether the user goes on or
		// goes back.
		if (v != returnButton) {
			startActivity(new Intent(this, LLAuthCardID.class));
		}
		finish();
	}
}
