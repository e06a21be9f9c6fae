/*
 * Fills a plain list with one row per transaction record, showing its product name, amount and
 * date, with views reused through a Holder stored in each row's tag.
 */
package net.norriria.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import net.norriria.activity.R;
import net.norriria.vo.TxnInfoVO;

/**
 * 基金收益明细内部ListView适配器
 */
public class MyBankIncomemxListAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private List<TxnInfoVO> listDatas = null;
	private DecimalFormat df = new DecimalFormat("#0.0000");
	private Context context;

	/**
	 * Stores the caller's list by reference; getCount and getView read it directly on each call.
	 */
	public MyBankIncomemxListAdapter(Context activity, List<TxnInfoVO> txnInfolist) {
		this.context = activity;
		this.listDatas = txnInfolist;
		mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return listDatas.size();
	}

	@Override
	public TxnInfoVO getItem(int position) {
		return listDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates and looks up the three text views only for a new row; a recycled row gets its
		// Holder back from the tag.
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.myincomemxlist_item, null, false);
			holder = new Holder();
			holder.mx_jj_name = (TextView) convertView.findViewById(R.id.mx_jj_name);
			holder.mx_jj_amt = (TextView) convertView.findViewById(R.id.mx_jj_amt);
			holder.mx_jj_date = (TextView) convertView.findViewById(R.id.mx_jj_date);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final TxnInfoVO tivord = listDatas.get(position);

		// A null element skips the setText calls, so a recycled row keeps the previous record's
		// text.
		if (tivord != null) {
			holder.mx_jj_amt.setText(tivord.getTxnAmt());
			holder.mx_jj_name.setText(tivord.getProduct_name());
			holder.mx_jj_date.setText(tivord.getTxnDate());
		}
		return convertView;
	}

	private class Holder {
		TextView mx_jj_name;
		TextView mx_jj_amt;
		TextView mx_jj_date;
	}
}
