/*
 * A loading dialog with a fixed style and layout. It can only be created through createDialog.
 */
package com.zenbevio.ytmall.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zenbevio.secure.customize.tc58.R;

/**
 * 加载中对话框：图标加提示文字，布局 yt_58_toast_view。
 */
public class YT_58_LoadingProgressDialog extends Dialog {

	private YT_58_LoadingProgressDialog(Context context) {
		super(context, R.style.yt_loadingProgressDialog);
		setContentView(R.layout.yt_58_toast_view);
	}

	public static YT_58_LoadingProgressDialog createDialog(Context context) {
		return new YT_58_LoadingProgressDialog(context);
	}

	/**
	 * Works even before show, because the constructor has already set the content view that holds
	 * this TextView.
	 */
	public void setMessage(String message) {
		((TextView) findViewById(R.id.loadingmsg_dot)).setText(message);
	}
}
