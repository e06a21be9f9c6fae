/*
 * Receives the fill-state messages the input listeners send, and sets the next button's enabled
 * state and text color to match.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 消息1：arg1为1时输入已填全，“下一步”可用；为2时不可用
 */
class BankInfoHandler extends Handler {
	final LLPayBankInfo bankInfo;

	BankInfoHandler(LLPayBankInfo bankActivity) {
		this.bankInfo = bankActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The null check skips messages that arrive before the button exists.
		if (msg.what == 1 && bankInfo.nextButton != null) {
			boolean filled = msg.arg1 == 1;
			bankInfo.nextButton.setEnabled(filled);
			bankInfo.nextButton.setTextColor(bankInfo.getResources().getColor(
					bankInfo.getColorId(filled ? "ll_next_btn_enable"
							: "ll_next_btn_unable")));
		}
		super.handleMessage(msg);
	}
}
