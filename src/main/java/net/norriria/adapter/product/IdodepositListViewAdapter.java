/*
 * Binds ProductVO items to rows of finance_deposit_list and reuses rows through a Holder kept in
 * each view's tag. The rate is shown with two decimals and the minimum amount goes through
 * Utils.caculateDot2. The labels and term unit depend on type: 201 shows days from bz2, and 101
 * shows months from term. addProductList appends and clearProductList empties, and both refresh
 * the list.
 */
package net.norriria.adapter.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.norriria.activity.R;
import net.norriria.utils.Constant;
import net.norriria.utils.Utils;
import net.norriria.vo.ProductVO;

public class IdodepositListViewAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater = null;
	/**
	 * The constructor keeps the caller's list itself, so addProductList appends into that same
	 * list until a clear or a null add swaps in a new one.
	 */
	private List<ProductVO> lsitDatas = new ArrayList<ProductVO>();
	/**
	 * Two fixed decimals: 4.1 shows as "4.10" and .5 as "0.50".
	 */
	DecimalFormat df2 = new DecimalFormat("#0.00");

	public IdodepositListViewAdapter(Context context,
			List<ProductVO> lsitDatas) {
		super();
		this.context = context;
		this.lsitDatas = lsitDatas;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return lsitDatas.size();
	}

	@Override
	public ProductVO getItem(int position) {
		return lsitDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 删除单品数据 */
	public void clearProductList() {
		lsitDatas = new ArrayList<ProductVO>();
		notifyDataSetChanged();
	}

	/**
	 * A null list empties the adapter instead of failing, while a non-null list is appended after
	 * the current items.
	 */
	public void addProductList(List<ProductVO> list) {
		if (list != null) {

			lsitDatas.addAll(list);
		} else {
			lsitDatas = new ArrayList<ProductVO>();
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// The holder is built once per inflated row, and recycled rows take it back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.finance_deposit_list,
					null);
			holder = new Holder();
			holder.deposit_list_item_productName = (TextView) convertView
					.findViewById(R.id.deposit_list_item_productName);
			holder.deposit_list_item_bankName = (TextView) convertView
					.findViewById(R.id.deposit_list_item_bankName);
			holder.deposit_list_item_money_rate = (TextView) convertView
					.findViewById(R.id.deposit_list_item_money_rate);
			holder.deposit_list_item_startMoney = (TextView) convertView
					.findViewById(R.id.deposit_list_item_startMoney);
			holder.deposit_list_item_rateTerm = (TextView) convertView
					.findViewById(R.id.deposit_list_item_rateTerm);
			holder.tv_deposit_list_yuandw = (TextView) convertView
					.findViewById(R.id.tv_deposit_list_yuandw);
			holder.tv_deposit = (TextView)convertView.findViewById(R.id.tv_deposit);
			holder.tv_rate = (TextView)convertView.findViewById(R.id.tv_rate);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		ProductVO vo = lsitDatas.get(position);
		holder.deposit_list_item_productName.setText(vo.getProductname());// 产品名称
		
		// 银行名称
		holder.deposit_list_item_bankName.setText(vo.getChndes());
		
		
		// profitrate and basemoney are parsed as doubles, so a null or non-numeric string throws
		// here.
		holder.deposit_list_item_money_rate.setText(df2.format(Double.parseDouble(vo.getProfitrate())));// 利率
		holder.deposit_list_item_startMoney.setText(Utils.caculateDot2(Double.parseDouble(vo.getBasemoney())));// 起存金额
		// Any other type leaves the labels and term as the layout set them or as an earlier item
		// left them on a recycled row.
		if(Constant.PRODUCT_TYPE_201.equals(vo.getType())){
			holder.tv_deposit.setText("投资期限");
			holder.tv_rate.setText("预期收益率");
			holder.deposit_list_item_rateTerm.setText(vo.getBz2()+"天");
		}else if(Constant.PRODUCT_TYPE_101.equals(vo.getType())){
			holder.tv_deposit.setText("存款期限");
			holder.tv_rate.setText("存款利率");
			holder.deposit_list_item_rateTerm.setText(vo.getTerm() + "个月");
		}
		
		return convertView;
	}

	private class Holder {
		TextView deposit_list_item_productName, deposit_list_item_bankName,
				deposit_list_item_money_rate, deposit_list_item_startMoney,
				deposit_list_item_rateTerm, tv_deposit_list_yuandw,tv_deposit,tv_rate;
	}

}
