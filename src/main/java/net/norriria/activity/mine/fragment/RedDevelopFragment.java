/*
 * Shows the user's red packet records in a list. initView sets the column title and starts a query
 * for page 1 with up to 100 records on a background thread. mHandler parses the reply into maps
 * and calls initValue, which binds them to rows through a SimpleAdapter.
 */
package net.norriria.activity.mine.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import global.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.norriria.activity.R;
import net.norriria.base.BaseFragment;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.Utils;
import net.norriria.view.MylistView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能 : 红包详情
 *
 */
public class RedDevelopFragment extends BaseFragment {
	private View myView = null;
	/**
	 * 列表
	 */
	private MylistView fid_records;
	/**
	 * 列表表头
	 */
	private TextView tv_change;
	InterfaceParam interfaceParam = new InterfaceParam();
	/**
	 * Row maps for the SimpleAdapter; their keys txn_date, cust_name and txn_amt are bound in
	 * initValue to tv_time, tv_phone and tv_case.
	 */
	List<Map<String, Object>> recVOList = new ArrayList<Map<String, Object>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.reward_detail_listview, container, false);
		initView();

		return myView;
	}

	private void initView() {
		fid_records = (MylistView) myView.findViewById(R.id.fid_records);

		tv_change = (TextView) myView.findViewById(R.id.tv_change);
		tv_change.setText("红包名称");
		callQueryRed();

	}

	// 查询红包记录
	private void callQueryRed() {
		showLoadingDlg("");
		// The request runs on a new thread and posts its result to mHandler. mHandler was created
		// with the fragment, so the list is filled on that thread rather than the worker.
		new Thread() {
			@Override
			public void run() {
				interfaceParam.callQueryRed(Session.custNo, "1", "100", mHandler);
			}
		}.start();

	}

	/**
	 * FUNCTION: 更新view
	 */
	private void initValue() {
		// Rebuilds the adapter over the whole recVOList each time it is called.
		fid_records.setAdapter(new SimpleAdapter(this.getActivity(), recVOList, R.layout.reward_listview_detail, new String[] { "txn_date", "cust_name", "txn_amt" }, new int[] { R.id.tv_time, R.id.tv_phone, R.id.tv_case }));
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.handle_queryred:// 查询红包记录
				// Only this message closes the loading dialog.
				dmissLoadingDlg();
				if (msg.obj != null) {
					try {
						String jsonStr = (String) msg.obj;
						JSONObject jarryToJob = new JSONObject(jsonStr);
						if ("0000".equals(jarryToJob.getString("result_no"))) {
							// Rows are built only when result_no is "0000" and list is non-empty;
							// other replies and parse errors leave the list as it was.
							if (!Utils.isEmpty(jarryToJob.getString("list"))) {
								JSONArray jarry = new JSONArray(jarryToJob.getString("list"));
								for (int i = 0; i < jarry.length(); i++) {
									JSONObject jarryObj = new JSONObject(jarry.get(i).toString());
									Map<String, Object> map = new ArrayMap<String, Object>();
									// The keys reuse the adapter's names: red_time goes into
									// txn_date, red_name into cust_name, and the status text
									// converted by Utils.invitation into txn_amt.
									map.put("txn_date", jarryObj.getString("red_time"));
									map.put("cust_name", jarryObj.getString("red_name"));
									String status = jarryObj.getString("status");
									map.put("txn_amt", Utils.invitation(status));
									recVOList.add(map);
								}
								initValue();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	};
}
