/*
 * Lists the current customer's loan applications and sends a tap on a row to a follow-up screen.
 * onCreate wires the views and installs the row-click listener, then calls callQueryLoanApply,
 * which shows a loading dialog and passes Session.custNo with handlerMy to InterfaceParam. The
 * handler parses the JSON reply into LoanApplyVO objects held in loanApplyVOList and hands that
 * same list to a new LoanProgressAdapter, so adapter positions and click positions index one list.
 * The review type decides both the row's state marker and colour in getView and which activity,
 * PreliminaryActivity or OrderSuccessActivity, a click starts.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import global.Session;

import java.util.ArrayList;
import java.util.List;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.ResultConstant;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;
import net.norriria.vo.LoanApplyVO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的贷款 贷款进度
 * 
 */
public class LoanProgressActivity extends BaseActivity {
	private ListView listView;
	private LinearLayout llt_left;
	private LoanProgressAdapter adapter;
	private TextView tv_title;
	private InterfaceParam interfaceParam = new InterfaceParam();
	/**
	 * Stays null until a successful reply. No adapter is set before then, so the list has no rows
	 * to click and the click listener cannot reach it while it is null.
	 */
	private List<LoanApplyVO> loanApplyVOList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_progress);
		// initView must run before initValue, which attaches the click listener to the listView
		// that initView finds; the query is sent only after both, once listView exists for the
		// reply to fill.
		initView();
		initValue();
		callQueryLoanApply();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listView);
		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		// Routes the back area to onClick, which finishes the screen.
		llt_left.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("贷款进度");
	}

	// 获取申请流水
	public void callQueryLoanApply() {
		// The dialog is dismissed at the top of the handler's query-apply case, whatever the reply
		// holds, including an empty one.
		showLoadingDlg(ResultConstant.LOADING);
		interfaceParam.callQueryLoanApply(Session.custNo, handlerMy);
	}

	private void initValue() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position comes from the same list the adapter was built with, so it maps
				// directly to the tapped record.
				LoanApplyVO vo = loanApplyVOList.get(position);
				// Only review types "2" and "4" open a screen; clicks on other rows are ignored.
				// Keep this in step with the ">>" marker in getView.
				if ("2".equals(vo.getReviewType())) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// Type "2" forwards the record's ids, amounts, product name, loan type and
					// bank inside a Bundle stored under the "bundle" extra.
					bundle.putString("id", vo.getId());
					bundle.putString("productId", vo.getProductId());
					bundle.putString("reviewType", vo.getReviewType());
					bundle.putString("pretrailLoanAmount",
							vo.getPretrailLoanAmount());
					bundle.putString("firstPayAmount", vo.getFirstPayAmount());
					bundle.putString("productName", vo.getProductName());
					bundle.putString("loanType", vo.getLoanType());
					bundle.putString("affiliateBank", vo.getAffiliateBank());
					// 分期: the keys PreliminaryActivity and the down payment read
					if ("2".equals(vo.getLoanType())) {
						bundle.putString("packageId", vo.getPackageId());
						bundle.putString("signalCode", vo.getSignalCode());
						bundle.putString("loanAmount", vo.getFirstPayAmount());
						bundle.putString("accessEntId", vo.getAccessEntId());
						bundle.putString("loanTerm", vo.getLoanTerm());
						bundle.putString("stuAddress", vo.getStuAddress());
						bundle.putString("bz1", vo.getBz1());
						bundle.putString("bz2", vo.getBz2());
						bundle.putString("bz3", vo.getBz3());
					}
					intent.setClass(LoanProgressActivity.this,
							PreliminaryActivity.class);
					intent.putExtra("bundle", bundle);
					startActivity(intent);
				} else if ("4".equals(vo.getReviewType())) {
					Intent intent = new Intent();
					intent.setClass(LoanProgressActivity.this,
							OrderSuccessActivity.class);
					// These extra keys must match what OrderSuccessActivity reads. Passing
					// reviewType "4" makes its confirm button just close that screen.
					intent.putExtra("tv_time", vo.getFinalReviewTime());
					intent.putExtra("banck_sname", vo.getFinalReviewBranch());
					intent.putExtra("reviewType", vo.getReviewType());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.llt_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so the no-argument
	 * Handler binds to the main looper and handleMessage can touch views directly; only the
	 * query-apply reply id is handled, and other ids fall through.
	 */
	Handler handlerMy = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.handle_queryloanapply:
				dmissLoadingDlg();
				// Three outcomes end in the same no-records toast: an empty reply, a result_no
				// other than "0000", and any parse failure.
				if (!msg.obj.toString().equals("")) {
					try {
						JSONObject object = new JSONObject(msg.obj.toString());
						if (object.getString("result_no").equals("0000")) {
							// A success reply must carry a returnList array; a missing key or a
							// non-array value throws and lands in the catch. An empty array gives
							// an empty list and an adapter with zero rows, with no toast.
							JSONArray jsonArray = (JSONArray) object
									.get("returnList");
							// A fresh list is built for each reply, so records from an earlier
							// reply are never mixed in.
							loanApplyVOList = new ArrayList<LoanApplyVO>();
							for (int i = 0; i < jsonArray.length(); i++) {
								// Every key is read with getString, which throws if the key is
								// missing. The catch below then shows the no-records toast, and
								// no new adapter is set.
								JSONObject jarryToJob = new JSONObject(
										jsonArray.getString(i));
								LoanApplyVO lad = new LoanApplyVO();
								lad.setId(jarryToJob.getString("id"));
								lad.setProductId(jarryToJob
										.getString("productId"));
								lad.setProductName(jarryToJob
										.getString("productName"));
								lad.setAffiliateBank(jarryToJob
										.getString("affiliateBank"));
								lad.setLoanAmount(jarryToJob
										.getString("loanAmount"));
								lad.setLoanTerm(jarryToJob
										.getString("loanTerm"));
								lad.setLoanType(jarryToJob.getString("loanType"));
								lad.setCustNo(jarryToJob.getString("custNo"));
								lad.setCustName(jarryToJob
										.getString("custName"));
								lad.setIdNo(jarryToJob.getString("idNo"));
								lad.setIdPosiPic(jarryToJob
										.getString("idPosiPic"));
								lad.setIdBackPic(jarryToJob
										.getString("idBackPic"));
								lad.setMobile(jarryToJob.getString("mobile"));
								lad.setApplyDataType(jarryToJob
										.getString("applyDataType"));
								lad.setPretrailLoanAmount(jarryToJob
										.getString("pretrailLoanAmount"));
								lad.setFinalReviewBranch(jarryToJob
										.getString("finalReviewBranch"));
								lad.setFinalReviewTime(jarryToJob
										.getString("finalReviewTime"));
								lad.setReviewType(jarryToJob
										.getString("reviewType"));
								lad.setReviewOpinion(jarryToJob
										.getString("reviewOpinion"));
								lad.setCreateStaff(jarryToJob
										.getString("createStaff"));
								lad.setReviewStaff(jarryToJob
										.getString("reviewStaff"));
								lad.setValidDeadline(jarryToJob
										.getString("validDeadline"));
								lad.setCreateTime(jarryToJob
										.getString("createTime"));
								lad.setReviewTime(jarryToJob
										.getString("reviewTime"));
								lad.setFirstPayAmount(jarryToJob
										.getString("firstPayAmount"));
								lad.setStuAddress(jarryToJob.getString("stuAddress"));
								lad.setPackageId(jarryToJob.getString("packageId"));
								lad.setSignalCode(jarryToJob.getString("signalCode"));
								lad.setAccessEntId(jarryToJob.getString("accessEntId"));
								lad.setBz1(jarryToJob.getString("bz1"));
								lad.setBz2(jarryToJob.getString("bz2"));
								lad.setBz3(jarryToJob.getString("bz3"));
								loanApplyVOList.add(lad);
							}
							adapter = new LoanProgressAdapter(
									LoanProgressActivity.this, loanApplyVOList);
							listView.setAdapter(adapter);
						} else {
							MyDirectToast.show(LoanProgressActivity.this, 3,
									"没有贷款申请记录");
						}
					} catch (Exception e) {
						e.printStackTrace();
						MyDirectToast.show(LoanProgressActivity.this, 3,
								"没有贷款申请记录");
					}
				} else {
					MyDirectToast.show(LoanProgressActivity.this, 3,
							"没有贷款申请记录");
				}
				break;
			default:
				break;
			}
		};
	};

	/***
	 * 贷款进度 adapter
	 * 
	 */
	class LoanProgressAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private List<LoanApplyVO> txnInfolist = null;
		private Context context;

		/**
		 * Keeps a reference to the list it is given, not a copy, so it reads the same objects the
		 * click listener reads.
		 */
		public LoanProgressAdapter(Context context,
				List<LoanApplyVO> txnInfolist) {
			this.txnInfolist = txnInfolist;
			this.context = context;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			return txnInfolist.size();
		}

		@Override
		public LoanApplyVO getItem(int position) {
			return txnInfolist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id; the records' own id strings are not used here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Views are inflated and looked up once per recycled row and cached in a Holder set as
			// the view's tag; a reused convertView skips both steps.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.mybank_repayment_progress, null, false);
				holder = new Holder();
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_state = (TextView) convertView
						.findViewById(R.id.tv_state);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.ll_buy = (LinearLayout) convertView
						.findViewById(R.id.ll_buy);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			LoanApplyVO vo = txnInfolist.get(position);
			holder.tv_name.setText(vo.getProductName());
			// String.replace strips every ".0" in the creation time, so a value such as
			// "12:30:00.0" shows as "12:30:00".
			holder.tv_time.setText(vo.getCreateTime().replace(".0", ""));
			// The amount is shown with a 万元 suffix appended, e.g. "5" becomes "5万元".
			holder.tv_price.setText(new StringBuilder(String.valueOf(vo
					.getLoanAmount())).append("万元").toString());
			// The state text comes from Utils.getLoanState for the review type; the marker and
			// colour below are applied on top of it.
			holder.tv_state.setText(Utils.getLoanState(vo.getReviewType()));
			// Types "2" and "4" get the ">>" marker and top_color, and every other type is set to
			// detail_list. Both branches set the colour, so a recycled row never keeps the colour
			// of the record it showed before.
			if ("2".equals(vo.getReviewType())
					|| "4".equals(vo.getReviewType())) {
				holder.tv_state.setText(holder.tv_state.getText() + ">>");
				holder.tv_state.setTextColor(getResources().getColor(
						R.color.top_color));
			} else {
				holder.tv_state.setText(holder.tv_state.getText());
				holder.tv_state.setTextColor(getResources().getColor(
						R.color.detail_list));
			}

			return convertView;
		}

		/**
		 * Holds one row's child views so getView avoids repeated findViewById calls.
		 */
		private class Holder {
			private TextView tv_name;
			private TextView tv_time;
			private TextView tv_price;
			private TextView tv_state;
			private LinearLayout ll_buy;
		}

	}

}
