/*
 * Reformats creditPhoneInput with StringUtils2.formatCardNumber after each edit and keeps the last
 * formatted text in bankInfo.payTypeHint. Then it posts a message with what 1 to bankInfo.handler,
 * with arg1 1 when isInputFilled is true and 2 otherwise.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

import com.zenbevio.secure.customize.tc58.util.StringUtils2;

/**
 * 信用卡相关信息格式化
 * 
 */
class FieldFormatter implements TextWatcher {

	final LLPayBankInfo bankInfo;

	FieldFormatter(LLPayBankInfo bankActivity) {
		this.bankInfo = bankActivity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void afterTextChanged(Editable s) {
		String str = bankInfo.creditPhoneInput.getText().toString();
		// payTypeHint must be non-null before the first edit; an equal string means the text is
		// already formatted, which ends the recursion started by setText.
		if (!bankInfo.payTypeHint.equals(str)) {
			String newstr = StringUtils2.formatCardNumber(str);
			bankInfo.payTypeHint = newstr;
			if (str.length() > 0) {
				// The cursor is placed before setText; the nested callback that setText triggers
				// takes the else branch and moves the cursor to the end of newstr.
				bankInfo.creditPhoneInput.setSelection(str.length() - 1);
			}
			bankInfo.creditPhoneInput.setText(newstr);
		} else if (str.length() > 0) {
			bankInfo.creditPhoneInput.setSelection(str.length());
		}
		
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
