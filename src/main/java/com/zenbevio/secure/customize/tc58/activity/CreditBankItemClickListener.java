/*
 * Applies a tapped bank from the credit list: marks it selected in the adapter, shows its name on
 * the bank button, keeps its code in the button's tag, closes the dialog, and reports the fill
 * state to BankInfoHandler.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.zenbevio.secure.customize.tc58.domain.BankCardItem;

/**
 * 在银行列表中选中一家银行：按钮显示银行名称，银行编号存在按钮的tag中
 */
class CreditBankItemClickListener implements AdapterView.OnItemClickListener {
	final LLPayBankInfo bankInfo;

	CreditBankItemClickListener(LLPayBankInfo bankActivity) {
		this.bankInfo = bankActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BankCardItem item = bankInfo.creditAdapter.getItemAt(position);
		bankInfo.creditAdapter.setSelectedIndex(position);
		bankInfo.creditBankButton.setText(item.getName());
		bankInfo.creditBankButton.setTag(item.getCode());
		// The background switches to the selected-item drawable, looked up by name through the
		// activity.
		bankInfo.creditBankButton.setBackgroundDrawable(bankInfo.getResources()
				.getDrawable(bankInfo.getDrawableId("ll_spinner_item")));
		bankInfo.creditBankDialog.dismiss();
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = bankInfo.isInputFilled() ? 1 : 2;
		bankInfo.handler.sendMessage(msg);
	}
}
