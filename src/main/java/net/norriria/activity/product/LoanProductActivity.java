/*
 * Shows a paged list of loan products fetched from the mybank gateway, filtered either by a
 * material id passed in the launching bundle or by three wheel selections (type, amount, term).
 * getProductData builds a signed JSON request on a worker thread and posts the reply to mHandler,
 * which parses it on the main thread and either replaces the adapter (page 1) or appends to it.
 * Stopping a scroll at the list end advances currentPage and loads the next page of 10.
 * Pull-to-refresh posts a delayed message to handler, which reloads page 1. Wheel results also
 * arrive through mHandler; their labels are mapped back to request codes before reloading.
 */
package net.norriria.activity.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norriria.support.verify.CertUtil;

import global.RuntimeConfig;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import global.SearchDao;
import net.norriria.utils.Paging;
import net.norriria.utils.StringUtil;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;
import net.norriria.view.WheelViewDialog;
import net.norriria.view.product.RefreshableView;
import net.norriria.view.product.RefreshableView.RefreshListener;
import net.norriria.vo.ProductVO;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 贷款产品列表页面
 */
public class LoanProductActivity extends BaseActivity implements
		OnClickListener, OnScrollListener, RefreshListener {

	private final String TAG = "LoanProductActivity";
	private TextView tv_right;
	private TextView tv_title;
	private LinearLayout llt_right;
	private LinearLayout llt_left;
	private Button btn_right;

	private RefreshableView mRefreshableView;
	private ListView listView;

	/**
	 * 1-based page number; each request captures it as requestPage, and a failed later page rolls
	 * it back so the same page is asked again.
	 */
	private int currentPage = 1;
	/**
	 * Total record count from the last reply; Utils.pageInfo uses it to decide whether a next page
	 * exists, and an empty result resets it to 0.
	 */
	private int totalCount = 0;
	/**
	 * Set by onScroll when the end of the list is visible and cleared at the end of every
	 * onScrollStateChanged, so paging happens only when a scroll stops at the end.
	 */
	private boolean islast = true;
	/**
	 * When true, getProductData shows the blocking loading dialog; load-more sets it false for one
	 * request so only the footer spinner shows, and getProductData sets it back to true.
	 */
	private boolean filterFlag = true;
	private List<NameValuePair> params;

	private List<ProductVO> listProductVO = null;
	private LoanProductAdapter adapter;

	private View mFooterView;
	private View mFooterProgress;
	private TextView mFooterTipText;

	private TextView screen_text;// 滑动控件显示的值
	private LinearLayout ll_screen;// 滑动控件

	private Bundle bundle = null;
	/**
	 * When non-empty, requests filter only by material_id and the filter bar and wheel button are
	 * hidden.
	 */
	private String dataIDStr = "";

	/**
	 * Keys are display labels and values are request codes; mHandler case 1 matches the labels
	 * returned by the wheel dialog against these keys.
	 */
	LinkedHashMap<String, String> oneWheelMap = new LinkedHashMap<String, String>();
	LinkedHashMap<String, String> twoWheelMap = new LinkedHashMap<String, String>();
	LinkedHashMap<String, String> threeWheelMap = new LinkedHashMap<String, String>();
	/**
	 * Defaults match the default screen_text: "*" means no restriction, and "a|b" codes are
	 * lower|upper bounds taken from the labels (amount in 万, term in months, "100|" has no upper
	 * bound).
	 */
	private String productkindtype = "*";
	private String amount = "1|5";
	private String term = "12|24";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.current_financial);

		// The same bundle is later reused as the extra for the detail screen, so an empty one is
		// created when the launcher sent none.
		bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			dataIDStr = bundle.getString("dataIDStr");
		} else {
			bundle = new Bundle();
		}

		// The load starts before the views below are found; this works because mHandler handles
		// the reply on the main thread, which is only after onCreate has returned.
		if (listProductVO == null
				&& BaseActivity.getInstanse().isNetworkAvailable(this, true)) {
			getProductData();
		}

		tv_right = (TextView) this.findViewById(R.id.tv_right);
		tv_right.setVisibility(View.GONE);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText("贷款产品");

		llt_right = (LinearLayout) this.findViewById(R.id.llt_right);// 滑动控键
		llt_right.setOnClickListener(this);
		btn_right = (Button) this.findViewById(R.id.btn_right);// 滑动控键图标
		btn_right.setOnClickListener(this);
		screen_text = (TextView) this.findViewById(R.id.screen_text);
		ll_screen = (LinearLayout) this.findViewById(R.id.ll_screen);

		llt_left = (LinearLayout) this.findViewById(R.id.llt_left);
		llt_left.setOnClickListener(this);
		mRefreshableView = (RefreshableView) findViewById(R.id.refresh_root);
		mRefreshableView.setRefreshListener(this);
		listView = (ListView) this.findViewById(R.id.financ_search_list);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The footer is added before any adapter is set; the adapter is only created later in
		// mHandler when the first reply arrives.
		mFooterView = inflater.inflate(R.layout.list_footer_view, null);
		mFooterProgress = mFooterView.findViewById(R.id.progressbar);
		mFooterTipText = (TextView) mFooterView.findViewById(R.id.tip_text);

		listView.addFooterView(mFooterView);
		mFooterTipText.setText(getResources().getString(R.string.loading));
		mFooterView.setEnabled(false);
		listView.setOnScrollListener(this);

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// The footer sits at position adapter.getCount(), so clicks on it are ignored, as
				// are clicks before the first reply creates the adapter.
				if (adapter == null || arg2 >= adapter.getCount()) {
					return;
				}
				ProductVO vo = adapter.getItem(arg2);
				// The shared bundle is overwritten on each click, so only the latest productId is
				// passed to LoanDetailActivity.
				bundle.putString("productId", vo.getProductid());
				bundle.putString("dataIDStr", dataIDStr);
				intent = new Intent();
				intent.setClass(LoanProductActivity.this, LoanDetailActivity.class);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});

		// Without a material id the user can filter, and the bar shows the labels of the default
		// codes.
		if (Utils.isEmpty(dataIDStr)) {
			screen_text.setText("贷款类型不限,1-5万(含),12-24月(含)");// 默认显示值
			ll_screen.setVisibility(View.VISIBLE);
		} else {
			ll_screen.setVisibility(View.GONE);
			llt_right.setVisibility(View.GONE);// 使滑动只可查看不可选择
		}

		// 第一个滚轮内容
		oneWheelMap.put("贷款类型不限", "*");
		oneWheelMap.put("房贷", "6");
		oneWheelMap.put("车贷", "7");
		oneWheelMap.put("消费贷", "8");
		oneWheelMap.put("企业贷", "9");
		// 第二个滚轮内容
		twoWheelMap.put("贷款金额不限", "*");
		twoWheelMap.put("3,000及以下", "0|0.3");
		twoWheelMap.put("3,000-5,000(含)", "0.3|0.5");
		twoWheelMap.put("5,000-1万(含)", "0.5|1");
		twoWheelMap.put("1-5万(含)", "1|5");
		twoWheelMap.put("5-10万(含)", "5|10");
		twoWheelMap.put("10-20万(含)", "10|20");
		twoWheelMap.put("20-50万(含)", "20|50");
		twoWheelMap.put("50-100万(含)", "50|100");
		twoWheelMap.put("100万以上", "100|");
		// 第三个滚轮内容
		threeWheelMap.put("贷款期限不限", "*");
		threeWheelMap.put("1月及以下", "0|1");
		threeWheelMap.put("1-3月(含)", "1|3");
		threeWheelMap.put("3-6月(含)", "3|6");
		threeWheelMap.put("6-12月(含)", "6|12");
		threeWheelMap.put("12-24月(含)", "12|24");
		threeWheelMap.put("24-36月(含)", "24|36");
		threeWheelMap.put("36-48月(含)", "36|48");
		threeWheelMap.put("48-60月(含)", "48|60");

	}

	@Override
	public void onDestroy() {
		// Drops a pending delayed refresh message so it cannot reload after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the footer, so this fires when the footer row comes into view.
		if ((firstVisibleItem + visibleItemCount) == totalItemCount
				&& totalItemCount != 0) {
			islast = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (islast && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// Page size 10 matches the "row" value sent in the request.
			Paging paging = Utils.pageInfo(currentPage, totalCount, 10);
			if (paging.isIsnextpage()) {
				currentPage++;
				mFooterView.setVisibility(View.VISIBLE);
				mFooterProgress.setVisibility(View.VISIBLE);
				mFooterTipText.setText(getResources()
						.getString(R.string.loading));
				filterFlag = false;

				getProductData();
			} else {
				// With the footer counted, it sits at position totalCount once every row is
				// loaded; e.g. 25 products fill rows 0-24 and the footer is 25, so the finished
				// text shows only when the footer is the last visible row.
				if (listView.getLastVisiblePosition() == totalCount) {
					if (paging.isIsnextpage() == false) {
						mFooterView.setVisibility(View.VISIBLE);
						mFooterProgress.setVisibility(View.GONE);
						mFooterTipText.setText(getResources().getString(
								R.string.loading_finish));
					}
				}
			}
		}
		islast = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llt_left:
			this.finish();
			break;
		case R.id.llt_right:
		case R.id.btn_right:
			// The dialog is handed mHandler; the chosen labels come back through its case 1.
			new WheelViewDialog(this, 4, oneWheelMap,
					twoWheelMap, threeWheelMap, mHandler);
			break;
		default:
			break;
		}
	}

	/**
	 * Only resets paging; unlike Refresh it does not load data.
	 */
	public void RefreshTwo(Bundle bundle) {
		currentPage = 1;
	}

	public void Refresh(Bundle bundle) {
		currentPage = 1;
		getProductData();
	}

	@Override
	public void onRefresh(RefreshableView view) {
		// Waits 2 seconds, then handler reloads page 1 and closes the refresh header.
		handler.sendEmptyMessageDelayed(1, 2000);
	}

	/**
	 * Ignores msg.what: any message reloads page 1, resets the refresh header and shows the
	 * up-to-date toast.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			currentPage = 1;
			getProductData();
			mRefreshableView.setRefreshText();
			mRefreshableView.finishRefresh();
			MyDirectToast.show(LoanProductActivity.this,
					2, "已经是最新的啦");
		}
	};

	private void getProductData() {
		if (filterFlag) {
			showLoadingDlg(getResources().getString(R.string.waig_dlg));
		}
		filterFlag = true;
		// Captured so the reply can report which page it answers even if currentPage changes
		// before it arrives.
		final int requestPage = currentPage;
		new Thread() {
			@Override
			public void run() {
				try {
					// The start index for the request comes from the captured page and the page
					// size of 10.
					Paging page = Utils.pageInfo(requestPage, totalCount, 10);
					String start = String.valueOf(page.getStartIndex());// 开始记录条数

					StringBuffer param = new StringBuffer();
					// A material id replaces all three filters; otherwise each non-empty filter is
					// added, with a comma only before pieces after the first.
					if(!Utils.isEmpty(dataIDStr)){
						param.append(Utils.getKeyAndValue("material_id", dataIDStr));
					}else{
						if (!Utils.isEmpty(productkindtype)) {
							if (param.toString().length() > 0) {
								param.append(",");
							}
							param.append(Utils.getKeyAndValue("productkindtype", productkindtype));
						}
						
						if (!Utils.isEmpty(amount)) {
							if (param.toString().length() > 0) {
								param.append(",");
							}
							param.append(Utils.getKeyAndValue("amount", amount));
						}
						if (!Utils.isEmpty(term)) {
							if (param.toString().length() > 0) {
								param.append(",");
							}
							param.append(Utils.getKeyAndValue("term", term));
						}
					}

					String Url = RuntimeConfig.getMybankGatewayUrl()
							+ "query/queryLoanProductMaterial";

					// The signature is computed from this exact string and sent alongside it, so
					// the signed text and the sent text are the same.
					String jsonStr = "{\"sellplatform\":\""
							+ getVersionName() + "\",\"start\":\"" + start
							+ "\",\"row\":\"" + 10 + "\"" + Utils.getParams(param.toString())
							+ "}";

					params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("jsonStr", jsonStr));
					params.add(new BasicNameValuePair("signStr", CertUtil
							.SignMsg(jsonStr)));
					params.add(new BasicNameValuePair("equipment", Utils
							.getEquipmentParams()));

					Log.v(TAG + "|Url=============", Url);
					Log.v(TAG + "|params=================", params.toString());

					// The reply is passed to mHandler in msg.obj, with the requested page in
					// msg.arg1.
					String reply = SearchDao.getSearchPorductList(Url, params);
					Log.v(TAG + "|results=================", reply);
					mHandler.obtainMessage(0, requestPage, 0, reply).sendToTarget();

				} catch (Exception e) {
					e.printStackTrace();
					// What 2 carries the requested page so mHandler can roll currentPage back.
					mHandler.obtainMessage(2, requestPage, 0).sendToTarget();
				}
			}
		}.start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed for every message, including wheel results that start a new
			// load.
			dmissLoadingDlg();
			switch (msg.what) {
			case 0:// 商品条件产品列表
				try {
					String productJSON = (String) msg.obj;
					if (!Utils.IsNullOrEmpty(productJSON)) {
						JSONObject job = new JSONObject(productJSON);
						// A missing "total" throws, and the catch below drops the reply without
						// changing the list.
						int total = job.getInt("total");

						// When total is 0, the list is emptied and the toast is shown.
						if (total > 0) {
							totalCount = total;

							// Up to 10 results fit on one page, so the footer shows the finished
							// text instead of a spinner.
							if (total <= 10) {
								mFooterView.setVisibility(View.VISIBLE);
								mFooterProgress.setVisibility(View.GONE);
								mFooterTipText.setText(getResources()
										.getString(R.string.loading_finish));
							} else {
								mFooterView.setVisibility(View.VISIBLE);
								mFooterProgress.setVisibility(View.VISIBLE);
								mFooterTipText.setText(getResources()
										.getString(R.string.loading));
							}

							// A new list per reply: page 1 builds the adapter around it, later
							// pages copy its contents into the adapter's list.
							listProductVO = new ArrayList<ProductVO>();
							ProductVO vo = null;
							JSONObject jarryToJob = null;
							JSONArray jsonArray = (JSONArray) job.get("list");

							for (int i = 0; i < jsonArray.length(); i++) {
								// getString throws if any listed key is missing, which aborts the
								// whole page, including items already parsed.
								jarryToJob = new JSONObject(jsonArray.getString(i));
								vo = new ProductVO();
								vo.setProductname(jarryToJob
										.getString("productname"));
								vo.setAffiliateBankDesc(jarryToJob
										.getString("chndes"));
								vo.setProductid(jarryToJob
										.getString("productid"));
								vo.setLoanterm(jarryToJob
										.getString("loanterm"));
								vo.setLenderdays(jarryToJob.getString("lenderdays"));
								vo.setLoantermmin(jarryToJob
										.getString("loantermmin"));
								vo.setLoantermmax(jarryToJob
										.getString("loantermmax"));
								vo.setLoanfixedterm(jarryToJob
										.getString("loanfixedterm"));
								vo.setOccupation(jarryToJob
										.getString("occupation"));
								vo.setLoanmaterials(jarryToJob
										.getString("loanmaterials"));
								vo.setLoanminimumamount(jarryToJob
										.getString("loanminimumamount"));
								System.out.println(jarryToJob
										.getString("loanminimumamount"));
								vo.setLoanmaxamount(jarryToJob
										.getString("loanmaxamount"));
								vo.setCarsituation(jarryToJob
										.getString("carsituation"));
								vo.setCreditsituation(jarryToJob
										.getString("creditsituation"));
								vo.setMonthsupply(jarryToJob
										.getString("monthsupply"));
								vo.setInterest(jarryToJob
										.getString("interest"));
								listProductVO.add(vo);
							}
							Log.v(TAG, "******END*******"
									+ listProductVO.size());

							// Page 1 (first load, refresh or new filter) replaces the adapter;
							// later pages append to the existing one.
							if (msg.arg1 == 1) {
								adapter = new LoanProductAdapter(
										LoanProductActivity.this, listProductVO);
								listView.setAdapter(adapter);
							} else {
								adapter.addProductList(listProductVO);
							}
						} else {
							// No results: the list is replaced by an empty adapter and the footer
							// spinner is hidden.
							totalCount = 0;
							adapter = new LoanProductAdapter(
									LoanProductActivity.this, new ArrayList<ProductVO>());
							listView.setAdapter(adapter);
							mFooterProgress.setVisibility(View.GONE);
							MyDirectToast.show(LoanProductActivity.this,
									3,
									getResources().getString(R.string.myxgcp));
						}
					} else {
						// A failed page is asked again on the next end-scroll.
						if (msg.arg1 > 1 && currentPage == msg.arg1) {
							currentPage--;
						}
						MyDirectToast.show(LoanProductActivity.this,
								3, getResources()
										.getString(R.string.myxgcp));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1://滚轮数据
				// The dialog's text is split on the full-width comma into three labels, in order
				// type, amount and term; a label with no matching key leaves that filter's
				// previous code.
				String wheelStr = msg.obj.toString();
				screen_text.setText(wheelStr);
				ll_screen.setVisibility(View.VISIBLE);
				if(!Utils.isEmpty(wheelStr)){
					String[] wheelStrArr = StringUtil.split(wheelStr, "，");
					Set<Entry<String, String>> oneWheelSet =  oneWheelMap.entrySet();
					Iterator<Entry<String, String>> oneWheelIt = oneWheelSet.iterator();
					while (oneWheelIt.hasNext()) {
						Entry<String, String> entry = oneWheelIt.next();
						if(entry.getKey().equals(wheelStrArr[0])){
							productkindtype = entry.getValue();
						}
					}
					
					Set<Entry<String, String>> twoWheelSet =  twoWheelMap.entrySet();
					Iterator<Entry<String, String>> twoWheelIt = twoWheelSet.iterator();
					while (twoWheelIt.hasNext()) {
						Entry<String, String> entry = twoWheelIt.next();
						if(entry.getKey().equals(wheelStrArr[1])){
							amount = entry.getValue();
						}
					}
					
					Set<Entry<String, String>> threeWheelSet =  threeWheelMap.entrySet();
					Iterator<Entry<String, String>> threeWheelIt = threeWheelSet.iterator();
					while (threeWheelIt.hasNext()) {
						Entry<String, String> entry = threeWheelIt.next();
						if(entry.getKey().equals(wheelStrArr[2])){
							term = entry.getValue();
						}
					}
					// A new filter restarts from the first page.
					currentPage = 1;
					getProductData();
				}
				break;
			case 2:// 请求失败
				// A failed later page steps currentPage back only if no newer page has been
				// requested meanwhile.
				if (msg.arg1 > 1 && currentPage == msg.arg1) {
					currentPage--;
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Renders ProductVO rows; the list it holds grows as later pages are appended.
	 */
	class LoanProductAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private List<ProductVO> txnInfolist = null;
		private Holder holder = null;
		/**
		 * Groups thousands with two decimals, e.g. interest 25000 becomes 25000 / 10000 = 2.5 and
		 * is shown as "2.50万起".
		 */
		private DecimalFormat df = new DecimalFormat(",##0.00");
		private Context context;

		public LoanProductAdapter(Context context, List<ProductVO> txnInfolist) {
			this.txnInfolist = txnInfolist;
			this.context = context;
			this.mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Appends into the list given to the constructor and redraws the list.
		 */
		public void addProductList(List<ProductVO> listProduct) {
			if (listProduct != null) {
				this.txnInfolist.addAll(listProduct);
			} else {
				txnInfolist = listProduct;
			}

			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return this.txnInfolist.size();
		}

		@Override
		public ProductVO getItem(int position) {

			return this.txnInfolist.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Rows have no stable id, so the position is used.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Views are inflated once per recycled row and their child views cached in a Holder
			// stored as the tag; the holder field is reassigned on every call.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.loan_product, null,
						false);

				holder = new Holder();

				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.extrat_money = (TextView) convertView
						.findViewById(R.id.extrat_money);
				holder.total_interest = (TextView) convertView
						.findViewById(R.id.total_interest);
				holder.time_limit = (TextView) convertView
						.findViewById(R.id.time_limit);
				holder.monthly_payment = (TextView) convertView
						.findViewById(R.id.monthly_payment);
				holder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
				holder.tv_cname = (TextView) convertView.findViewById(R.id.tv_cname);
				holder.tv_dklx = (TextView) convertView.findViewById(R.id.tv_dklx);
				holder.tv_fk_date = (TextView) convertView.findViewById(R.id.tv_fk_date);
				holder.tv_dy = (TextView) convertView.findViewById(R.id.tv_dy);
				convertView.setTag(holder);

			} else {
				holder = (Holder) convertView.getTag();
			}

			ProductVO vo = txnInfolist.get(position);
			// The collateral text is fixed for every row.
			holder.tv_dy.setText("无抵押");
			holder.tv_fk_date.setText(vo.getLenderdays() + "天放款");
			holder.tv_dklx.setText(Utils.loanOccupation(vo.getOccupation()));
			holder.tv_name.setText(vo.getProductname());
			holder.extrat_money.setText(vo.getLoanminimumamount() + "-"
					+ vo.getLoanmaxamount() + "万");
			// Double.valueOf throws on a non-numeric interest, which escapes getView.
			holder.total_interest.setText(df.format(Double.valueOf(vo
					.getInterest()) / 10000) + "万起");

			// A loanterm of "0" shows the min-max range in months; any other value shows the fixed
			// term.
			if ("0".equals(vo.getLoanterm())) {
				holder.time_limit.setText(vo.getLoantermmin() + "-"
						+ vo.getLoantermmax() + "月");
			} else {
				String loanfixedterm = vo.getLoanfixedterm();
				holder.time_limit.setText(loanfixedterm + "月");
			}

			// parseDouble throws on a non-numeric monthsupply, which also escapes getView.
			holder.monthly_payment.setText(Utils.caculateDot2(Double.parseDouble(vo
					.getMonthsupply())) + "元起");
			holder.tv_data.setText(vo.getLoanmaterials());
			holder.tv_cname.setText(vo.getAffiliateBankDesc());
			return convertView;
		}

		/**
		 * Child views of one row, cached on the row view's tag so recycled rows skip findViewById.
		 */
		private class Holder {
			private TextView tv_name;
			private TextView extrat_money;
			private TextView total_interest;
			private TextView time_limit;
			private TextView monthly_payment;
			private TextView tv_data;
			private TextView tv_cname;
			private TextView tv_dklx;
			private TextView tv_fk_date;
			private TextView tv_danbao;
			private TextView tv_dy;

		}

	}
}
