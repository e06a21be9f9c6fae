/*
 * Opens the debit bank list through showDebitBankList when a finger lifts off the bank button.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * 点击选择银行的按钮（手指抬起时）打开银行列表
 */
class DebitBankTouchListener implements OnTouchListener {
	final LLPayBankInfo bankInfo;

	DebitBankTouchListener(LLPayBankInfo bankActivity) {
		this.bankInfo = bankActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			bankInfo.showDebitBankList();
		}
		// Returning true consumes every touch, down events included, so the view's own click
		// handling never runs.
		return true;
	}
}
