/*
 * Reformats debitPhoneInput with StringUtils2.formatCardNumber after each edit and keeps the last
 * formatted text in bankInfo.moneyOrder. Then it posts a message with what 1 to bankInfo.handler,
 * with arg1 1 when isInputFilled is true and 2 otherwise.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

import com.zenbevio.secure.customize.tc58.util.StringUtils2;

/**
 * 银行卡格式化
 *
 */
class CardNumberFormatter implements TextWatcher {

	final LLPayBankInfo bankInfo;

	CardNumberFormatter(LLPayBankInfo bankActivity) {
		this.bankInfo = bankActivity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void afterTextChanged(Editable s) {
		String str = bankInfo.debitPhoneInput.getText().toString();
		// moneyOrder must be non-null before the first edit because equals is called on it; a
		// match means the text is already formatted, which stops the recursion caused by setText
		// below.
		if (!bankInfo.moneyOrder.equals(str)) {
			String newstr = StringUtils2.formatCardNumber(str);
			bankInfo.moneyOrder = newstr;
			if (str.length() > 0) {
				// The selection is set before setText; setText runs this watcher again, and that
				// nested call finds newstr equal to moneyOrder and moves the cursor to the end of
				// the formatted text.
				bankInfo.debitPhoneInput.setSelection(str.length() - 1);
			}
			bankInfo.debitPhoneInput.setText(newstr);
		} else if (str.length() > 0) {
			bankInfo.debitPhoneInput.setSelection(str.length());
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
