/*
 * Shows year strings, one TextView per row, and highlights the row whose position equals index
 * with larger text and a different colour. index starts at -1, which matches no position, so no
 * row is highlighted until setIndex is called.
 */
package net.norriria.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.norriria.activity.R;

public class DetailsYearAdapter extends BaseAdapter {

	private List<String> year_str;
	private Context context;

	private int index = -1;

	public DetailsYearAdapter(Context context, List<String> datas) {
		this.context = context;
		this.year_str = datas;
	}

	/**
	 * Only stores the position. The caller must call notifyDataSetChanged to redraw rows that are
	 * already on screen.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public int getCount() {
		return year_str.size();
	}

	@Override
	public String getItem(int position) {
		return year_str.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.details_year_item, null);
			holder = new Holder();
			holder.tv_year = (TextView) convertView.findViewById(R.id.tv_year);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tv_year.setText(year_str.get(position));
		// Both branches set the size and the colour, so a recycled view never keeps the highlight
		// of the row it showed before.
		if (index == position) {
			holder.tv_year.setTextSize(18);
			holder.tv_year.setTextColor(context.getResources().getColor(
					R.color.rb_rate_selector));
		} else {
			holder.tv_year.setTextSize(16);
			holder.tv_year.setTextColor(context.getResources().getColor(
					R.color.detail_list));
		}
		return convertView;
	}

	private class Holder {
		TextView tv_year;
	}
}
