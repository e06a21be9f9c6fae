/*
 * Adapter for a scroll wheel that builds plain TextView rows in code, with no layout file. Each
 * row is bound from a WheelViewInfo, using its text and its selected flag. The wheel owner marks
 * selection by changing mIsSelected in the data and calling setData again.
 */
package net.norriria.adapter.home;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.norriria.view.WheelViewInfo;

/**
 * 滚轮的条目适配器：每行一个居中的文字，mIsSelected 为真的行用深色，其余用浅色。
 */
public class WheelTextAdapter extends BaseAdapter {

	private Context mContext;
	private List<WheelViewInfo> mData = new ArrayList<WheelViewInfo>();
	/**
	 * Fixed row height of 40dp converted to pixels. For example, it is 80 px on a screen with
	 * density 2.0.
	 */
	private int mHeight;

	public WheelTextAdapter(Context context) {
		mContext = context;
		mHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * 换成新数据并刷新滚轮；列表本身被保留，调用方之后的修改在下次刷新时显示。
	 */
	public void setData(ArrayList<WheelViewInfo> data) {
		mData = data != null ? data : new ArrayList<WheelViewInfo>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public WheelViewInfo getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		// A recycled view is reused only if it is already a TextView. Otherwise a new one is built
		// with the fixed height, centred, single-line and 16sp.
		if (convertView instanceof TextView) {
			textView = (TextView) convertView;
		} else {
			textView = new TextView(mContext);
			textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
			textView.setGravity(Gravity.CENTER);
			textView.setSingleLine(true);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		}
		WheelViewInfo info = mData.get(position);
		textView.setText(info.mText);
		// Selected rows are dark (#333333) and the rest light grey (#bcbcbc). The colour is set on
		// every bind so recycled rows lose a stale highlight.
		textView.setTextColor(info.mIsSelected ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0xbc, 0xbc, 0xbc));
		return textView;
	}
}
