/*
 * When the watched view gains focus, this listener blocks keyboard entry on creditValidateInput
 * and opens a new LLCustomerDatePickerDialog. The dialog is seeded from creditEndDateText and
 * bankInfo.calendar, and any picker already showing is replaced.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.text.InputType;
import android.view.View;
import android.view.View.OnFocusChangeListener;

import com.zenbevio.secure.customize.tc58.util.StringUtils2;
import com.zenbevio.secure.customize.tc58.widget.LLCustomerDatePickerDialog;

import java.util.Calendar;

/**
 * 信用卡有效期
 *
 */
class DatePickerFocusListener implements OnFocusChangeListener {
	final LLPayBankInfo bankInfo;
	
	DatePickerFocusListener(LLPayBankInfo bankActivity) {
		this.bankInfo = bankActivity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
		// Losing focus does nothing; only the change to focused opens the picker.
		if (!hasFocus) {
			return;
		}
		bankInfo.prepareDatePicker();
		// TYPE_NULL stops the field from taking typed text, so the expiry is entered through the
		// dialog's dateSetListener rather than the keyboard.
		bankInfo.creditValidateInput.setInputType(InputType.TYPE_NULL);
		
		String buttonText = bankInfo.creditEndDateText.getText().toString().trim();
		if (bankInfo.datePickerDialog != null && bankInfo.datePickerDialog.isShowing()) {
			// DatePickerClickListener ignores a tap while a picker is open; this listener instead
			// dismisses that dialog and builds a new one, so each focus gain ends with a freshly
			// seeded picker.
			bankInfo.datePickerDialog.dismiss();
		}
		int year = StringUtils2.parseYear(buttonText,bankInfo.calendar);
		int month = StringUtils2.parseMonth(buttonText,bankInfo.calendar);

		bankInfo.datePickerDialog = new LLCustomerDatePickerDialog(bankInfo,
				bankInfo.dateSetListener, year, month, bankInfo.calendar.get(Calendar.DATE));
		bankInfo.datePickerDialog.show();
	}
}
