/*
 * Keeps the debit page's ID card number free of a lowercase x before its 18th character and
 * upper-cases x at full length. After every edit it posts message 1 with arg1 set to 1 (filled) or
 * 2.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * 借记卡页的身份证号：小写x只能作为第十八位并改成大写；每次改动后报告输入是否填全
 */
class DebitIdCardWatcher implements TextWatcher {
	final LLPayBankInfo bankInfo;

	DebitIdCardWatcher(LLPayBankInfo bankActivity) {
		this.bankInfo = bankActivity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void afterTextChanged(Editable s) {
		String str = bankInfo.debitIdCardInput.getText().toString();
		// Example: a 10-character text ending in x becomes 9 characters, with the cursor at 9.
		// setText re-enters this method, and that pass finds no lowercase x and only sends the
		// message again.
		if (str.contains("x") && str.length() < 18) {
			bankInfo.debitIdCardInput.setText(str.replace("x", ""));
			bankInfo.debitIdCardInput.setSelection(str.length() - 1);
		}
		// At exactly 18 characters every lowercase x becomes X. An uppercase X is never touched by
		// either branch.
		if (str.contains("x") && str.length() == 18) {
			bankInfo.debitIdCardInput.setText(str.replace("x", "X"));
			bankInfo.debitIdCardInput.setSelection(str.length());
		}
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = bankInfo.isInputFilled() ? 1 : 2;
		bankInfo.handler.sendMessage(msg);
	}
}
