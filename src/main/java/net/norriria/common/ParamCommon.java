/*
 * Returns color resource ids for dialog title bars, not color values. Callers must resolve them
 * through Resources, and both ignore the given Context.
 */
package net.norriria.common;

import android.content.Context;

import net.norriria.activity.R;

/**
 * 公共界面参数：对话框标题栏的背景色与文字颜色（颜色资源编号）。
 */
public class ParamCommon {

	/** 标题栏背景色 */
	public static int getColorValue(Context context) {
		return R.color.top_color;
	}

	/** 标题栏文字颜色 */
	public static int getTextColorValue(Context context) {
		return R.color.white;
	}
}
