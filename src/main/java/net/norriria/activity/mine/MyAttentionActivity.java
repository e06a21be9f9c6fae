/*
 * Shows the customer's followed products in an expandable list, grouped by product category.
 * `initView` builds the screen and starts `queryProductAttention`, which calls the interface on a
 * background thread and gets the reply back through `mHandler`. The handler parses the JSON reply
 * and sorts each record by `productType` into five lists. It then calls `createBillData` to turn
 * the non-empty lists into parallel group and child lists, and binds them to `mlist` with the
 * first group expanded. The loading dialog opens before the request and closes when the handler
 * gets any message.
 */
package net.norriria.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import global.Session;

import java.util.ArrayList;
import java.util.List;

import net.norriria.activity.R;
import net.norriria.adapter.mine.MyAttentionAdapter;
import net.norriria.base.BaseActivity;
import net.norriria.common.MyApplication;
import net.norriria.dome.GroupData;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.Constant;
import net.norriria.vo.Q0012VO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAttentionActivity extends BaseActivity implements
		View.OnClickListener {

	private ExpandableListView mlist;
	private MyAttentionAdapter adapter;
	/**
	 * `groupDatas` and `childDatas` run in parallel: entry i of `groupDatas` is the header for the
	 * child list at index i of `childDatas`. `createBillData` replaces both lists on every call.
	 */
	private List<GroupData> groupDatas = null;
	private List<List<Q0012VO>> childDatas = null;

	/**
	 * The five category lists stay null until a reply with `msg.obj` set arrives; `createBillData`
	 * skips any list that is null or empty.
	 */
	private List<Q0012VO> financAttentionList = null;
	private List<Q0012VO> loanAttentionList = null;
	private List<Q0012VO> depositAttentionList = null;
	private List<Q0012VO> tzAttentionList = null;
	private List<Q0012VO> yhAttentionList = null;
	InterfaceParam interfaceParam = new InterfaceParam();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(MyAttentionActivity.this);
		setContentView(R.layout.myattention);
		initView();
		initValue();
	}

	private void initView() {
		// At this point all five category lists are still null, so both lists come out empty; the
		// adapter is only created later, in the handler.
		createBillData();
		initTopView();
		tv_title.setText(getResources().getString(R.string.myattention));
		llt_right.setVisibility(View.GONE);

		mlist = (ExpandableListView) findViewById(R.id.mlist);
		// `mlist` is looked up before the query starts because the reply handler sets the adapter
		// on it.
		queryProductAttention();
	}

	private void initValue() {

		mlist.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	private void queryProductAttention() {
		showLoadingDlg(getResources().getString(R.string.waig_dlg));
		// The interface call runs off the UI thread. Its reply reaches `mHandler`, which was
		// created with the activity and so handles messages on the main thread, where the list can
		// be changed.
		new Thread() {
			@Override
			public void run() {
				interfaceParam.callQueryProductAttention("", Session.custNo, "",
						mHandler);
			}
		}.start();

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed for every message, whatever its `what`, before the reply is
			// checked.
			dmissLoadingDlg();
			switch (msg.what) {
			case R.id.handle_queryproductattention: {
				if (msg.obj != null) {
					// New lists are made for each reply, so a repeated query replaces the earlier
					// results instead of adding to them.
					depositAttentionList = new ArrayList<Q0012VO>();
					loanAttentionList = new ArrayList<Q0012VO>();
					financAttentionList = new ArrayList<Q0012VO>();
					tzAttentionList = new ArrayList<Q0012VO>();
					yhAttentionList = new ArrayList<Q0012VO>();
					try {
						JSONObject object = new JSONObject(msg.obj.toString());
						// Only `result_no` "0000" is processed; any other code leaves the screen
						// unchanged and shows no message.
						if (object.getString("result_no").equals("0000")) {
							String list = object.getString("returnList");
							JSONArray jarry = new JSONArray(list);
							// An empty `returnList` skips building the adapter, so the list keeps
							// whatever it showed before.
							if (jarry != null && jarry.length() > 0) {
								for (int i = 0; i < jarry.length(); i++) {

									// Each field is read with `getString`, so one record missing a
									// key throws `JSONException`. That ends the loop, and no
									// adapter is set.
									JSONObject jsonObj = new JSONObject(jarry
											.get(i).toString());
									Q0012VO vo = new Q0012VO();
									vo.setAffiliateBank(jsonObj
											.getString("affiliateBank"));
									vo.setAttentionDate(jsonObj
											.getString("attentionDate"));
									vo.setCustNo(jsonObj.getString("custNo"));
									vo.setId(jsonObj.getString("id"));
									vo.setProductId(jsonObj
											.getString("productId"));
									vo.setProductName(jsonObj
											.getString("productName"));
									vo.setProductType(jsonObj
											.getString("productType"));

									// The product type picks the list: 101 goes to deposit, 102 to
									// loan, 203 to financ, 202 to tz and 201 to yh. Records of any
									// other type are dropped.
									if (vo.getProductType().equals(
											Constant.PRODUCT_TYPE_101)) {
										depositAttentionList.add(vo);
									} else if (vo.getProductType().equals(
											Constant.PRODUCT_TYPE_102)) {
										loanAttentionList.add(vo);
									} else if (vo.getProductType().equals(
											Constant.PRODUCT_TYPE_203)) {
										financAttentionList.add(vo);
									} else if (vo.getProductType().equals(
											Constant.PRODUCT_TYPE_202)) {
										tzAttentionList.add(vo);
									} else if (vo.getProductType().equals(
											Constant.PRODUCT_TYPE_201)) {
										yhAttentionList.add(vo);
									}
								}
								// The groups are rebuilt now that the category lists are filled.
								createBillData();
								adapter = new MyAttentionAdapter(
										MyAttentionActivity.this, groupDatas,
										childDatas);
								mlist.setAdapter(adapter);
								mlist.setGroupIndicator(null);
								// Group 0 is whichever category `createBillData` adds first, in
								// the order financ, loan, deposit, tz, yh.
								mlist.expandGroup(0);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				break;
			}
			default:
				break;
			}

		}
	};

	/**
	 * 创建账单数据
	 */
	private void createBillData() {
		// Non-empty lists are added in a fixed order. Each header carries a label and the list
		// size as a string, and the list object itself becomes the child list. Example: 1 loan and
		// 2 deposit records give headers ["贷款","1"] and ["存款","2"], with children [loan, deposit].
		groupDatas = new ArrayList<GroupData>();
		childDatas = new ArrayList<List<Q0012VO>>();
		if (financAttentionList != null && financAttentionList.size() > 0) {
			groupDatas.add(new GroupData("基金", financAttentionList.size() + "",
					""));
			childDatas.add(financAttentionList);
		}

		if (loanAttentionList != null && loanAttentionList.size() > 0) {
			groupDatas.add(new GroupData("贷款", loanAttentionList.size() + "",
					""));
			childDatas.add(loanAttentionList);
		}
		if (depositAttentionList != null && depositAttentionList.size() > 0) {
			groupDatas.add(new GroupData("存款", depositAttentionList.size() + "",
					""));
			childDatas.add(depositAttentionList);
		}
		if (tzAttentionList != null && tzAttentionList.size() > 0) {
			groupDatas.add(new GroupData("投资", tzAttentionList.size() + "", ""));
			childDatas.add(tzAttentionList);
		}
		if (yhAttentionList != null && yhAttentionList.size() > 0) {
			groupDatas.add(new GroupData("理财", yhAttentionList.size() + "", ""));
			childDatas.add(yhAttentionList);
		}
	}
}
