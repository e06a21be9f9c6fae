/*
 * Dismisses the prompt, then opens the credit bank list when the credit tab is checked, or the
 * debit list for any other tab.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * “请选择支付银行”提示框的确定按钮：打开当前选项卡的银行列表
 */
class ConfirmOkListener implements OnClickListener {
	final LLPayBankInfo bankInfo;
	private final Dialog dialog;

	ConfirmOkListener(LLPayBankInfo bankActivity, Dialog dialog) {
		this.bankInfo = bankActivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Dismissed first, so the prompt is closed before the list dialog opens.
		dialog.dismiss();
		if (bankInfo.cardTabGroup.getCheckedRadioButtonId() == bankInfo
				.getViewId("ll_credit_card_rbtn")) {
			bankInfo.showCreditBankList();
		} else {
			bankInfo.showDebitBankList();
		}
	}
}
