/*
 * Loads mobile-banking income details for the session customer and shows them in a `ListView`.
 * `onCreate` shows a loading dialog and asks for page `currentPage` with a page size of 100,
 * naming `handler` as the receiver. For the message id `handle_searchaccountmoneydetails`, the
 * handler parses the reply's "list" array into `TxnInfoVO` rows and binds a new adapter. For an
 * empty reply, a failure code or bad JSON, it shows a toast instead.
 */
package net.norriria.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import global.Session;

import java.util.ArrayList;
import java.util.List;

import net.norriria.activity.R;
import net.norriria.adapter.mine.MyBankIncomemxListAdapter;
import net.norriria.base.BaseActivity;
import net.norriria.common.MyApplication;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.ResultConstant;
import net.norriria.view.MyDirectToast;
import net.norriria.vo.TxnInfoVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机银行收益明细查询
 */
public class MyBankIncomemxActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Rows build up across replies; nothing clears the list, so each successful reply is appended
	 * to the earlier ones.
	 */
	private List<TxnInfoVO> txnInfolist = new ArrayList<TxnInfoVO>();
	MyBankIncomemxListAdapter adapter = null;
	private ListView zcmx_search_list;
	InterfaceParam interfaceParam = new InterfaceParam();
	/**
	 * This value is only read once, for the request in `onCreate`.
	 */
	private int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyApplication.getInstance().addActivity(MyBankIncomemxActivity.this);
		setContentView(R.layout.myzclist);
		initView();

		InterfaceParam interfaceParam = new InterfaceParam();
		showLoadingDlg(ResultConstant.LOADING);
		// The arguments are the customer number, two empty strings, page `currentPage` and a page
		// size of 100; the reply goes to `handler`.
		interfaceParam.callSearchIncomeDetailsFace(Session.custNo, "", "",
				currentPage, 100, handler);

	}

	private void initView() {
		initTopView();
		tv_title.setText("收益明细");

		zcmx_search_list = (ListView) findViewById(R.id.zcmx_search_list);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only this message id is handled. For any other id the loading dialog stays open,
			// because it is closed only inside this branch.
			case R.id.handle_searchaccountmoneydetails: {
				// An empty reply string closes the dialog and shows the busy toast in the else
				// branch below.
				if (!msg.obj.toString().equals("")) {

					dmissLoadingDlg();
					try {
						JSONObject object = new JSONObject(msg.obj.toString());
						// A reply with any other `result_no` shows the server's
						// `result_description` as the toast text.
						if (object.getString("result_no").equals("0000")) {
							String listJSONItem = object.getString("list");

							JSONArray jarryItemArr = new JSONArray(
									listJSONItem);
							if (jarryItemArr.length() > 0) {

								for (int j = 0; j < jarryItemArr.length(); j++) {
									// Each row maps `productName`, `lastDayAmt` and `settleDate`
									// to the product name, amount and date of a `TxnInfoVO`.
									JSONObject jarryToJob = new JSONObject(
											jarryItemArr.getString(j));
									TxnInfoVO vo = new TxnInfoVO();
									vo.setProduct_name(jarryToJob
											.getString("productName"));
									vo.setTxnAmt(jarryToJob
											.getString("lastDayAmt"));
									vo.setTxnDate(jarryToJob
											.getString("settleDate"));

									txnInfolist.add(vo);
								}
								// A new adapter is built over the whole list that has built up so
								// far.
								adapter = new MyBankIncomemxListAdapter(
										MyBankIncomemxActivity.this, txnInfolist);
								zcmx_search_list.setAdapter(adapter);

							}
						} else {
							MyDirectToast.show(MyBankIncomemxActivity.this, 1,
									object.getString("result_description"));

						}
					} catch (JSONException e1) {
						// A reply that can't be parsed shows the same busy message as an empty
						// reply.
						e1.printStackTrace();
						MyDirectToast.show(MyBankIncomemxActivity.this, 3,
								"服务繁忙，请稍后再试");
					}
				} else {
					dmissLoadingDlg();
					MyDirectToast.show(MyBankIncomemxActivity.this, 3,
							"服务繁忙，请稍后再试");
				}

			}
			}
		}
	};
}
