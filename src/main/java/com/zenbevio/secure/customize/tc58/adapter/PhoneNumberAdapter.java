/*
 * Builds the rows of a selectable list of phone numbers. Each row shows one number with a radio
 * icon for the selected position and a divider below it. getView goes straight to bindView, which
 * inflates the row layout or reuses a recycled one. Layouts, ids, drawables and colours are all
 * looked up by name with getIdentifier. No images are loaded and no background work is done. The
 * caller changes the highlighted row with setSelectedIndex.
 */
package com.zenbevio.secure.customize.tc58.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbevio.secure.customize.tc58.util.DensityUtils;

import java.util.List;

public class PhoneNumberAdapter extends BaseAdapter {
	public Context context;
	public LayoutInflater inflater;
	public List<String> phoneNumbers;
	float density;

	/**
	 * A value of -1 matches no position, so no row is marked as selected until an index is set.
	 */
	int selectedIndex = -1;
	/**
	 * Computed once in the constructor. For example, a density of 2.0 gives (int) 93.33, which is
	 * 93 pixels.
	 */
	int itemHeight = 0;

	public PhoneNumberAdapter(Context context,
			List<String> phoneNumbers, float density) {
		this.phoneNumbers = phoneNumbers;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		// item height scaled from 70 at a density of 1.5
		itemHeight = (int) (70.0F * density / 1.5);
		this.density = density;
	}

	@Override
	public int getCount() {
		if (phoneNumbers == null) {
			return 0;
		}
		return phoneNumbers.size();
	}

	public String getItemAt(int position) {
		if (phoneNumbers == null) {
			return null;
		}
		return phoneNumbers.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		return bindView(position, converView);
	}

	private View bindView(int position, View convertView) {
		PhoneNumberViewHolder holder = null;
		String phoneNumber = phoneNumbers.get(position);
		// Child views are found only when a row is inflated, then reused from the holder kept as
		// the row's tag.
		if (convertView == null) {
			holder = new PhoneNumberViewHolder();
			convertView = inflater.inflate(context.getResources()
					.getIdentifier("ll_phonenumb_item", "layout",
							context.getPackageName()), null);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(context
					.getResources().getIdentifier("item_layout", "id",
							context.getPackageName()));
			holder.numberView = (TextView) convertView.findViewById(context
					.getResources().getIdentifier("phone_numb", "id",
							context.getPackageName()));
			holder.selectIcon = (ImageView) convertView.findViewById(context
					.getResources().getIdentifier("select_icon", "id",
							context.getPackageName()));
			holder.dividerView = (ImageView) convertView
					.findViewById(context.getResources().getIdentifier(
							"list_divider", "id", context.getPackageName()));
			convertView.setTag(holder);
		} else {
			holder = (PhoneNumberViewHolder) convertView.getTag();
		}

		// The height is set on every bind, and requestLayout applies the changed layout params.
		holder.itemLayout.getLayoutParams().height = itemHeight;
		holder.itemLayout.requestLayout();
		
		holder.numberView.setText(phoneNumber);
		holder.numberView.setTextSize(DensityUtils.scaleTextSize(22, density));
		
		// Both branches set an icon, so a recycled row never keeps the selected icon of the
		// position it showed before.
		if (position == selectedIndex) {
			holder.selectIcon.setBackgroundDrawable(context.getResources().getDrawable(context.getResources().getIdentifier("ll_radio_selected", "drawable", context.getPackageName())));
		}else{
			holder.selectIcon.setBackgroundDrawable(context.getResources().getDrawable(context.getResources().getIdentifier("ll_radio_normal", "drawable", context.getPackageName())));
		}
		
		// With three numbers only position 2 matches. It takes the solid ll_dialog_content_bg
		// colour, while the other rows use the ll_line drawable. Each bind sets one of the two, so
		// recycled rows are always corrected.
		if (position==phoneNumbers.size()-1) {
			holder.dividerView.setBackgroundColor(context.getResources().getColor(
					context.getResources().getIdentifier("ll_dialog_content_bg", "color", context.getPackageName())));
		}else{
			holder.dividerView.setBackgroundResource(context.getResources().getIdentifier(
					"ll_line", "drawable", context.getPackageName()));
		}
		return convertView;

	}
}
