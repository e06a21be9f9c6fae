/*
 * Compound view that inflates three LLNumberPicker wheels and translates between the 0-based month
 * used by callers and the 1-based month shown. Ranges must be set before any value, because
 * setRange resets the current value and setCurrent clamps to the range.
 */
package com.zenbevio.secure.customize.tc58.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Calendar;

/**
 * 日期选择（布局ll_date_picker）：年、月、日三个LLNumberPicker。年份从今年起往后二十年，月份monthOfYear从0开始。
 */
public class LLDatePicker extends FrameLayout {
	/**
	 * The year wheel covers this year through this year plus 20 (inclusive), which is 21 choices.
	 */
	private static final int YEARS = 20;
	private final LLNumberPicker yearPicker;
	private final LLNumberPicker monthPicker;
	private final LLNumberPicker dayPicker;

	public LLDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Layout and view IDs are looked up by name at runtime. getIdentifier returns 0 for an
		// unknown name.
		LayoutInflater.from(context).inflate(resId("ll_date_picker", "layout"),
				this, true);
		yearPicker = (LLNumberPicker) findViewById(resId("ll_year", "id"));
		monthPicker = (LLNumberPicker) findViewById(resId("ll_month", "id"));
		dayPicker = (LLNumberPicker) findViewById(resId("ll_day", "id"));
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		yearPicker.setRange(thisYear, thisYear + YEARS);
		monthPicker.setRange(1, 12);
		monthPicker.setFormatter(LLNumberPicker.TWO_DIGIT_FORMATTER);
		// The day range is always 1–31, whatever the selected month.
		dayPicker.setRange(1, 31);
		dayPicker.setFormatter(LLNumberPicker.TWO_DIGIT_FORMATTER);
	}

	private int resId(String name, String type) {
		return getResources().getIdentifier(name, type,
				getContext().getPackageName());
	}

	public void init(int year, int monthOfYear, int dayOfMonth) {
		// setCurrent clamps, so a year before this one shows as this year.
		yearPicker.setCurrent(year);
		// Converts the 0-based monthOfYear to the 1–12 shown; for example, 0 displays as 01.
		monthPicker.setCurrent(monthOfYear + 1);
		dayPicker.setCurrent(dayOfMonth);
	}

	/**
	 * 只选年月（信用卡有效期）
	 */
	public void hideDayPicker() {
		dayPicker.setVisibility(View.GONE);
	}

	public int getYear() {
		return yearPicker.getCurrent();
	}

	public int getMonth() {
		// Converts back to 0-based, matching Calendar.MONTH.
		return monthPicker.getCurrent() - 1;
	}

	public int getDayOfMonth() {
		return dayPicker.getCurrent();
	}
}
