/*
 * Watches debitPhoneInput and, when its text is exactly 13 characters long, hides the soft
 * keyboard and moves focus from the field to debitBankButton on the LLPayBankInfo activity.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

/**
 * 卡号输入满13个字符后隐藏软键盘，并把焦点移到下一个控件
 * 
 */
class CardNumberCompleteWatcher implements TextWatcher {
	final LLPayBankInfo bankInfo;
	
	CardNumberCompleteWatcher(LLPayBankInfo bankActivity) {
		this.bankInfo = bankActivity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start,
			int count, int after) {}

	/**
	 * Reads debitPhoneInput directly instead of the Editable argument, so it assumes it is
	 * registered on that field; the length test is exact, so an edit that jumps from under 13 to
	 * over 13 does not fire it, and each return to 13 fires it again.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		String account = bankInfo.debitPhoneInput.getText().toString();
		if (account.length() == 13) {
			InputMethodManager imm = (InputMethodManager) bankInfo
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(bankInfo.debitPhoneInput
					.getWindowToken(), 0);

			// The button's focus flags are reset before requestFocus so that it can take focus in
			// touch mode, which a button does not do by default.
			bankInfo.debitPhoneInput.clearFocus();
			bankInfo.debitBankButton.setFocusable(false);
			bankInfo.debitBankButton.setFocusableInTouchMode(true);
			bankInfo.debitBankButton.requestFocus();
		}
	}
}
