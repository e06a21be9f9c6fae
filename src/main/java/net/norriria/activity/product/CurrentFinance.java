/*
 * Shows a paged list of current-finance products sorted by seven-day annualized yield, with a
 * two-part filter dialog and pull-to-refresh. getProductData builds a signed JSON query on a
 * worker thread and posts the raw reply to mHandler, tagged with a query generation and page
 * number. mHandler parses the reply on the main thread and either replaces the adapter (page 1) or
 * appends to it (later pages). Scrolling to the footer requests the next page, the filter dialog
 * reports back through mHandler message 1, and pull-to-refresh reloads through a second handler
 * after a delay. currentPage, totalCount, queryGen and filterFlag are shared by all of these
 * paths.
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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norriria.support.verify.CertUtil;

import global.RuntimeConfig;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import global.SearchDao;
import net.norriria.utils.Constant;
import net.norriria.utils.Paging;
import net.norriria.utils.StringUtil;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;
import net.norriria.view.WheelViewDialog;
import net.norriria.view.product.RefreshableView;
import net.norriria.vo.ProductVO;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CurrentFinance extends BaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener, RefreshableView.RefreshListener {
	private final String TAG = "CurrentFinance";

	private TextView tv_right;
	private Button btn_right;
	private LinearLayout llt_right;
	private TextView tv_title;
	private LinearLayout llt_left;

	private RefreshableView mRefreshableView;
	private ListView listFinancProduct;
	private CurrentFinanceAdapter financadapter;

	private TextView screen_text;
	private LinearLayout ll_screen;
	/**
	 * Page most recently requested, starting at 1; it is advanced before a next-page request and
	 * stepped back by mHandler when that page fails.
	 */
	private int currentPage = 1;
	/**
	 * Row count from the last non-empty reply; Utils.pageInfo uses it to decide whether another
	 * page exists, and the footer check compares the footer's list position with it.
	 */
	private int totalCount = 0;
	private int queryGen = 0;
	/**
	 * Decides whether getProductData shows the blocking loading dialog; only the scroll path
	 * clears it, and getProductData sets it back at once.
	 */
	private boolean filterFlag = true;
	/**
	 * Set by onScroll when the last row, footer included, is in view; it is cleared after every
	 * scroll-state change, so one end-scroll triggers at most one page request.
	 */
	private boolean islast = true;
	private String productJSON = "";
	/**
	 * Values sent as basemoney and isbank; they change only when a chosen label matches a key in
	 * oneWheelMap or twoWheelMap.
	 */
	private String filterMoney = "0|100";
	private String filterBank = "*";
	/**
	 * Rows parsed from the latest reply only; for page 1 the adapter keeps this same list object,
	 * and later pages are copied into it.
	 */
	private List<ProductVO> listProductVO = null;

	private View mFooterView;
	private View mFooterProgress;
	private TextView mFooterTipText;

	/**
	 * Filter labels mapped to the values sent to the server; the LinkedHashMap keeps the labels in
	 * the order they are put in below.
	 */
	LinkedHashMap<String, String> oneWheelMap = new LinkedHashMap<String, String>();
	LinkedHashMap<String, String> twoWheelMap = new LinkedHashMap<String, String>();

	private DecimalFormat df = new DecimalFormat("##0.00");
	NumberFormat nf = NumberFormat.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.current_financial);

		// The first query starts before the views are looked up; its reply reaches mHandler as a
		// queued main-thread message, so it is handled only after onCreate returns and the views
		// are assigned.
		if (listProductVO == null) {
			if (BaseActivity.getInstanse().isNetworkAvailable(
					CurrentFinance.this, true)) {
				getProductData();
			}
		}

		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.GONE);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("活期理财");
		llt_right = (LinearLayout) findViewById(R.id.llt_right);
		llt_right.setOnClickListener(this);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setOnClickListener(this);
		screen_text = (TextView) findViewById(R.id.screen_text);
		ll_screen = (LinearLayout) findViewById(R.id.ll_screen);
		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		llt_left.setOnClickListener(this);

		mRefreshableView = (RefreshableView) this
				.findViewById(R.id.refresh_root);
		mRefreshableView.setRefreshListener(this);
		listFinancProduct = (ListView) findViewById(R.id.financ_search_list);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The footer sits at the list position right after the last product, which onItemClick and
		// onScrollStateChanged both rely on.
		mFooterView = inflater
				.inflate(R.layout.list_footer_view, null);
		mFooterProgress = mFooterView.findViewById(R.id.progressbar);
		mFooterTipText = (TextView) mFooterView.findViewById(R.id.tip_text);
		listFinancProduct.addFooterView(mFooterView);
		mFooterTipText.setText(getResources().getString(R.string.loading));
		mFooterView.setEnabled(false);
		listFinancProduct.setOnScrollListener(this);

		listFinancProduct
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions at or past the adapter count belong to the footer, so taps
						// there are ignored.
						if (financadapter == null
								|| position >= financadapter.getCount()) {
							return;
						}
						ProductVO vo = financadapter.getItem(position);
						Bundle bundle = new Bundle();
						bundle.putString("productId", vo.getProductid());
						intent = new Intent();
						// The product type picks the detail screen; the product id travels inside
						// a nested bundle under the extra key bundle.
						if (Constant.PRODUCT_TYPE_101.equals(vo.getType())) {
							intent.setClass(CurrentFinance.this,
									DepositDetailActivity.class);
						} else if (Constant.PRODUCT_TYPE_203.equals(vo.getType())) {
							intent.setClass(CurrentFinance.this,
									FundDetailActivity.class);
						}
						intent.putExtra("bundle", bundle);
						startActivity(intent);
					}
				});

		screen_text.setText("100元及以下起购,起购金额不限");

		oneWheelMap.put("起购金额不限", "*");
		oneWheelMap.put("10,000元以上起购", "10000|");
		oneWheelMap.put("10,000元及以下起购", "0|10000");
		oneWheelMap.put("1,000元及以下起购", "0|1000");
		oneWheelMap.put("100元及以下起购", "0|100");

		twoWheelMap.put("发行机构不限", "*");
		twoWheelMap.put("基金公司", "N");
		twoWheelMap.put("银行", "Y");
	}

	/**
	 * <pre>
	 * 方法说明：活期理财产品查询
	 * 输入参数：
	 * 返回类型：void
	 * </pre>
	 * 
	 */
	private void getProductData() {
		if (filterFlag)
			showLoadingDlg(getResources().getString(R.string.waig_dlg));
		filterFlag = true;
		// Only a first-page query starts a new generation, so later pages share the generation of
		// the query they extend; e.g. page 3 of generation 4 is loading when the filter changes,
		// the new query becomes 5, and the late page-3 reply is ignored.
		if (currentPage == 1)
			queryGen++;
		// Captured as finals so the worker reports the generation and page it was started for, not
		// what the fields hold when it finishes.
		final int gen = queryGen;
		final int reqPage = currentPage;
		new Thread() {
			public void run() {
				try {
					String Url = RuntimeConfig.getMybankGatewayUrl()
							+ "query/queryCurrentFinance";
					// Start index for the requested page of 10 rows, computed from reqPage and the
					// last known total.
					Paging page = Utils.pageInfo(reqPage, totalCount, 10);
					String start = String.valueOf(page.getStartIndex());

					// Filter pairs are joined with commas and spliced in by Utils.getParams after
					// the fixed sort and paging fields.
					StringBuffer param = new StringBuffer();
					if (!Utils.isEmpty(filterMoney)) {
						param.append(Utils.getKeyAndValue("basemoney",
								filterMoney));
					}
					if (!Utils.isEmpty(filterBank)) {
						param.append(",").append(
								Utils.getKeyAndValue("isbank", filterBank));
					}
					// Sorts by seven-day annualized yield, descending, 10 rows from start; the
					// exact string is signed by CertUtil.SignMsg and sent beside its signature, so
					// it must not change after signing.
					String jsonStr = "{\"sellplatform\":\"" + getVersionName()
							+ "\"," + "\"sort\":\"annualized_yield_7\","
							+ "\"sc\":\"desc\",\"start\":\"" + start + "\","
							+ "\"row\":\"" + "10\"" + Utils.getParams(param.toString()) + "}";
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("jsonStr", jsonStr));
					params.add(new BasicNameValuePair("signStr", CertUtil
							.SignMsg(jsonStr)));
					params.add(new BasicNameValuePair("equipment", Utils
							.getEquipmentParams()));
					Log.v(TAG + "|Url=============", Url);
					Log.v(TAG + "|params=================", params.toString());

					// The result travels in msg.obj and the handler copies it into productJSON
					// on the main thread.
					String result = SearchDao.getSearchPorductList(Url, params);

					Log.v(TAG + "|result=================",
							result.toString());

					// arg1 carries the generation and arg2 the page, which mHandler checks before
					// touching the list.
					mHandler.obtainMessage(0, gen, reqPage, result).sendToTarget();

				} catch (Exception e) {
					// On failure the list is left as it was and the handler is told.
					e.printStackTrace();
					mHandler.obtainMessage(2, gen, reqPage).sendToTarget();
				}
			}
		}.start();
	}

	@Override
	public void onDestroy() {
		// Removes only the pull-to-refresh handler's pending delayed message.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the footer, so this holds once the footer row comes into view.
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& totalItemCount != 0) {
			islast = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (islast && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			Paging paging = Utils.pageInfo(currentPage, totalCount, 10);
			if (paging.isIsnextpage()) {
				// The page number is advanced before the request; if that load fails, mHandler
				// steps it back.
				currentPage = currentPage + 1;
				mFooterView.setVisibility(View.VISIBLE);
				mFooterProgress.setVisibility(View.VISIBLE);
				mFooterTipText
						.setText(getResources().getString(R.string.loading));
				filterFlag = false;
				getProductData();
			} else {
				// With N products the footer is at position N, so the end text shows only when the
				// footer is the last visible row; with 25 products this needs
				// getLastVisiblePosition() == 25.
				if (listFinancProduct.getLastVisiblePosition() == totalCount
						&& !paging.isIsnextpage()) {
					mFooterView.setVisibility(View.VISIBLE);
					mFooterProgress.setVisibility(View.GONE);
					mFooterTipText.setText(getResources().getString(
							R.string.loading_finish));
				}
			}
		}
		// Cleared on every state change, so the next page needs a fresh scroll to the end.
		islast = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llt_left:
			finish();
			break;
		case R.id.llt_right:
		case R.id.btn_right:
			// The dialog gets mHandler; case 1 there reads the chosen labels from msg.obj.
			new WheelViewDialog(CurrentFinance.this, 1,
					oneWheelMap, twoWheelMap, null, mHandler);
			break;
		default:
			break;
		}
	}

	/**
	 * Resets paging without loading anything.
	 */
	public void RefreshTwo(Bundle b) {
		currentPage = 1;
	}

	/**
	 * Resets to page 1 and reloads, which starts a new query generation and replaces the adapter
	 * when the reply arrives.
	 */
	public void Refresh(Bundle b) {
		currentPage = 1;
		getProductData();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A result or failure of an earlier query is ignored.
			if ((msg.what == 0 || msg.what == 2) && msg.arg1 != queryGen) {
				return;
			}
			// The dialog is dismissed for every other message, including a filter choice, before
			// any new load shows it again.
			dmissLoadingDlg();
			switch (msg.what) {
			case 0:
				productJSON = (String) msg.obj;
				try {
					if (!Utils.IsNullOrEmpty(productJSON)) {
						JSONObject job = new JSONObject(productJSON);
						// getInt throws when total is missing, and the catch below then leaves the
						// list as it was.
						int total = job.getInt("total");
						if (total > 0) {
							totalCount = total;
							// A page holds 10 rows, so a total of 10 or fewer means everything is
							// already shown and the footer shows the end text instead of the
							// spinner.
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

							listProductVO = new ArrayList<ProductVO>();

							JSONArray jsonArray = (JSONArray) job.get("list");
							for (int i = 0; i < jsonArray.length(); i++) {
								// Each item is parsed again from its string form; getString throws
								// if any of these keys is absent, which aborts the whole page
								// through the catch below.
								JSONObject jarryToJob = new JSONObject(
										jsonArray.getString(i));
								ProductVO vo = new ProductVO();

								vo.setProductname(jarryToJob
										.getString("productname"));
								vo.setFundIncome(jarryToJob
										.getString("fundIncome"));
								vo.setType(jarryToJob.getString("type"));
								vo.setProductid(jarryToJob
										.getString("productid"));
								vo.setBasemoney(jarryToJob
										.getString("basemoney"));
								vo.setAnnualized_yield_7(jarryToJob
										.getString("annualized_yield_7"));
								vo.setBz1(jarryToJob.getString("bz1"));
								vo.setProfitfromdate(jarryToJob
										.getString("profitfromdate"));
								vo.setChndes(jarryToJob.getString("chndes"));
								listProductVO.add(vo);
							}
							Log.v(TAG, "******END*******" + listProductVO.size());
							// Page 1 gets a new adapter around this list, dropping rows of an
							// earlier query; later pages are appended to the existing adapter.
							if (msg.arg2 == 1) {
								financadapter = new CurrentFinanceAdapter(
										CurrentFinance.this, listProductVO);
								listFinancProduct.setAdapter(financadapter);
							} else {
								financadapter.addProductList(listProductVO);
							}
						} else {
							// With no results, the previous rows are replaced by an empty list.
							totalCount = 0;
							financadapter = new CurrentFinanceAdapter(
									CurrentFinance.this, new ArrayList<ProductVO>());
							listFinancProduct.setAdapter(financadapter);
							mFooterProgress.setVisibility(View.GONE);
							MyDirectToast.show(CurrentFinance.this, 3,
									getResources().getString(R.string.myxgcp));
						}
					} else {
						// A failed page is asked again on the next end-scroll.
						if (msg.arg2 > 1 && currentPage == msg.arg2) {
							currentPage = msg.arg2 - 1;
						}
						MyDirectToast.show(CurrentFinance.this, 3,
								getResources().getString(R.string.myxgcp));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				// Filter choice: the text is split on a full-width comma, the first part selects
				// filterMoney and the second filterBank, and a part with no matching key keeps the
				// previous value; e.g. 1,000元及以下起购，银行 sets 0|1000 and Y.
				String wheelStr = msg.obj.toString();
				screen_text.setText(wheelStr);
				ll_screen.setVisibility(View.VISIBLE);
				if (!Utils.isEmpty(wheelStr)) {
					String[] wheelStrArr = StringUtil.split(wheelStr, "，");
					Set<Map.Entry<String, String>> oneWheelSet = oneWheelMap
							.entrySet();
					Iterator<Map.Entry<String, String>> oneWheelIt = oneWheelSet
							.iterator();
					while (oneWheelIt.hasNext()) {
						Map.Entry<String, String> entry = oneWheelIt.next();
						if (wheelStrArr.length > 0
								&& entry.getKey().equals(wheelStrArr[0])) {
							filterMoney = entry.getValue();
						}
					}

					Set<Map.Entry<String, String>> twoWheelSet = twoWheelMap
							.entrySet();
					Iterator<Map.Entry<String, String>> twoWheelIt = twoWheelSet
							.iterator();
					while (twoWheelIt.hasNext()) {
						Map.Entry<String, String> entry = twoWheelIt.next();
						if (wheelStrArr.length > 1
								&& entry.getKey().equals(wheelStrArr[1])) {
							filterBank = entry.getValue();
						}
					}

					// Any filter change reloads from page 1, so a new generation begins and late
					// replies for the old filter are dropped.
					currentPage = 1;
					getProductData();
				}
				break;
			case 2:
				// A failed page load gives its page number back.
				if (msg.arg2 > 1 && currentPage == msg.arg2) {
					currentPage = msg.arg2 - 1;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs the pull-to-refresh reload on the main thread once onRefresh's delay has passed.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message message) {
			// nothing has been loaded yet when the first request failed
			if (listProductVO != null) {
				// Clears the latest page's list, which is the adapter's own list only while page 1
				// is the last page loaded.
				listProductVO.clear();
				if (financadapter != null) {
					financadapter.notifyDataSetChanged();
				}
			}
			// The reload from page 1 starts a new generation, and the refresh header is closed at
			// once without waiting for the reply.
			currentPage = 1;
			getProductData();
			mRefreshableView.setRefreshText();
			mRefreshableView.finishRefresh();
			MyDirectToast.show(CurrentFinance.this, 2, "已经是最新的啦");
		}
	};

	@Override
	public void onRefresh(RefreshableView view) {
		// The 2000 ms delay keeps the refresh header open before the reload starts; handler never
		// reads the message code 1.
		handler.sendEmptyMessageDelayed(1, 2000);
	}

	/**
	 * Backed by the list it is given, which addProductList grows in place, so the first-page list
	 * and the adapter's rows are the same object.
	 */
	class CurrentFinanceAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater mInflater = null;
		private List<ProductVO> listProductVO = null;

		public CurrentFinanceAdapter(Context context,
				List<ProductVO> listProduct) {
			this.listProductVO = listProduct;
			this.context = context;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Appends to the backing list in place and notifies the list view to redraw.
		 */
		public void addProductList(List<ProductVO> listProduct) {
			if (listProduct != null) {
				this.listProductVO.addAll(listProduct);
			} else {
				this.listProductVO = listProduct;
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return listProductVO.size();
		}

		@Override
		public ProductVO getItem(int position) {
			return listProductVO.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Holder caches the row's views in the tag, so recycled rows skip findViewById.
			Holder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.current_finance_list,
						null, false);
				holder = new Holder();
				holder.tv_productName = (TextView) convertView
						.findViewById(R.id.finance_list_item_productName);
				holder.tv_bankName = (TextView) convertView
						.findViewById(R.id.finance_list_item_bankName);
				holder.tv_rateTerm = (TextView) convertView
						.findViewById(R.id.finance_list_item_rateTerm);
				holder.tv_money_rate = (TextView) convertView
						.findViewById(R.id.finance_list_item_money_rate);
				holder.tv_startMoney = (TextView) convertView
						.findViewById(R.id.finance_list_item_startMoney);
				holder.tv_qiri = (TextView) convertView
						.findViewById(R.id.tv_qiri);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			nf.setGroupingUsed(false);
			ProductVO vo = listProductVO.get(position);
			holder.tv_productName.setText(vo.getProductname());

			holder.tv_rateTerm.setText(Utils.substringDot(vo
					.getAnnualized_yield_7()));
			holder.tv_money_rate.setText(vo.getFundIncome());
			holder.tv_startMoney.setText(vo.getBasemoney());

			// Deposit products show chndes under the deposit-rate label; fund products show bz1
			// under the seven-day annualized label.
			if (Constant.PRODUCT_TYPE_101.equals(vo.getType())) {
				holder.tv_bankName.setText(vo.getChndes());
				holder.tv_qiri.setText("存款利率");
			} else if (Constant.PRODUCT_TYPE_203.equals(vo.getType())) {
				holder.tv_bankName.setText(vo.getBz1());
				holder.tv_qiri.setText("七日年化");
			}
			return convertView;
		}

		private class Holder {
			private TextView tv_productName;
			private TextView tv_bankName;
			private TextView tv_rateTerm;
			private TextView tv_money_rate;
			private TextView tv_startMoney;
			private TextView tv_qiri;
		}
	}
}
