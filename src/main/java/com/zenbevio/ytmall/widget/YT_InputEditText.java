/*
 * An EditText subclass that adds no behaviour. It has only the attribute constructor that layout
 * inflation uses.
 */
package com.zenbevio.ytmall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 充值号码输入框，由布局 yt_activity_main 生成。
 */
public class YT_InputEditText extends EditText {

	public YT_InputEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
