/*
 * Shows one attribute of each option map in installment_item rows: ItemColor when itemPhoneInt is
 * 1 and ItemMemory when it is 2. A list with a single option has that row highlighted.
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

public class InstallmentItemAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater = null;
	private  ArrayList<HashMap<String, Object>>  lsitDatas = new  ArrayList<HashMap<String, Object>> () ;
	private TextView nItemText[];
	/**
	 * Chooses which map key is displayed and is not a selection index.
	 */
	private int itemPhoneInt;
	
	public InstallmentItemAdapter(Context context,
			ArrayList<HashMap<String, Object>> lsitDatas,int itemPhoneInt) {
		super();
		this.context = context;
		this.lsitDatas = lsitDatas;
		this.itemPhoneInt = itemPhoneInt;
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
		return position;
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
		
		// Any other value sets no text, so the row keeps the layout text or what a recycled row
		// last showed.
		if(itemPhoneInt == 1){
			holder.ItemText.setText(hm.get("ItemColor").toString());
		}else if(itemPhoneInt == 2){
			holder.ItemText.setText(hm.get("ItemMemory").toString());
		}
		
		// With exactly one option it is highlighted. With more, the selected state is left as it
		// was.
		if (lsitDatas.size()==1){
			holder.ItemText.setSelected(true);
		}
		
		return convertView;
	}

	private class Holder {
		private TextView ItemText ;
	}

}
