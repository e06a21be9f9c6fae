/*
 * Non-cancelable loading dialog whose animation timer exists only between show and dismiss.
 * createDialog applies the style, layout and centering. setMessage works only after that, because
 * it looks up the text view in the content view.
 */
package com.zenbevio.secure.customize.tc58.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Timer;

/**
 * 加载框（布局ll_toast_view）：一行提示文字，后面的省略号在一到三个点之间循环
 */
public class LLLoadingProgressDialog extends Dialog {
	private final Context context;
	/**
	 * Non-null only while the dialog is shown.
	 */
	private Timer timer;

	private LLLoadingProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	private int resId(String name, String type) {
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}

	public static LLLoadingProgressDialog createDialog(Context context) {
		LLLoadingProgressDialog dialog = new LLLoadingProgressDialog(context,
				context.getResources().getIdentifier("ll_loadingProgressDialog",
						"style", context.getPackageName()));
		dialog.setContentView(dialog.resId("ll_toast_view", "layout"));
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// The back key and outside touches cannot close it; only dismiss() does.
		dialog.setCancelable(false);
		return dialog;
	}

	public LLLoadingProgressDialog setMessage(String message) {
		TextView messageView = (TextView) findViewById(resId("toast_view", "id"));
		if (messageView != null) {
			messageView.setText(message);
		}
		// Returns itself so calls can be chained after createDialog.
		return this;
	}

	@Override
	public void show() {
		super.show();
		// Guards against a second timer if show() is called again while already shown.
		if (timer == null) {
			TextView dotsView = (TextView) findViewById(resId("loadingmsg_dot", "id"));
			// A daemon timer thread does not keep the process alive. The task runs immediately and
			// then every 500 ms.
			timer = new Timer(true);
			timer.schedule(new TickTask(this, new DotsHandler(this, dotsView)),
					0, 500);
		}
	}

	@Override
	public void dismiss() {
		if (timer != null) {
			timer.cancel();
			// A cancelled Timer cannot be rescheduled, so it is dropped and the next show()
			// creates a new one.
			timer = null;
		}
		super.dismiss();
	}
}
