/*
 * A date dialog that offers only year and month, used for credit card expiry dates.
 */
package com.zenbevio.secure.customize.tc58.widget;

import android.content.Context;

/**
 * 信用卡有效期的选择框：只选年月
 */
public class LLCustomerDatePickerDialog extends LLDatePickerDialog {

	public LLCustomerDatePickerDialog(Context context,
			OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
		// The day wheel is hidden but keeps the dayOfMonth it was given, and that value is still
		// passed to onDateSet.
		datePicker.hideDayPicker();
	}
}
