/*
 * Lists message-centre entries from Q0005VO objects, with title, send date and content in each
 * row. A message whose state is exactly "1" is marked unread with a visible dot and a bold title.
 * Row views are recycled through a Holder stored in the view tag, so each bind sets every field
 * again.
 */
package net.norriria.adapter.mine;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.norriria.activity.R;
import net.norriria.vo.Q0005VO;

/**
 * 消息中心列表：每行显示标题、发送时间和内容摘要；状态 "1"（未读）的消息标题加粗并带红点。
 */
public class InfoCenterAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Used by reference, so the caller must pass a non-null list and call notifyDataSetChanged
	 * after changing it.
	 */
	private List<Q0005VO> infoList;

	public InfoCenterAdapter(Context context, List<Q0005VO> infoList) {
		this.infoList = infoList;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return infoList.size();
	}

	@Override
	public Q0005VO getItem(int position) {
		return infoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.infocenter_item, null, false);
			holder = new Holder();
			holder.tv_unread = (TextView) convertView.findViewById(R.id.tv_unread);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Q0005VO vo = infoList.get(position);
		// Any other state, including null, counts as read, because the comparison is made on the
		// literal "1".
		boolean unread = "1".equals(vo.getMsgState());
		// INVISIBLE rather than GONE keeps the dot's space, so titles line up whether or not a
		// message is unread.
		holder.tv_unread.setVisibility(unread ? View.VISIBLE : View.INVISIBLE);
		holder.tv_name.setText(vo.getMsgTitle());
		// The typeface is reset to NORMAL for read messages. Without this, a recycled row that
		// once showed an unread title would stay bold.
		holder.tv_name.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
		holder.tv_time.setText(vo.getSendDate());
		holder.tv_content.setText(vo.getMsgContent());
		return convertView;
	}

	private class Holder {
		private TextView tv_unread;
		private TextView tv_name;
		private TextView tv_time;
		private TextView tv_content;
	}
}
