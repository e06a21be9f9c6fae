/*
 * Keeps the child views of one bank entry row, found once at inflation and reused when the row is
 * recycled.
 */
package com.zenbevio.secure.customize.tc58.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class BankItemHolder {
	
	RelativeLayout itemLayout;
	ImageView logoView;
	TextView nameView;
	ImageView selectIcon;
	TextView suspendView;
}
