/*
 * Dismisses the bank-choice prompt and leaves the current card tab and bank selection as they are.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * “请选择支付银行”提示框的取消按钮
 */
class ConfirmCancelListener implements OnClickListener {
	final LLPayBankInfo bankInfo;
	private final Dialog dialog;

	ConfirmCancelListener(LLPayBankInfo bankActivity, Dialog dialog) {
		this.bankInfo = bankActivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
