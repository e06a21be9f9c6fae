/*
 * Lists repayment records, one row per transaction with product name, date, amount in yuan and a
 * status word, and can grow page by page through addTxnInfoVOList, which appends and refreshes.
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

public class PaymentHistoryAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private List<TxnInfoVO> txnInfolist = null;
	private Context context;

	public PaymentHistoryAdapter(Context activity, List<TxnInfoVO> txnInfolist) {
		this.context = activity;
		this.txnInfolist = txnInfolist;
		mInflater = (LayoutInflater) activity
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
		// Row views are looked up once per inflated row and reused from the tag afterwards.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.jyrecord_item, null,
					false);
			holder = new Holder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_state = (TextView) convertView
					.findViewById(R.id.tv_state);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		TxnInfoVO txnInfoVO = txnInfolist.get(position);
		holder.tv_name.setText(txnInfoVO.getProduct_name());
		holder.tv_time.setText(txnInfoVO.getTxnDate());
		// The amount text is the raw string plus 元, so 12.50 shows as 12.50元.
		holder.tv_price.setText(txnInfoVO.getTxnAmt() + "元");
		// State 00 reads 处理中, 01 还款成功 and 02 扣款失败; any other code leaves the status text the
		// recycled view already holds.
		if ("00".equals(txnInfoVO.getTxnState())) {
			holder.tv_state.setText("处理中");
		} else if ("01".equals(txnInfoVO.getTxnState())) {
			holder.tv_state.setText("还款成功");
		} else if ("02".equals(txnInfoVO.getTxnState())) {
			holder.tv_state.setText("扣款失败");
		}
		return convertView;
	}

	private class Holder {
		private TextView tv_name;
		private TextView tv_time;
		private TextView tv_state;
		private TextView tv_price;
	}

	/**
	 * 添加数据集合
	 */
	public void addTxnInfoVOList(List<TxnInfoVO> newTxnInfolist) {
		// Appends when both lists exist; with no current list the new one is adopted as is, and a
		// null addition to an existing list changes nothing. The list is refreshed in every case.
		if (newTxnInfolist != null && txnInfolist != null)
			txnInfolist.addAll(newTxnInfolist);
		else if (txnInfolist == null)
			txnInfolist = newTxnInfolist;
		notifyDataSetChanged();
	}

}
