/*
 * On click, opens a LLCustomerDatePickerDialog seeded with a year and month that StringUtils2
 * parses from creditEndDateText and bankInfo.calendar, plus the calendar's current day. The dialog
 * is stored in bankInfo.datePickerDialog and reports through bankInfo.dateSetListener.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.zenbevio.secure.customize.tc58.util.StringUtils2;
import com.zenbevio.secure.customize.tc58.widget.LLCustomerDatePickerDialog;

import java.util.Calendar;

/**
 * 日期点击事件
 *
 */
class DatePickerClickListener implements OnClickListener {
	final LLPayBankInfo bankInfo;
	
	DatePickerClickListener(LLPayBankInfo bankActivity) {
		this.bankInfo = bankActivity;
	}

	@Override
	public void onClick(View v) {
		bankInfo.prepareDatePicker();

		String buttonText = bankInfo.creditEndDateText.getText().toString().trim();
		// A tap while a picker is already showing is ignored, so repeated taps open only one
		// dialog; prepareDatePicker has already run at this point.
		if (bankInfo.datePickerDialog != null && bankInfo.datePickerDialog.isShowing()) {
			return;
		}
		int year = StringUtils2.parseYear(buttonText,bankInfo.calendar);
		int month = StringUtils2.parseMonth(buttonText,bankInfo.calendar);

		bankInfo.datePickerDialog = new LLCustomerDatePickerDialog(
				bankInfo, bankInfo.dateSetListener, year, month, bankInfo.calendar.get(Calendar.DATE));
		bankInfo.datePickerDialog.show();
	}
}
