/*
 * Handles the bank-info Next button: it hides the keyboard, and only when LLPayBankInfo's
 * validation passes does it log and request the SMS code.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 下一步：检查当前选项卡的输入，通过后获取短信验证码
 */
class NextClickListener implements OnClickListener {
	final LLPayBankInfo bankInfo;

	NextClickListener(LLPayBankInfo bankActivity) {
		this.bankInfo = bankActivity;
	}

	@Override
	public void onClick(View v) {
		bankInfo.hideSoftInput();
		if (bankInfo.validateInputs()) {
			bankInfo.sendLogBroadcast();
			bankInfo.requestSmsCode();
		}
	}
}
