/*
 * Caches a consumption row's four TextViews so recycled rows skip the id lookups.
 */
package com.zenbevio.ytmall.activity;

import android.widget.TextView;

public class ConsumeItemHolder{
	public TextView phoneView;
	public TextView moneyView;
	public TextView timeView;
	public TextView statusView;
}
