/*
 * Binds a list of comment maps to rows of comment_list_item. Each map supplies an avatar drawable
 * id, a user name, a rating, a time and the comment text, under keys that match the view ids. The
 * constructor keeps the caller's list by reference and gets the system inflater. getView inflates
 * a row only when no recycled view is given, caches its child views in a Holder stored as the view
 * tag, and refills all five views from the map at that position on every call.
 */
package net.norriria.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import net.norriria.activity.R;

/**
 * 评论适配器
 */
public class CommentAdapter extends BaseAdapter {
	/**
	 * Rows are read straight from this caller-owned list, so changes to it show only after
	 * notifyDataSetChanged is called on this adapter.
	 */
	private List<Map<String, Object>> lsitDatas;
	private LayoutInflater mInflater = null;
	private Context context;

	public CommentAdapter(Context context, List<Map<String, Object>> lsitDatas2) {
		this.context = context;
		this.lsitDatas = lsitDatas2;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return lsitDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return lsitDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an item when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			// The row is inflated with a null parent, so the root layout params of the item layout
			// are not applied against the list.
			convertView = mInflater.inflate(R.layout.comment_list_item, null);
			holder.comment_list_iv_ren = (ImageView) convertView
					.findViewById(R.id.comment_list_iv_ren);
			holder.comment_list_tv_user = (TextView) convertView
					.findViewById(R.id.comment_list_tv_user);
			holder.comment_list_tv_ratinBar = (RatingBar) convertView
					.findViewById(R.id.comment_list_tv_ratinBar);
			holder.comment_list_tv_time = (TextView) convertView
					.findViewById(R.id.comment_list_tv_time);
			holder.comment_list_tv_context = (TextView) convertView
					.findViewById(R.id.comment_list_tv_context);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The value must be an Integer drawable id; any other type throws ClassCastException, and
		// a null value fails on unboxing.
		holder.comment_list_iv_ren.setImageResource((Integer) lsitDatas.get(
				position).get("comment_list_iv_ren"));
		holder.comment_list_tv_user.setText(lsitDatas.get(position)
				.get("comment_list_tv_user").toString());
		// The rating goes through toString, so a Float, a Double or a string such as "4.5" all
		// work; non-numeric text throws NumberFormatException.
		holder.comment_list_tv_ratinBar.setRating(Float.parseFloat(lsitDatas
				.get(position).get("comment_list_tv_ratinBar").toString()));
		holder.comment_list_tv_time.setText(lsitDatas.get(position)
				.get("comment_list_tv_time").toString());
		holder.comment_list_tv_context.setText(lsitDatas.get(position)
				.get("comment_list_tv_context").toString());
		return convertView;
	}

	private class Holder {
		ImageView comment_list_iv_ren;
		TextView comment_list_tv_user;
		RatingBar comment_list_tv_ratinBar;
		TextView comment_list_tv_time;
		TextView comment_list_tv_context;
	}
}
