/*
 * Shows ItemPhone option strings in installment_item rows and highlights the one at index
 * itemPhoneInt, where -1 means none. nItemText holds one TextView per position: setData fills it
 * with placeholders and getView swaps in each row's real TextView, so a row can change the
 * highlight on another row. The "更多" and "收起" entries are never highlighted themselves, and their
 * rows re-apply the chosen option's highlight. addProductList replaces the data and the selection
 * together.
 */
package net.norriria.adapter.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import net.norriria.activity.R;

public class InstallmentAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater = null;
	private  ArrayList<HashMap<String, Object>>  lsitDatas = new  ArrayList<HashMap<String, Object>> () ;
	/**
	 * One slot per list position, each tagged with its position so a recycled row can be detected.
	 */
	private TextView nItemText[];
	/**
	 * Index of the selected option, or -1 for none.
	 */
	private int itemPhoneInt;

	public InstallmentAdapter(Context context,
			ArrayList<HashMap<String, Object>> lsitDatas,int itemPhoneInt) {
		super();
		this.context = context;
		this.lsitDatas = lsitDatas;
		this.itemPhoneInt = itemPhoneInt;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// setData must run after lsitDatas is set so that the array length matches the list.
		setData();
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
		return position;
	}

	/** 删除单品数据 */
	public void clearProductList() {
		lsitDatas =new  ArrayList<HashMap<String, Object>> ();
		notifyDataSetChanged();
	}
	
	public void setData(){
		nItemText = new TextView[lsitDatas.size()];	
		for(int i=0;i<lsitDatas.size();i++){
			nItemText[i] = new TextView(context);	
			nItemText[i].setTag(i);
		}
	}
	

	/**
	 * Replaces the list instead of appending and rebuilds nItemText before the refresh, so getView
	 * indexes stay within the array.
	 */
	public void addProductList(ArrayList<HashMap<String, Object>> list,int itemPhoneInt) {
		
			this.lsitDatas = list;
			this.itemPhoneInt = itemPhoneInt;
			setData();

		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.installment_item,
					null);
			holder = new Holder();
			holder.ItemText = (TextView) convertView
					.findViewById(R.id.ItemText);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		HashMap<String, Object> hm = lsitDatas.get(position);
		// The slot now points at the real row view, replacing the placeholder or an earlier row.
		nItemText[position] =	holder.ItemText ;
		nItemText[position].setTag(position);
		nItemText[position].setText(hm.get("ItemPhone").toString());
	

		// All highlights are cleared first, then only the selected index is set again, unless that
		// index is itself "更多" or "收起".
		for(int i=0;i<lsitDatas.size();i++){
			nItemText[i].setSelected(false);	
		}
		if(itemPhoneInt!=-1){
			if(!"更多".equals(lsitDatas.get(itemPhoneInt).get("ItemPhone")) && !"收起".equals(lsitDatas.get(itemPhoneInt).get("ItemPhone"))){
				nItemText[itemPhoneInt].setSelected(true);
			}
		}
		// On a "更多" or "收起" row, the selection is set again when its index is below 3 or when this
		// row is not the last. For example, with 5 items, selection 4 and this row at position 3,
		// the second branch applies.
		if(hm.get("ItemPhone").toString().equals("收起") || hm.get("ItemPhone").toString().equals("更多")){
			if(itemPhoneInt<3 && itemPhoneInt != -1){
				nItemText[itemPhoneInt].setSelected(true);
			} else  if((lsitDatas.size()-1)!=position  && itemPhoneInt != -1){
				nItemText[itemPhoneInt].setSelected(true);
				System.out.println((lsitDatas.size()-1)+"-------------111111"+position);
			}	
		}
		// A recycled TextView may since have been re-tagged for another position. When the
		// selected slot's tag no longer equals itemPhoneInt, that view loses the highlight.
		if(itemPhoneInt != -1 && !Integer.valueOf(itemPhoneInt).equals(nItemText[itemPhoneInt].getTag())){
			nItemText[itemPhoneInt].setSelected(false);
		}
		

		return convertView;
	}

	private class Holder {
		private TextView ItemText ;
	}

}
