/*
 * Click handler that only dismisses the debit bank dialog of LLPayBankInfo, leaving the adapter
 * selection and the bank button's text and tag unchanged.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 关闭银行列表，不改变已选的银行
 */
class DebitBankCancelListener implements OnClickListener {
	final LLPayBankInfo bankInfo;

	DebitBankCancelListener(LLPayBankInfo bankActivity) {
		this.bankInfo = bankActivity;
	}

	@Override
	public void onClick(View v) {
		bankInfo.debitBankDialog.dismiss();
	}
}
