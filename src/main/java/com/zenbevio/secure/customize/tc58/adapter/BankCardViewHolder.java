/*
 * Keeps the child views of one saved-card row, found once at inflation and stored as the row's
 * tag.
 */
package com.zenbevio.secure.customize.tc58.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class BankCardViewHolder {
	ImageView logoView;
	TextView bankNameView;
	TextView cardTypeView;
	TextView payTipView;
	TextView cardNoView;
	TextView bindPhoneView;
	TextView agreementNoView;
	ImageView arrowIcon;
}
