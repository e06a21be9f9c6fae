/*
 * Handles the title-bar back button by passing a synthetic Back key-down to
 * LLPayBankInfo.onKeyDown, so the activity's own Back handling decides what happens.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 标题栏返回按钮，与返回键相同
 */
class ReturnClickListener implements OnClickListener {
	final LLPayBankInfo bankInfo;

	ReturnClickListener(LLPayBankInfo bankActivity) {
		this.bankInfo = bankActivity;
	}

	@Override
	public void onClick(View v) {
		bankInfo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(
				KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
