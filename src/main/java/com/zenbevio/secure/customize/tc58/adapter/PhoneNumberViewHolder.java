/*
 * Keeps the child views of one phone-number row so that recycled rows skip the lookups.
 */
package com.zenbevio.secure.customize.tc58.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class PhoneNumberViewHolder {
	ImageView selectIcon;
	TextView numberView;
	RelativeLayout itemLayout;
	ImageView dividerView;
}
