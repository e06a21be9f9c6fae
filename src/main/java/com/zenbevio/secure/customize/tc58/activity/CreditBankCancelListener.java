/*
 * Dismisses the activity's credit bank dialog; the button text, tag and adapter selection keep
 * their previous values.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 关闭银行列表，不改变已选的银行
 */
class CreditBankCancelListener implements OnClickListener {
	final LLPayBankInfo bankInfo;

	CreditBankCancelListener(LLPayBankInfo bankActivity) {
		this.bankInfo = bankActivity;
	}

	@Override
	public void onClick(View v) {
		bankInfo.creditBankDialog.dismiss();
	}
}
