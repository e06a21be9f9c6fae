/*
 * Builds a Toast, then swaps its default view for the ll_toast layout, which is looked up by name
 * at runtime. The text goes into that layout's TextView, whose id is also ll_toast. The caller
 * must still call show.
 */
package com.zenbevio.secure.customize.tc58.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 支付插件样式的Toast（布局ll_toast），显示在指定位置
 */
public class LLToast {

	public static Toast makeText(Context context, CharSequence text,
			int duration, int gravity) {
		Toast toast = Toast.makeText(context, text, duration);
		int layoutId = context.getResources().getIdentifier("ll_toast",
				"layout", context.getPackageName());
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		((TextView) view.findViewById(context.getResources().getIdentifier(
				"ll_toast", "id", context.getPackageName()))).setText(text);
		toast.setView(view);
		// Zero x and y offsets put the toast exactly where the given gravity places it, for
		// example Gravity.CENTER.
		toast.setGravity(gravity, 0, 0);
		return toast;
	}
}
