/*
 * On a tab switch, shows the matching input area, hides the keyboard, and sends message 1 with
 * arg1 set to 1 or 2 so BankInfoHandler updates the next button.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.os.Message;
import android.view.View;
import android.widget.RadioGroup;

/**
 * 切换借记卡、信用卡选项卡：显示对应的输入区，并重新报告输入是否填全
 */
class CardTabChangeListener implements RadioGroup.OnCheckedChangeListener {
	final LLPayBankInfo bankInfo;

	CardTabChangeListener(LLPayBankInfo bankActivity) {
		this.bankInfo = bankActivity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any id other than the credit button counts as the debit tab.
		boolean credit = checkedId == bankInfo.getViewId("ll_credit_card_rbtn");
		bankInfo.creditInfoLayout.setVisibility(credit ? View.VISIBLE : View.GONE);
		bankInfo.debitInfoLayout.setVisibility(credit ? View.GONE : View.VISIBLE);
		bankInfo.hideSoftInput();
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = bankInfo.isInputFilled() ? 1 : 2;
		bankInfo.handler.sendMessage(msg);
	}
}
