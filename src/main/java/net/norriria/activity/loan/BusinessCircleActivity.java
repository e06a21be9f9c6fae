/*
 * Lets the user pick one business area from a searchable list and returns its name and code to the
 * calling activity as the result. Each query, whether at startup or from the search row, is
 * answered in mHandler, which rebuilds allVOList and a new adapter. The adapter fills the shared
 * img array with one selectable view per area. A row click marks only its own index as selected,
 * and the next button scans img for that index and finishes with RESULT_OK.
 */
package net.norriria.activity.loan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.view.MyDirectToast;
import net.norriria.vo.LoanApplyData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分期购页面=====商战记、商店所属商圈
 */

public class BusinessCircleActivity extends BaseActivity {

	private EditText et_keyword;
	private LinearLayout llt_search, llt_left;
	private ListView fid_records;
	private TextView tv_title;
	private BusinessCircleAdapter adapter;
	/**
	 * Replaced on every query reply and null until the first reply; in that case next falls into
	 * the catch and shows the warning toast.
	 */
	private List<LoanApplyData> allVOList = null; // 需要全局的
	/**
	 * Per-position selection holders, created by the adapter's setData and swapped for real row
	 * views in getView. Index i matches allVOList index i.
	 */
	private LinearLayout[] img;
	private Button btn_return,btn_next;
	private InterfaceParam interfaceParam = new InterfaceParam();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_circle);
		initView();
		initValue();
	}
	
	private void initView(){
		fid_records = (ListView)findViewById(R.id.fid_records);
		et_keyword = (EditText)findViewById(R.id.et_keyword);
		llt_search = (LinearLayout)findViewById(R.id.llt_search);
		btn_next = (Button)findViewById(R.id.btn_next);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("所属商圈");
		btn_return = (Button)findViewById(R.id.btn_return);
		llt_left = (LinearLayout)findViewById(R.id.llt_left);
		//监听事件
		llt_left.setOnClickListener(this);
		btn_return.setOnClickListener(this);
		llt_search.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}
	
	//初始化查询所有的商圈
	private void initValue(){
		//商圈查询/模糊查询
		showLoadingDlg("");
		// This sends the same request as the search row, using whatever text is in the keyword
		// field.
		interfaceParam.callQueryBusinessArea(et_keyword.getText().toString(), mHandler);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.llt_search:
			showLoadingDlg("");
			interfaceParam.callQueryBusinessArea(et_keyword.getText().toString(), mHandler);
			break;
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_next:
			try{
			// With an empty list nothing is returned, and the page stays open.
			if(allVOList.size()>0){
			for(int i=0;i<allVOList.size();i++){
				// Each selected entry found sets the result and calls finish; the row click
				// handler keeps at most one entry selected.
				if(img[i].isSelected()){
					System.out.println(allVOList.get(i).getArea_name()+"-------------选择后所属商圈的名称--------------");
					System.out.println(allVOList.get(i).getArea_code()+"-------------选择后所属商圈的code-------------");
					Intent intent = new Intent();
					intent.putExtra("area_name", allVOList.get(i).getArea_name());
					intent.putExtra("area_code", allVOList.get(i).getArea_code());
					setResult(RESULT_OK, intent);
					finish();
				}
					
			   }
			}
			}catch(Exception e){
				// Any exception in the scan, such as allVOList still being null, shows this
				// warning instead of closing the page.
				MyDirectToast.show(this, 3, getResources().getString(R.string.business_warm));
			}
			break;
		case R.id.llt_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			//初始化查询所有的商圈
			case R.id.handle_queryBusinessArea:
				dmissLoadingDlg();
				try {
					// A fresh list is assigned before parsing. A JSONException therefore leaves
					// allVOList holding only the entries read before the failure, while the list
					// view keeps its old adapter.
					allVOList = new ArrayList<LoanApplyData>();
					JSONArray jarry = new JSONArray(msg.obj.toString());
					for (int i = 0; i < jarry.length(); i++) {
						JSONObject object = new JSONObject(jarry.getString(i));
						LoanApplyData lad = new LoanApplyData();
						lad.setArea_code(object.getString("area_code"));
						lad.setArea_name(object.getString("area_name"));
						allVOList.add(lad);
					}
					// The new adapter also rebuilds img to the new list size, which drops any
					// earlier selection.
					adapter = new BusinessCircleAdapter(BusinessCircleActivity.this, allVOList);
					fid_records.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;

			default:
				break;
			}
		}
	};
	
	//商圈关键字查询的适配器
	class BusinessCircleAdapter extends BaseAdapter{
	 
		private Context context;
		private LayoutInflater mInflater = null;
		private List<LoanApplyData> txnInfolist = null;
		private Holder holder = null;
		
		public BusinessCircleAdapter(Context context,final List<LoanApplyData> txnInfolist) {
			this.txnInfolist = txnInfolist;
			this.context = context;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			setData();
		}
		
		public void setData() {
			// Placeholders tagged with their index stand in until getView binds a real row view,
			// so next can call isSelected on every index, even for rows never shown.
			img = new LinearLayout[txnInfolist.size()];  //用于定义布局的显示
			for (int i = 0; i < txnInfolist.size(); i++) {
				img[i] = new LinearLayout(context);
				img[i].setTag(Integer.valueOf(i));
			}

		}
			
			@Override
			public int getCount() {
				return txnInfolist.size();
			}

			@Override
			public LoanApplyData getItem(int position) {		
				return txnInfolist.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				
				if (convertView == null) {

					convertView = mInflater.inflate(R.layout.business_keyword,null, false);
					holder = new Holder();
					holder.tv_business = (TextView) convertView.findViewById(R.id.tv_business);
					holder.llt_down = (LinearLayout) convertView.findViewById(R.id.llt_down);
					holder.img_down = (ImageView) convertView.findViewById(R.id.img_down);
					convertView.setTag(holder);

				} else {
					holder = (Holder) convertView.getTag();
				}
				
				
				// Rows are recycled, so an index that last held this view gets a placeholder
				// carrying its selection. Its tag always holds the last position bound.
				boolean wasSelected = img[position].isSelected();
				for (int j = 0; j < img.length; j++) {
					// The check compares references, so only the index that last held this exact
					// view object is detached.
					if (j != position && img[j] == holder.llt_down) {
						LinearLayout placeholder = new LinearLayout(context);
						placeholder.setTag(Integer.valueOf(j));
						placeholder.setSelected(holder.llt_down.isSelected());
						img[j] = placeholder;
					}
				}
				img[position] = holder.llt_down;
				img[position].setTag(Integer.valueOf(position));
				// Restores the selection recorded for this position onto the reused view,
				// overwriting whatever state it carried from its previous row.
				img[position].setSelected(wasSelected);

				final LoanApplyData vo = txnInfolist.get(position);		
				holder.tv_business.setText(vo.getArea_name());
				holder.llt_down.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						for(int i=0;i<txnInfolist.size();i++){
							// The tag is an Integer set in getView, so equals with the autoboxed i
							// matches only the row's current position. Every other index is
							// cleared, which leaves exactly one selection.
							if(v.getTag().equals(i)){
									img[i].setSelected(true);
							}else{
								img[i].setSelected(false);
							}
						 }	
					}
		    });
				return convertView;
		}
		
			private class Holder {
				private TextView tv_business;
				private LinearLayout llt_down;
				private ImageView img_down;
			}

	}
	
}
