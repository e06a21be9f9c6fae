/*
 * Inserts a space after every four digits of the debit card number through
 * StringUtils2.formatCardNumber after each edit. It then posts message 1 to the page handler, with
 * arg1 set to 1 when the form is filled and 2 otherwise.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

import com.zenbevio.secure.customize.tc58.util.StringUtils2;

/**
 * 借记卡卡号每四位加空格，goodsName记着上次写回的文字；然后报告输入是否填全
 */
class DebitCardNoWatcher implements TextWatcher {
	final LLPayBankInfo bankInfo;

	DebitCardNoWatcher(LLPayBankInfo bankActivity) {
		this.bankInfo = bankActivity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void afterTextChanged(Editable s) {
		String str = bankInfo.debitCardNoInput.getText().toString();
		// setText below re-enters this method. By then goodsName equals the field text, so
		// formatting happens once per edit instead of looping.
		if (!bankInfo.goodsName.equals(str)) {
			String newstr = StringUtils2.formatCardNumber(str);
			bankInfo.goodsName = newstr;
			bankInfo.debitCardNoInput.setText(newstr);
			// Moves the cursor to the end because the formatted text is longer than what was
			// typed.
			bankInfo.debitCardNoInput.setSelection(newstr.length());
		}
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = bankInfo.isInputFilled() ? 1 : 2;
		bankInfo.handler.sendMessage(msg);
	}
}
