/*
 * Shows no screen: it immediately opens LLAuthCardID with reset set to true and finishes itself,
 * so it never stays on the back stack.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zenbevio.secure.customize.tc58.common.BaseActivity;

/**
 * 找回手势密码：验证身份证号后四位（LLAuthCardID）后重新设置
 */
public class LLPayFindPassword extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, LLAuthCardID.class);
		intent.putExtra("reset", true);
		startActivity(intent);
		finish();
	}
}
