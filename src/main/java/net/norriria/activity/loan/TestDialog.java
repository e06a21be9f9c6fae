/*
 * Builds a date-picker dialog from a layout and stops the picker from going before today. Each of
 * the two buttons dismisses the dialog and then calls the listener given through setBackButton or
 * setConfirmButton. Confirm first writes the picked day into the static date field, so getDate
 * already returns it when the confirm listener runs.
 */
package net.norriria.activity.loan;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import net.norriria.activity.R;

/**
 * 预约终审的日期选择对话框：“确定”先把所选日期（yyyy-MM-dd）记下，getDate 可取到，再回调
 * 调用方；两个按钮都会关闭对话框。不能选今天以前的日期。
 */
public class TestDialog extends Dialog {

	/**
	 * Static, so every instance shares it and it outlives the dialog; a later confirm on any
	 * instance overwrites it.
	 */
	private static String date = "";

	private TextView tvTitle;
	private DatePicker datePicker;
	private Button btnBack;
	private Button btnConfirm;
	private DialogInterface.OnClickListener backListener;
	private DialogInterface.OnClickListener confirmListener;

	public TestDialog(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.processing_time_dialog);
		tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
		datePicker = (DatePicker) findViewById(R.id.date_picker);
		btnBack = (Button) findViewById(R.id.btn_cannel);
		btnConfirm = (Button) findViewById(R.id.btn_ok);
		// Midnight of the current day in the default time zone; using it as the minimum keeps
		// today selectable and blocks every earlier day.
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		datePicker.setMinDate(today.getTimeInMillis());
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (backListener != null) {
					backListener.onClick(TestDialog.this, DialogInterface.BUTTON_NEGATIVE);
				}
			}
		});
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// DatePicker months are zero-based, so 1 is added: year 2024, month 4, day 20
				// becomes "2024-05-20"; Locale.CHINA keeps the digits ASCII whatever the device
				// locale.
				date = String.format(Locale.CHINA, "%04d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1,
						datePicker.getDayOfMonth());
				dismiss();
				if (confirmListener != null) {
					confirmListener.onClick(TestDialog.this, DialogInterface.BUTTON_POSITIVE);
				}
			}
		});
	}

	@Override
	public void setTitle(CharSequence title) {
		tvTitle.setText(title);
	}

	public void setBackButton(String text, DialogInterface.OnClickListener listener) {
		btnBack.setText(text);
		backListener = listener;
	}

	public void setConfirmButton(String text, DialogInterface.OnClickListener listener) {
		btnConfirm.setText(text);
		confirmListener = listener;
	}

	/**
	 * 最近一次按“确定”时选的日期，如 "2024-05-20"；还没有确定过时为 ""。
	 */
	public static String getDate() {
		return date;
	}
}
