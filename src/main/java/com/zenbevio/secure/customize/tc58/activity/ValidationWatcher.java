/*
 * After any edit in the field it watches, posts a message with what 1 to bankInfo.handler, with
 * arg1 1 when isInputFilled is true and 2 otherwise; the text itself is left unchanged.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * 验证信息监听
 *
 */
class ValidationWatcher implements TextWatcher {
	final LLPayBankInfo bankInfo;
	
	ValidationWatcher(LLPayBankInfo bankActivity) {
		this.bankInfo = bankActivity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start,
			int count, int after) {}

	@Override
	public void afterTextChanged(Editable s) {
		Message msg = new Message();
		msg.what = 1;
		if (bankInfo.isInputFilled()) {
			msg.arg1 = 1;
		} else {
			msg.arg1 = 2;
		}
		bankInfo.handler.sendMessage(msg);
	}
}
