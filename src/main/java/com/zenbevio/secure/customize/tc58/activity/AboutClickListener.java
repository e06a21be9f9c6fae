/*
 * Opens the LLAboutLL activity when the bound view is clicked, starting it from the owning
 * LLPayBankInfo activity with request code 5 so its result comes back to that activity.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 关于页面点击事件
 *
 */
class AboutClickListener implements OnClickListener {

	final LLPayBankInfo bankInfo;
	
	AboutClickListener(LLPayBankInfo bankActivity) {
		this.bankInfo = bankActivity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(bankInfo, LLAboutLL.class);
		bankInfo.startActivityForResult(intent, 5);
	}
}
