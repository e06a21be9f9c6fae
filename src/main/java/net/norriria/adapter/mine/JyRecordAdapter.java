/*
 * Lists transaction records with product name, date, amount in yuan, and a status label chosen
 * from the transaction's type and state codes. Row views are inflated once and their TextViews are
 * cached in a Holder kept as the view tag. addTxnInfoVOList appends a further page of records to
 * the held list and refreshes the list view.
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
import net.norriria.vo.TxnInfoVO;

public class JyRecordAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;

	/**
	 * Held by reference, so appending through addTxnInfoVOList also grows the list the caller
	 * passed in.
	 */
	private List<TxnInfoVO> txnInfolist = null;
	private Context context;

	public JyRecordAdapter(Context context, List<TxnInfoVO> txnInfolist) {
		this.context = context;
		this.txnInfolist = txnInfolist;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return txnInfolist.size();
	}

	@Override
	public TxnInfoVO getItem(int position) {
		return txnInfolist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Passing a null root with attachToRoot false returns the inflated row unattached, for
			// the ListView to add itself.
			convertView = mInflater.inflate(R.layout.jyrecord_item, null,
					false);
			holder = new Holder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		TxnInfoVO vo = txnInfolist.get(position);
		holder.tv_name.setText(vo.getProduct_name());
		holder.tv_time.setText(vo.getTxnDate());
		holder.tv_price.setText(vo.getTxnAmt() + "元");

		// The type code picks the label family: "01" gives purchase labels, "03" gives
		// down-payment labels, and any other type gives redemption labels. Within each family,
		// state "00" means pending, "01" success and "02" failure; for example type "03" with
		// state "01" shows 首付款付款成功. Other state codes set no text on tv_state.
		if ("01".equals(vo.getTxnType())) {// 购买
			if ("00".equals(vo.getTxnState())) {
				holder.tv_state.setText("购买待确认");
			} else if ("01".equals(vo.getTxnState())) {
				holder.tv_state.setText("购买成功");
			} else if ("02".equals(vo.getTxnState())) {
				holder.tv_state.setText("购买失败");
			}
		} else if ("03".equals(vo.getTxnType())) {// 首付款付款
			if ("00".equals(vo.getTxnState())) {
				holder.tv_state.setText("首付款付款待确认");
			} else if ("01".equals(vo.getTxnState())) {
				holder.tv_state.setText("首付款付款成功");
			} else if ("02".equals(vo.getTxnState())) {
				holder.tv_state.setText("首付款付款失败");
			}
		} else {
			if ("00".equals(vo.getTxnState())) {
				holder.tv_state.setText("赎回待确认");
			} else if ("01".equals(vo.getTxnState())) {
				holder.tv_state.setText("赎回成功");
			} else if ("02".equals(vo.getTxnState())) {
				holder.tv_state.setText("赎回失败");
			}
		}

		return convertView;
	}

	/**
	 * A non-null list is appended to the held list. A null argument adds nothing, but
	 * notifyDataSetChanged is still called.
	 */
	public void addTxnInfoVOList(List<TxnInfoVO> newTxnInfolist) {
		if (newTxnInfolist != null) {
			this.txnInfolist.addAll(newTxnInfolist);
		} else if (this.txnInfolist == null) {
			this.txnInfolist = newTxnInfolist;
		}
		notifyDataSetChanged();
	}

	private class Holder {
		private TextView tv_name;
		private TextView tv_time;
		private TextView tv_state;
		private TextView tv_price;
	}
}
