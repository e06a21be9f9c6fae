/*
 * Lists held assets with name, amount, pending amount, unsettled profit and a redemption button.
 * Each bind decides which views are visible from the product type and from numeric strings in
 * TxnInfoVO. A recycled row has its texts cleared by resetViewHolder before it is refilled. The
 * redemption button starts RedemptionDetail and passes the item's fields as extras.
 * addTxnInfoVOList appends further records to the held list.
 */
package net.norriria.adapter.mine;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import net.norriria.activity.R;
import net.norriria.activity.myassets.RedemptionDetail;
import net.norriria.utils.Constant;
import net.norriria.utils.Utils;
import net.norriria.vo.TxnInfoVO;

public class MyAssetsAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;

	private List<TxnInfoVO> txnInfolist = null;
	private Context context;
	/**
	 * The pattern groups thousands and keeps two decimals, so 12345.6 formats as "12,345.60".
	 */
	private DecimalFormat df = new DecimalFormat(",##0.00");

	public MyAssetsAdapter(Context context, List<TxnInfoVO> txnInfolist) {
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

		// Declared final so the redemption click listener below can capture this row's item.
		final TxnInfoVO vo = txnInfolist.get(position);

		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.myasset_item, null, false);
			holder = new Holder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.to_be_confired = (TextView) convertView
					.findViewById(R.id.to_be_confired);
			holder.b_redemption = (Button) convertView
					.findViewById(R.id.b_redemption);
			holder.tv_producttype = (TextView) convertView
					.findViewById(R.id.tv_producttype);
			holder.to_be_confired2 = (TextView) convertView
					.findViewById(R.id.to_be_confired2);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			
			// Only texts are cleared here; visibility is reset by the branches below, since each
			// one sets it.
			resetViewHolder(holder);
		}
		// Only types 203 and 201 can show the button, and only when txnAmt minus un_confirm_amt is
		// above zero. For example, 1000 minus 200 leaves 800, so the button shows; 500 minus 500
		// leaves 0, so it is hidden. Non-numeric text throws NumberFormatException.
		if (Constant.PRODUCT_TYPE_203.equals(vo.getProduct_type())
				|| Constant.PRODUCT_TYPE_201.equals(vo.getProduct_type())) {
			if (Double.parseDouble(vo.getTxnAmt())
					- Double.parseDouble(vo.getUn_confirm_amt()) > 0) {
				holder.b_redemption.setVisibility(View.VISIBLE);
			} else {
				holder.b_redemption.setVisibility(View.GONE);
			}
		} else {
			holder.b_redemption.setVisibility(View.GONE);
		}

		// Type 202 shows the fixed label 到期自动赎回 (redeemed automatically at maturity); every other
		// type hides it.
		if (Constant.PRODUCT_TYPE_202.equals(vo.getProduct_type())) {
			holder.tv_producttype.setVisibility(View.VISIBLE);
			holder.tv_producttype.setText("到期自动赎回");
		} else {
			holder.tv_producttype.setVisibility(View.GONE);
		}
		holder.tv_name.setText(vo.getProduct_name());
		holder.tv_price.setText(vo.getTxnAmt() + "元");
		// The pending label is hidden when un_confirm_amt is zero or less, but its text is still
		// set below either way.
		if (Double.parseDouble(vo.getUn_confirm_amt()) <= 0d) {
			holder.to_be_confired.setVisibility(View.GONE);
		} else {
			holder.to_be_confired.setVisibility(View.VISIBLE);
		}
		// The emptiness check runs first, so parseDouble is skipped when unprofit is null or
		// empty.
		if (!Utils.IsNullOrEmpty(vo.getUnprofit())&&Double.parseDouble(vo
				.getUnprofit()) > 0) {
			
			holder.to_be_confired2.setVisibility(View.VISIBLE);
			holder.to_be_confired2.setText("未结转收益"+vo
					.getUnprofit()+"元");
		} else {
			holder.to_be_confired2.setVisibility(View.GONE);
		}
		holder.to_be_confired.setText("待确认 " + vo.getUn_confirm_amt() + "元");
		
		// The listener is replaced on every bind and uses the vo captured for this position.
		holder.b_redemption.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(context, RedemptionDetail.class);
				// Appending "" turns a null field into the string "null"; product_id_mybank and
				// unprofit are passed as they are.
				intent.putExtra("productname", vo.getProduct_name()
						+ "");
				intent.putExtra("txnamt", vo.getTxnAmt() + "");
				intent.putExtra("productid", vo.getProduct_id() + "");
				intent.putExtra("producttype", vo.getProduct_type() + "");
				intent.putExtra("productkindtype",
						vo.getProduct_kindtype() + "");
				intent.putExtra("affiliateBankId", vo.getAffiliateBankId() + "");
				intent.putExtra("affiliateBankMybank", vo.getAffiliateBank()
						+ "");
				intent.putExtra("un_confirm_amt", vo.getUn_confirm_amt() + "");
				intent.putExtra("product_id_mybank", vo.getProduct_id_mybank());
				intent.putExtra("unprofit", vo.getUnprofit());
				context.startActivity(intent);

			}
		});

		return convertView;
	}

	/**
	 * Unlike JyRecordAdapter, a null argument returns early without notifying the list.
	 */
	public void addTxnInfoVOList(List<TxnInfoVO> newTxnInfolist) {
		if (newTxnInfolist != null) {
			this.txnInfolist.addAll(newTxnInfolist);
		} else {
			return;
		}
		notifyDataSetChanged();
	}

	private class Holder {
		private TextView tv_name;
		private TextView tv_price;
		private TextView to_be_confired;
		private Button b_redemption;
		private TextView tv_producttype;
		private TextView to_be_confired2;
	}
	
	/**
	 * Clears the five texts but not the button, and sets no visibility.
	 */
	protected void resetViewHolder(Holder holder){
		holder.tv_name.setText(null);
		holder.tv_price.setText(null);
		holder.to_be_confired.setText(null);
		holder.tv_producttype.setText(null);
		holder.to_be_confired2.setText(null);
	}

	
}
