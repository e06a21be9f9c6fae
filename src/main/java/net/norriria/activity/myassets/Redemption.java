/*
 * Lists the user's redeemable holdings and opens the redemption form for one of them. The JSON
 * reply arrives as the "resultstr" intent extra. initUI turns each entry with a non-empty acctBal
 * into a TxnInfoVO in txnInfolist. MyAdapter shows that list as rows. Each row's button starts
 * RedemptionDetail with that row's fields as string extras.
 */
package net.norriria.activity.myassets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import net.norriria.utils.Utils;
import net.norriria.vo.TxnInfoVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赎回
 */
public class Redemption extends BaseActivity {
	/**
	 * Raw JSON taken from the launching intent. It stays "" when the activity starts without an
	 * intent, and initUI skips parsing when it is null or empty.
	 */
	private String resultstr = "";
	
	/**
	 * Filled only by initUI and read by MyAdapter by position, so list order is row order.
	 */
	private List<TxnInfoVO> txnInfolist = new ArrayList<TxnInfoVO>();// 查询json解析后数据

	public static Activity instance = null;
	private ListView listView;
	
	private TextView tv_title;
	private Button btn_return;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.redemption);

		// Holds the most recently created instance. It is reset when that instance is destroyed.
		this.instance = this;
		// initView must run first because initValue and initUI use the views it looks up.
		initView();
		initValue();
		Intent siintent=getIntent();
		if(siintent!=null){
			// getStringExtra gives null when the extra is absent, which initUI checks before
			// parsing.
			resultstr=siintent.getStringExtra("resultstr");
			Log.i("MyBankZcmxActivity", "=========resultstr============ "+resultstr);
			initUI();
		}
	}

	@Override
	protected void onDestroy() {
		// The check keeps the reference when a newer instance has already replaced it before this
		// one is destroyed.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	public void initView() {
		listView = (ListView) this.findViewById(R.id.select_bcard);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		btn_return= (Button) findViewById(R.id.btn_return);
	}

	public void initValue() {
		tv_title.setText("我的资产");
		// The activity is the listener, so taps reach onClick below, which hands them to
		// BaseActivity first.
		btn_return.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v){
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_return:			
			finish();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * listview加载
	 * */
	private void initUI() {
		try {
			// The expected shape is an object whose result_no is "0000" and whose "list" holds one
			// object per holding. Any other result_no leaves the list empty.
			if (resultstr!= null && !"".equals(resultstr)) {
				JSONObject jsonObject = new JSONObject(resultstr);
				if (jsonObject.getString("result_no").equals("0000")) {
					// "list" is read as text and reparsed, so it is handled the same way whether
					// it arrives as an array or as array text.
					JSONArray jarry = new JSONArray(jsonObject.getString("list"));
					for (int i = 0; i < jarry.length(); i++) {
						JSONObject jsonVO = new JSONObject(jarry.getString(i));
						// Entries Utils.isEmpty judges to have no balance get no row. A missing
						// key throws JSONException and stops the loop, and the adapter is then
						// never set.
						if (!Utils.isEmpty(jsonVO.getString("acctBal"))) {
							// json解析vo取值
							TxnInfoVO model = new TxnInfoVO();
							model.setProduct_name(jsonVO.getString("product_name"));
							// The balance is stored as txnAmt. The row shows it as the asset, and
							// the button passes it on as "txnamt".
							model.setTxnAmt(jsonVO.getString("acctBal"));//资产
							model.setProduct_id(jsonVO.getString("product_id"));
							model.setAffiliateBankId(jsonVO.getString("affiliateBankId"));
							model.setAffiliateBank(jsonVO.getString("affiliate_bank"));//银行AffiliateBank
							model.setProduct_type(jsonVO.getString("product_type"));//产品类型
							model.setProduct_kindtype(jsonVO.getString("product_subtype"));//产品小类
							txnInfolist.add(model);
						}
					}
					// The adapter is attached only when at least one holding survived the filter,
					// so an empty result leaves the ListView without an adapter.
					if(txnInfolist != null && txnInfolist.size()>0){
						MyAdapter adapter = new MyAdapter(Redemption.this);
						listView.setAdapter(adapter);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads txnInfolist of the enclosing activity directly rather than holding its own copy.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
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
			// All rows report id 0, so rows are identified only by position.
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated only when no recycled view is offered. The holder kept in the tag
			// saves repeated findViewById calls on reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.redemption_branch, null);
				holder.redemption_name = (TextView) convertView.findViewById(R.id.redemption_name);
				holder.redemption_money = (TextView) convertView.findViewById(R.id.redemption_money);
				holder.b_redemption = (Button) convertView.findViewById(R.id.b_redemption);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			TxnInfoVO bInfotVO = txnInfolist.get(position);
			holder.redemption_name.setText(bInfotVO.getProduct_name());
			holder.redemption_money.setText("资产 : "+ bInfotVO.getTxnAmt());
			
			
			// The listener is replaced on every bind, so a recycled button always acts on the
			// position it currently shows.
			holder.b_redemption.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent();
					TxnInfoVO txnInfoVO = txnInfolist.get(position);
					intent.setClass(Redemption.this, RedemptionDetail.class);
					// Concatenating "" turns a null field into the text "null". For example, a
					// missing product name arrives as "null".
					intent.putExtra("productname", txnInfoVO.getProduct_name()+"");
					intent.putExtra("txnamt", txnInfoVO.getTxnAmt()+"");
					intent.putExtra("productid", txnInfoVO.getProduct_id()+"");
					intent.putExtra("producttype", txnInfoVO.getProduct_type()+"");
					intent.putExtra("productkindtype", txnInfoVO.getProduct_kindtype()+"");
					intent.putExtra("affiliateBankId", txnInfoVO.getAffiliateBankId()+"");
					intent.putExtra("affiliateBankMybank", txnInfoVO.getAffiliateBank()+"");
					startActivity(intent);
				}
			});
			
			return convertView;
		}
	}

	public final class ViewHolder {
		public TextView redemption_name;
		public TextView redemption_money;
		public Button b_redemption;
	}
}
