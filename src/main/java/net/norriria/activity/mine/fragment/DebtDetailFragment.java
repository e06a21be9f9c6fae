/*
 * Shows the current customer's debt entries in a list, with the same request-then-handler flow as
 * AssetsFragment. onCreateView inflates the layout, finds the ListView and, through initValue,
 * shows a loading dialog and calls callQueryDebtDetail with the session customer number. mhandler
 * closes the dialog, keeps a non-empty JSON reply in debtInfostr and calls initUI. initUI maps
 * each row to a TxnInfoVO and binds DebtDetailAdapter.
 */
package net.norriria.activity.mine.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import global.Session;

import java.util.ArrayList;
import java.util.List;

import net.norriria.activity.R;
import net.norriria.adapter.mine.DebtDetailAdapter;
import net.norriria.base.BaseFragment;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.ResultConstant;
import net.norriria.vo.TxnInfoVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DebtDetailFragment extends BaseFragment {

	private ListView listView;

	InterfaceParam interfaceParam = new InterfaceParam();
	private View myView = null;
	private List<TxnInfoVO> txnInfolist = null;
	/**
	 * Null until the first non-empty reply; initUI is only reached after the handler assigns it,
	 * so its equals check never sees null.
	 */
	private String debtInfostr;
	private DebtDetailAdapter adapter;
	

	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.handle_queryDebtDetail:
				// Dismissed before the empty-string check, so every reply tagged with this id ends
				// the loading dialog.
				dmissLoadingDlg();
				if (!msg.obj.toString().equals("")) {
					debtInfostr = msg.obj.toString();
					Log.i("AssetsFragment","=========debtInfostr============ "+debtInfostr);
					initUI();
				}
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.debt_detail, container,false);

		initView();
		initValue();

		return myView;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		listView = (ListView) myView.findViewById(R.id.listView);
	}

	private void initValue() {
		callSearchCustAssutFace();
	}

	private void callSearchCustAssutFace() {
		showLoadingDlg(ResultConstant.LOADING);
		// Unlike the assets request, the two numeric arguments are passed here as int values, not
		// strings.
		interfaceParam.callQueryDebtDetail(Session.custNo, 1, 100, mhandler);
	}

	private void initUI() {
		if (debtInfostr.equals("")) {
			return;
		}
		try {
			JSONObject jobjTemp2 = new JSONObject(debtInfostr);
			if (!jobjTemp2.getString("result_no").equals("0000")) {
				return;
			}
			// Rows are parsed only when count is above zero. Each row fills only product_id,
			// product_name and total_amt (stored as txnAmt), and a missing key drops every row
			// through the JSONException catch.
			if (jobjTemp2.getInt("count") > 0) {
				JSONArray jarry = new JSONArray(jobjTemp2.getString("list"));
				txnInfolist = new ArrayList<TxnInfoVO>();
				for (int i = 0; i < jarry.length(); i++) {
					JSONObject jarryToJob = new JSONObject(jarry.getString(i));
					TxnInfoVO txnInfo = new TxnInfoVO();
					txnInfo.setProduct_id(jarryToJob.getString("product_id"));
					txnInfo.setProduct_name(jarryToJob.getString("product_name"));
					txnInfo.setTxnAmt(jarryToJob.getString("total_amt"));
					
					txnInfolist.add(txnInfo);
				}

				if (txnInfolist != null && txnInfolist.size() > 0) {
					adapter = new DebtDetailAdapter(getActivity(),txnInfolist);// 自定义适配器
					listView.setAdapter(adapter);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
