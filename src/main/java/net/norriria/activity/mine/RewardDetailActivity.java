/*
 * Lists reward records for the logged-in customer: invitation rewards when the intent bundle's
 * showtype is "11", red-packet rewards otherwise. initView sets the title and the first column
 * heading, then starts a worker thread that asks InterfaceParam for up to 100 rows and posts the
 * JSON reply to mHandler. The handler runs on the main thread. It accepts only result_no "0000",
 * turns each list element into a map keyed txn_date, cust_name and txn_amt, appends it to
 * recVOList and rebuilds the adapter. Both reply kinds are mapped onto these same three keys, so
 * one row layout serves both.
 */
package net.norriria.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import global.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.Utils;
import net.norriria.view.MylistView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***********
 * 
* @Description: 我的->我要邀请->邀请奖详情
 */

public class RewardDetailActivity extends BaseActivity { 

	private Button btn_return;

	private LinearLayout llt_left;
	private TextView tv_title;
	private Bundle bundle;
	private String showtype="";// 11为邀请奖详情，其它为红包奖励详情

	private TextView tv_change;// 列表的第一列 因为不同的接口返回的时间标题不一样

	// list框
	private MylistView fid_records;

	// 服务器请求
	InterfaceParam interfaceParam = new InterfaceParam();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reward_detail_listview);
		bundle = getIntent().getBundleExtra("bundle");
		// The intent must carry a "bundle" extra holding a showtype string, since initView calls
		// showtype.equals on it.
		showtype = bundle.getString("showtype");
		initView();
	}

	private void initView() {
		// 文字
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		llt_left.setOnClickListener(this);
		// list相关
		fid_records = (MylistView) findViewById(R.id.fid_records);
		tv_change = (TextView) findViewById(R.id.tv_change);
		// 请求后台得到数据并显示
		if (showtype.equals("11"))// 邀请奖详情
		{
			tv_title.setText("邀请奖详情");
			tv_change.setText("被邀请人");
			callQueryAwardNew();
		} else// 红包奖励详情
		{
			tv_title.setText("红包奖励详情");
			tv_change.setText("红包名称");
			callQueryRed();
		}

	}

	private void initValue() {
		// Binds each row's txn_date, cust_name and txn_amt to the tv_time, tv_phone and tv_case
		// views; every call sets a new adapter that shows all of recVOList.
		SimpleAdapter sa = new SimpleAdapter(this, recVOList,
				R.layout.reward_listview_detail, new String[] { "txn_date",
						"cust_name", "txn_amt", }, new int[] { R.id.tv_time,
						R.id.tv_phone, R.id.tv_case });

		fid_records.setAdapter(sa);
	}

	/**
	 * Rows accumulate across replies; nothing here clears the list.
	 */
	List<Map<String, Object>> recVOList = new ArrayList<Map<String, Object>>();

	// 处理消息
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 邀请返现详情返回后处理
			case R.id.handle_queryawardnew:
				// The loading dialog is dismissed before parsing, whether or not a reply body
				// arrived.
				dmissLoadingDlg();
				if (msg.obj != null) {
					try {
						String json = (String) msg.obj;
						JSONObject jarryToJob = new JSONObject(json);
						String result_no = jarryToJob.getString("result_no");
						// Any other result_no, or an empty list string, leaves the list and the
						// adapter untouched and shows no message.
						if ("0000".equals(result_no)) {
							if (!Utils.isEmpty(jarryToJob.getString("list"))) {
								JSONArray jarry = new JSONArray(jarryToJob
										.getString("list"));
								for (int i = 0; i < jarry.length(); i++) {
									// Each element is re-parsed from its string form. A missing
									// key throws JSONException, which ends the loop with earlier
									// rows kept and shown.
									JSONObject jarryObj = new JSONObject(jarry
											.get(i).toString());
									Map<String, Object> map = new ArrayMap<String, Object>();
									map.put("txn_date",
											jarryObj.getString("award_time"));
									map.put("cust_name",
											jarryObj.getString("name"));
									// The third column shows Utils.invitation applied to the
									// record's status field.
									map.put("txn_amt", Utils
											.invitation(jarryObj
													.getString("status")));
									recVOList.add(map);
								}
								initValue();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// If parsing fails before any row is read, initValue still installs an
						// empty adapter before the toast appears.
						initValue();
						Toast.makeText(RewardDetailActivity.this, "数据解析失败",
								Toast.LENGTH_SHORT).show();
					}
					
				}
				break;
			// Red-packet replies go through the same steps but read red_time and red_name for the
			// first two columns.
			case R.id.handle_queryred:
				dmissLoadingDlg();
				if (msg.obj != null) {
					try {
						String json = (String) msg.obj;
						JSONObject jarryToJob = new JSONObject(json);
						String result_no = jarryToJob.getString("result_no");
						if ("0000".equals(result_no)) {
							if (!Utils.isEmpty(jarryToJob.getString("list"))) {
								JSONArray jarry = new JSONArray(jarryToJob
										.getString("list"));
								for (int i = 0; i < jarry.length(); i++) {
									JSONObject jarryObj = new JSONObject(jarry
											.get(i).toString());
									Map<String, Object> map = new ArrayMap<String, Object>();
									map.put("txn_date",
											jarryObj.getString("red_time"));
									map.put("cust_name",
											jarryObj.getString("red_name"));
									map.put("txn_amt",
											Utils.invitation(jarryObj
													.getString("status")));
									recVOList.add(map);
								}
								initValue();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						initValue();
						Toast.makeText(RewardDetailActivity.this, "数据解析失败",
								Toast.LENGTH_SHORT).show();
					}
					
				}
				break;
			default:
				break;
			}
		}
	};

	// 我的--》返现记录 针对邀请返现
	private void callQueryAwardNew() {
		// The dialog is shown on the main thread before the worker starts; mHandler dismisses it
		// when the reply message arrives.
		showLoadingDlg("");
		new Thread() {
			@Override
			public void run() {
				interfaceParam.callQueryAwardNew(Session.custNo, "1", "100",
						mHandler);// 只请求一次 全部列表 也可以多次跟据矩形开始行和记录数一页一页拿
			}
		}.start();
	}

	// 我的--》返现记录 针对红包返现
	private void callQueryRed() {
		showLoadingDlg("");
		new Thread() {
			@Override
			public void run() {
				interfaceParam.callQueryRed(Session.custNo, "1", "100",
						mHandler);// 只请求一次 全部列表 也可以多次跟据矩形开始行和记录数一页一页拿
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
		case R.id.llt_left:
			finish();
			break;
		default:
			break;
		}
		// Both the return button and the left layout call finish before the base-class click
		// handling runs.
		super.onClick(v);
	}

}
