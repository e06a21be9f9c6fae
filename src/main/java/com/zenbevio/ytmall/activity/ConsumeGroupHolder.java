/*
 * Caches a group header's month label and expand icon between bindings.
 */
package com.zenbevio.ytmall.activity;

import android.widget.ImageView;
import android.widget.TextView;

public class ConsumeGroupHolder {
	public TextView monthView;
	public ImageView expandedIcon;
}
