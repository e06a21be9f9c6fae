/*
 * AlertDialog that hosts an LLDatePicker, with confirm and cancel buttons both routed to one click
 * handler. Only confirm reports the picked values, with a 0-based month.
 */
package com.zenbevio.secure.customize.tc58.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 日期选择对话框（布局ll_date_picker_dialog），确定后回调选中的日期
 */
public class LLDatePickerDialog extends AlertDialog implements
		DialogInterface.OnClickListener {

	/**
	 * 选定日期的回调，monthOfYear从0开始
	 */
	public interface OnDateSetListener {
		void onDateSet(LLDatePicker view, int year, int monthOfYear,
				int dayOfMonth);
	}

	private final OnDateSetListener callBack;
	/**
	 * Protected so subclasses can adjust the picker, as the year-month dialog does.
	 */
	protected final LLDatePicker datePicker;

	public LLDatePickerDialog(Context context, OnDateSetListener callBack,
			int year, int monthOfYear, int dayOfMonth) {
		super(context);
		this.callBack = callBack;
		// Strings, the layout and the picker ID are resolved by name against the context's
		// package.
		setTitle(resId(context, "ll_date_dialog_title", "string"));
		View view = LayoutInflater.from(context).inflate(
				resId(context, "ll_date_picker_dialog", "layout"), null);
		setView(view);
		datePicker = (LLDatePicker) view.findViewById(resId(context,
				"ll_datePicker", "id"));
		// Sets the initial values on the year, month and day wheels.
		datePicker.init(year, monthOfYear, dayOfMonth);
		setButton(BUTTON_POSITIVE, context.getString(resId(context,
				"ll_btn_sure", "string")), this);
		setButton(BUTTON_NEGATIVE, context.getString(resId(context,
				"ll_btn_cancel", "string")), this);
	}

	private static int resId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE && callBack != null) {
			// Clearing focus lets a value typed into a picker's text field take effect before the
			// values are read.
			datePicker.clearFocus();
			callBack.onDateSet(datePicker, datePicker.getYear(),
					datePicker.getMonth(), datePicker.getDayOfMonth());
		}
	}
}
