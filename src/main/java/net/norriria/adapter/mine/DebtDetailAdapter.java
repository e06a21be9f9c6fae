/*
 * Lists debts as one row per TxnInfoVO, showing the product name and the amount from getTxnAmt
 * followed by 元. Rows are inflated once and their text views are cached in a Holder kept in the
 * view tag. The list passed to the constructor is used directly for count, item and binding.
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

/**
 * 负债明细列表：每行显示产品名称和负债金额（total_amt，存于 txnAmt）。
 */
public class DebtDetailAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private List<TxnInfoVO> txnInfolist = null;

	public DebtDetailAdapter(Context activity, List<TxnInfoVO> txnInfolist) {
		// The list must not be null, because getCount calls size() on it without checking.
		this.txnInfolist = txnInfolist;
		mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			convertView = mInflater.inflate(R.layout.debt_detail_item, null, false);
			holder = new Holder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		TxnInfoVO txnInfoVO = txnInfolist.get(position);
		holder.tv_name.setText(txnInfoVO.getProduct_name());
		// The amount is concatenated as returned. For example, 1200.00 is shown as 1200.00元, with
		// no formatting or rounding.
		holder.tv_price.setText(txnInfoVO.getTxnAmt() + "元");
		return convertView;
	}

	private class Holder {
		private TextView tv_name;
		private TextView tv_price;
	}
}
