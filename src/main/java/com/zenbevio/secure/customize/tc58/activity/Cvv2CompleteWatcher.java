/*
 * Watches the CVV2 field of the credit card form in LLPayBankInfo and, once it holds exactly three
 * characters, hides the custom keyboard and clears focus from the field.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * CVV2输满三位后收起键盘
 */
class Cvv2CompleteWatcher implements TextWatcher {
	final LLPayBankInfo bankInfo;

	Cvv2CompleteWatcher(LLPayBankInfo bankActivity) {
		this.bankInfo = bankActivity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void afterTextChanged(Editable s) {
		// Reads the field itself rather than the Editable passed in, and triggers only at a length
		// of exactly 3. Two characters do nothing, and neither do four.
		if (bankInfo.creditCvv2Input.getText().toString().length() == 3) {
			bankInfo.creditCvv2Input.hideCustomSoftInput();
			bankInfo.creditCvv2Input.clearFocus();
		}
	}
}
