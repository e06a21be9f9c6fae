/*
 * Opens LLAboutLL from the owning LLPayBankInfo with request code 5, the same target and code
 * AboutClickListener uses, so the activity cannot tell the two results apart.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class HelpClickListener implements OnClickListener {

	final LLPayBankInfo bankInfo;
	
	HelpClickListener(LLPayBankInfo bankActivity) {
		this.bankInfo = bankActivity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(bankInfo, LLAboutLL.class);
		bankInfo.startActivityForResult(intent, 5);
	}
}
