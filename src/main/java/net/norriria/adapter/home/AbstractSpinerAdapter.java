/*
 * Base adapter for drop-down pick lists, kept abstract so subclasses supply the item type. Rows
 * are inflated once and reused through a ViewHolder stored in the view's tag. Callers replace the
 * data and the highlighted position together through refreshData, which redraws the list.
 */
package net.norriria.adapter.home;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.norriria.activity.R;

/**
 * 下拉选择列表的适配器：每行显示条目的 toString()，当前选中行以深色文字显示。
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

	/**
	 * 下拉列表中选中一行时回调，pos 为该行在数据中的位置。
	 */
	public static interface IOnItemSelectListener {
		public void onItemClick(int pos);
	}

	private Context mContext;
	/**
	 * Starts empty, so getCount is 0 until refreshData is called.
	 */
	private List<T> mObjects = new ArrayList<T>();
	/**
	 * Only the row at this position is drawn dark (#333333), and all others are grey (#888888). A
	 * value outside the list, such as -1, highlights nothing.
	 */
	private int mSelectItem = 0;
	private LayoutInflater mInflater;

	public AbstractSpinerAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 换成新的数据并标记选中行；selIndex 超出范围时不标记。
	 */
	public void refreshData(List<T> objects, int selIndex) {
		// The caller's list is kept as given, and null becomes an empty list so getCount never
		// needs a null check.
		mObjects = objects != null ? objects : new ArrayList<T>();
		mSelectItem = selIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public T getItem(int pos) {
		return mObjects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.spiner_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.mTextView = (TextView) convertView.findViewById(R.id.textView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// String.valueOf shows a null item as the text "null" instead of failing.
		viewHolder.mTextView.setText(String.valueOf(getItem(pos)));
		// The color is set on every bind, because a reused row may still carry the colour of its
		// previous position.
		viewHolder.mTextView.setTextColor(pos == mSelectItem ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0x88, 0x88, 0x88));
		return convertView;
	}

	public static class ViewHolder {
		public TextView mTextView;
	}
}
