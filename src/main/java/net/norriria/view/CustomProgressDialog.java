/*
 * Builds a loading dialog from the CustomDialog style, centered on screen. Callers set the content
 * layout themselves, and setMessage then fills or hides the message text inside that layout.
 */
package net.norriria.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import net.norriria.activity.R;

/**
 * 加载中对话框。调用方先 createDialog，再 setContentView(R.layout.customprogressdialog)，
 * 之后 setMessage 把提示写入布局里的 id_tv_loadingmsg；提示为空时隐藏该文字。
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomDialog);
		// Gravity is set on the window's attributes right after creation so that the dialog sits
		// in the middle of the screen.
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	/**
	 * 与 createDialog 相同，配合 customprogressdialog2 布局使用。
	 */
	public static CustomProgressDialog createDialog2(Context context) {
		return createDialog(context);
	}

	public CustomProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		// findViewById gives null before setContentView or when the layout lacks the text view. In
		// that case the call does nothing and still returns this for chaining.
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
			tvMsg.setVisibility(strMessage == null || strMessage.length() == 0 ? View.GONE : View.VISIBLE);
		}
		return this;
	}
}
