/*
 * Shows a paged list of recommended products from the gateway, with pull-to-refresh, load-more on
 * scroll, and a three-wheel filter. getProductData runs the request on a worker thread and posts
 * the JSON and the page it asked for to mHandler. mHandler parses the JSON into ProductVO rows and
 * either replaces the adapter (page 1) or appends to it. currentPage, totalCount and the three
 * filter fields are shared by the scroll callbacks, the two handlers and the request builder, and
 * are only changed on the main thread. mHandler is also passed to WheelViewDialog, and a what == 1
 * message carrying the chosen labels sets the filters and reloads from page 1.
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
import net.norriria.view.product.InvestmentChartView;
import net.norriria.view.product.RefreshableView;
import net.norriria.vo.ProductVO;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Recommendation extends BaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener, RefreshableView.RefreshListener {
	private final String TAG = "Recommendation";
	private TextView tv_right; // 导航
	private TextView tv_title;
	private TextView screen_text; // 筛选区域
	private List<ProductVO> list; // 存储数据
	private ListView listView;
	private View mFooterView;
	private View mFooterProgress;
	private TextView mFooterTipText;
	/**
	 * 1-based page most recently requested; it is raised before a load-more and lowered again when
	 * that page fails.
	 */
	private int currentPage = 1; // 当前页
	/**
	 * Server-side total from the last non-empty response, with 10 rows per page; Utils.pageInfo
	 * uses it to decide whether another page exists.
	 */
	private int totalCount = 0;
	private RecomendationAdapter adapter;
	/**
	 * Set by onScroll when the list bottom is reached; onScrollStateChanged reads it and then
	 * clears it.
	 */
	private boolean islast = true;
	private boolean filterFlag = true; // 加载弹框表示
	private RefreshableView mRefreshableView; // 下拉刷新区域
	private List<NameValuePair> params;
	private String basemoney;
	private String term;
	private String isguarantee;
	/**
	 * Rows parsed from the latest response; it stays null until the first response arrives.
	 */
	private List<ProductVO> listProductVO = null;
	private LinearLayout ll_screen; // 筛选区域
	/**
	 * Each wheel map goes from a display label to the request value for that label; LinkedHashMap
	 * keeps the labels in insertion order.
	 */
	LinkedHashMap<String, String> oneWheelMap = new LinkedHashMap<String, String>();
	LinkedHashMap<String, String> twoWheelMap = new LinkedHashMap<String, String>();
	LinkedHashMap<String, String> threeWheelMap = new LinkedHashMap<String, String>();
	private LinearLayout llt_left;
	private LinearLayout  llt_right;
	private Button btn_right;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.current_financial);
		// The field is still null on a fresh create, so the first page is fetched right away. The
		// response arrives through mHandler on the main thread, so it is handled only after
		// onCreate has found the views.
		if (listProductVO == null) {
			getInstanse();
			if(isNetworkAvailable(this,true)){
				getProductData();
			}
		}
		list = new ArrayList<ProductVO>();
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("精品推荐");
		llt_right= (LinearLayout)findViewById(R.id.llt_right);
		llt_right.setOnClickListener(this);
		btn_right= (Button)findViewById(R.id.btn_right);
		btn_right.setOnClickListener(this);
		screen_text = (TextView) findViewById(R.id.screen_text);
		ll_screen = (LinearLayout) findViewById(R.id.ll_screen);
		ll_screen.setVisibility(View.GONE);
		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		llt_left.setOnClickListener(this);
		mRefreshableView = (RefreshableView) findViewById(R.id.refresh_root);
		mRefreshableView.setRefreshListener(this);
		listView = (ListView) findViewById(R.id.financ_search_list);
		mFooterView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.list_footer_view, null);
		mFooterProgress = mFooterView.findViewById(R.id.progressbar);
		mFooterTipText = (TextView) mFooterView.findViewById(R.id.tip_text);
		// The footer is added before any adapter is set, so it is always the row just after the
		// last product.
		listView.addFooterView(mFooterView);
		mFooterTipText.setText(getResources().getString(R.string.loading));
		mFooterView.setEnabled(false);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The footer row has position getCount(), so this check keeps footer taps from
				// reaching getItem.
				if (adapter == null || position >= adapter.getCount()) {
					return;
				}
				ProductVO vo = adapter.getItem(position); // 将选中的产品数据传递到详情
				Bundle bundle = Utils.createProductBundle(vo);
				intent = new Intent();
				// Fund products (type 203) open the fund detail screen; every other type opens
				// WineDetailActivity. Both get the same bundle.
				if (Constant.PRODUCT_TYPE_203.equals(vo.getProductType())) {
					intent.setClass(Recommendation.this, FundDetailActivity.class);
					intent.putExtra("bundle", bundle);
				} else {
					intent.setClass(Recommendation.this, WineDetailActivity.class);
					intent.putExtra("bundle", bundle);
				}
				startActivity(intent);
			}
		});
		llt_right.setVisibility(View.GONE);
		oneWheelMap.put("全部", "");
		// The value is the lower bound followed by "|" with no upper bound; "全部" maps to "" so the
		// filter is left out of the request.
		oneWheelMap.put("50元起", "50|");
		oneWheelMap.put("100元起", "100|");
		oneWheelMap.put("500元起", "500|");
		oneWheelMap.put("1000元起", "1000|");
		// 第二轮转的数据
		twoWheelMap.put("全部", "");
		// Term values are "min|max" in days. For example, "1-3月" sends "30|90".
		twoWheelMap.put("15天及以下", "0|15");
		twoWheelMap.put("15天-1月", "15|30");
		twoWheelMap.put("1-3月", "30|90");
		twoWheelMap.put("3-6月", "90|180");
		twoWheelMap.put("6月-1年", "180|365");
		// 第三轮转的数据
		threeWheelMap.put("全部", "");
		threeWheelMap.put("有担保", "Y");
		threeWheelMap.put("无担保", "N");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the footer, so this is true only when the footer row is on
		// screen.
		if (((firstVisibleItem + visibleItemCount) == totalItemCount)
				&& totalItemCount != 0) {
			islast = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A load runs only when the list comes to rest after reaching the bottom. islast is
		// cleared on every state change, so each load needs a fresh scroll to the end.
		if (islast && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			Paging paging = Utils.pageInfo(currentPage,
					totalCount, 10);
			// The page number is advanced before the request, and the request carries that page; a
			// failed response rolls it back in mHandler.
			if (paging.isIsnextpage()) {
				currentPage++;
				mFooterView.setVisibility(View.VISIBLE);
				mFooterProgress.setVisibility(View.VISIBLE);
				mFooterTipText.setText(getResources().getString(
						R.string.loading));
				filterFlag = false; // 设置成false代表加载更多时不显示加载弹框
				getProductData();
			} else {
				// With N products the footer sits at position N, so when the footer is the last
				// visible row and no next page exists, the footer shows the finished text.
				if (listView.getLastVisiblePosition() ==totalCount) {
					if (!paging.isIsnextpage()) {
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
			finish();
			break;
		// This case has no break, so tapping llt_right or btn_right both open the three-wheel
		// filter dialog with mHandler.
		case R.id.llt_right:
			// 传递 handler给子类Dialog
			case R.id.btn_right:
				new WheelViewDialog(this, 3, oneWheelMap, twoWheelMap,threeWheelMap, mHandler);
			break;
		default:
			break;
		}
	}

	/**
	 * Resets paging to page 1 but does not start a request; the bundle is not read.
	 */
	public void RefreshTwo(Bundle bundle) {
		currentPage = 1;
	}

	/**
	 * Resets to page 1 and reloads with the current filters, so the response replaces the adapter.
	 */
	public void Refresh(Bundle bundle) {
		currentPage = 1;
		getProductData();
	}

	/**
	 * 
	 * 下拉刷新
	 */
	@Override
	public void onRefresh(RefreshableView refreshableView) {
		// Only posts a delayed message. The reload and the end of the pull animation happen in
		// handler two seconds later.
		handler.sendEmptyMessageDelayed(1, 2000);

	}

	/**
	 * This is a different handler from mHandler. Its message 1 means a pull-to-refresh finished,
	 * not a filter result.
	 */
	final Handler handler = new Handler() {

		public void handleMessage(android.os.Message message) {
			list.clear();
			// Going back to page 1 makes the response build a new adapter instead of appending,
			// and any late response for a higher page gets dropped.
			currentPage = 1;
			getProductData();
			mRefreshableView.setRefreshText();
			mRefreshableView.finishRefresh();
			MyDirectToast.show(Recommendation.this, 2, "已经是最新的啦");
		};
	};

	/**
	 * 
	 * 查询列表数据
	 */
	private void getProductData() {
		// The dialog is skipped once after a load-more clears filterFlag. Setting the flag back
		// right away means only that one request goes without a dialog.
		if (filterFlag) {
			showLoadingDlg(getResources().getString(R.string.waig_dlg));
		}
		filterFlag = true;
		// The page is captured on the main thread, so the response is tagged with the page it
		// asked for even if currentPage changes before it returns.
		final int requestPage = currentPage;
		// The network call runs off the main thread; views are only touched in mHandler. An
		// exception here is logged and reported to mHandler with what == 2.
		new Thread() {
			public void run() {
				try {
					String Url = RuntimeConfig.getMybankGatewayUrl()
							+ "query/queryBoutiqueProduct";
					Paging page = Utils.pageInfo(
							requestPage, totalCount, 10);
					String start = String.valueOf(page.getStartIndex());
					StringBuffer param = new StringBuffer();
					// Each filter is added only when it is set, with a comma before every filter
					// after the first. With only term and isguarantee set, param is the term pair,
					// a comma, then the isguarantee pair.
					if (!Utils.isEmpty(basemoney)) { // 金额
						if(param.toString().length() > 0){
							param.append(",");
						}
						param.append(Utils.getKeyAndValue("basemoney", basemoney));
					}
					if (!Utils.isEmpty(term)) {// 期限
						if(param.toString().length() > 0){
							param.append(",");
						}
						param.append(Utils.getKeyAndValue("term", term));
					}
					if (!Utils.isEmpty(isguarantee)) {
						if(param.toString().length() > 0){
							param.append(",");
						}
						param.append(Utils.getKeyAndValue("isguarantee", isguarantee));
					}
					// row is fixed at "10", matching the page size given to Utils.pageInfo. start
					// comes from the page's start index, and sellplatform comes from
					// getVersionName().
					String jsonStr = "{\"sellplatform\":\""+getVersionName()+"\","
							+ "\"start\":\"" + start
							+ "\",\"row\":\"10\"" + Utils.getParams(param.toString()) + "}";
					  params = new ArrayList<NameValuePair>();
	                   params.add(new BasicNameValuePair("jsonStr", jsonStr));
	                   // The signature is computed over the exact jsonStr text sent beside it, so
	                   // jsonStr must not change after this line.
	                   params.add(new BasicNameValuePair("signStr", CertUtil.SignMsg(jsonStr)));
	                   params.add(new BasicNameValuePair("equipment", Utils.getEquipmentParams()));
					Log.v(TAG+"|Url=============", Url);
					Log.v(TAG+"|params=================", params.toString());
					String json = SearchDao.getSearchPorductList(Url, params);
					// arg1 carries the requested page, and obj carries the raw response string,
					// which may be empty.
					mHandler.obtainMessage(0, requestPage, 0, json)
							.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.obtainMessage(2, requestPage, 0).sendToTarget();
				}
			};
		}.start();
	}

	/**
	 * 异步获取产品列表
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is dismissed for every message type, including a filter message
			// that then starts a new request.
			dmissLoadingDlg();
			switch (msg.what) {
			// 列表数据
			case 0:
				// Responses for a page that a refresh or a new filter has overtaken are dropped.
				if (msg.arg1 > currentPage) {
					// Example: page 3 is in flight, then a refresh sets currentPage to 1; the
					// reply with arg1 3 is ignored. Replies for pages at or below currentPage are
					// still handled.
					break;
				}
				try {
					String json = (String) msg.obj;
					if(!Utils.IsNullOrEmpty(json)){
						JSONObject job = new JSONObject(json);
						// getInt throws when total is missing; the outer catch then ends handling,
						// and the adapter is left unchanged.
						int total = job.getInt("total");// 总记数
						// 如果返回的结果都为空那么提示无结果
						if (total > 0) { // 获取到了产品列表
							totalCount = total;
							// Ten or fewer results fit on one page, so the footer shows the
							// finished text at once instead of a spinner.
							if (total <= 10) {
								mFooterView.setVisibility(View.VISIBLE);
								mFooterProgress.setVisibility(View.GONE);
								mFooterTipText.setText(getResources().getString(
										R.string.loading_finish));
							} else {
								mFooterView.setVisibility(View.VISIBLE);
								mFooterProgress.setVisibility(View.VISIBLE);
								mFooterTipText.setText(getResources().getString(
										R.string.loading));
							}
							listProductVO = new ArrayList<ProductVO>();
							// Every required field is read with getString, so one missing key
							// makes the whole page fail in the outer catch.
							JSONArray jsonArray = (JSONArray) job.get("list");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jarryToJob = new JSONObject(jsonArray
										.getString(i));
								ProductVO vo = new ProductVO();
								vo.setAffiliateBank(jarryToJob.getString("affiliate_bank"));
								vo.setAccess_ent_id(jarryToJob.getString("access_ent_id"));
								vo.setProductid(jarryToJob.getString("productid"));
								vo.setProductType(jarryToJob.getString("type"));
								vo.setProductname(jarryToJob.getString("productname"));
								vo.setProfitrate(jarryToJob.getString("profitrate"));
								vo.setTerm(jarryToJob.getString("term"));
								vo.setBasemoney(jarryToJob.getString("basemoney"));
								vo.setChndes(jarryToJob.getString("chndes"));
								vo.setAffiliateBankDesc(jarryToJob.getString("chndes"));
								vo.setProgress(jarryToJob.getString("progress"));
								vo.setScale_amt(jarryToJob.getString("scale_amt"));
								vo.setHas_amt(jarryToJob.getString("has_amt"));
								vo.setResidual_amt(jarryToJob.getString("residual_amt"));
								vo.setHas_count(jarryToJob.getString("has_count"));
								vo.setSelltype(jarryToJob.getString("selltype"));
								vo.setProfitfromdate(jarryToJob.getString("profitfromdate"));
								vo.setIncreasemoney(jarryToJob.getString("increasemoney"));
								vo.setAgreement_id(jarryToJob.getString("agreement_id"));
								vo.setAgreement_name(jarryToJob.getString("agreement_name"));
								// optString gives an empty string for a missing key, so the bz
								// fields become "" instead of throwing.
								vo.setBz1((Utils.IsNullOrEmpty(jarryToJob.optString("bz1"))) ? "" :jarryToJob.getString("bz1"));
								vo.setBz2((Utils.IsNullOrEmpty(jarryToJob.optString("bz2"))) ? "" :jarryToJob.getString("bz2"));
								vo.setBz4((Utils.IsNullOrEmpty(jarryToJob.optString("bz4"))) ? "" :jarryToJob.getString("bz4"));  
								// The fund-only fields are read in their own try, so a fund row
								// without them is still added with those fields unset.
								if(Constant.PRODUCT_TYPE_203.equals(vo.getProductType())){
									try {
										vo.setAnnualized_yield_7(jarryToJob.getString("annualized_yield_7"));
										vo.setDockfund(jarryToJob.getString("dockfund"));
										vo.setFundIncome(jarryToJob.getString("fundIncome"));
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								listProductVO.add(vo);
							}
							Log.v(TAG, "******END*******" + listProductVO.size());
							// 如果是第一页则新增，否则追加
							if (msg.arg1 == 1) {
								// Page 1 gets a new adapter around this page's rows. Any later
								// page appends to the existing adapter through addProductList.
								adapter = new RecomendationAdapter(
										Recommendation.this, listProductVO);
								listView.setAdapter(adapter);
							} else {
								adapter.addProductList(listProductVO);
							}
						} else {
							// An empty first page swaps in an empty adapter and resets totalCount,
							// so old rows are cleared after a filter finds nothing. An empty later
							// page leaves the list as it is.
							if (msg.arg1 == 1) {
								totalCount = 0;
								adapter = new RecomendationAdapter(
										Recommendation.this, new ArrayList<ProductVO>());
								listView.setAdapter(adapter);
								mFooterProgress.setVisibility(View.GONE);
							}
							 MyDirectToast.show(Recommendation.this,3,getResources().getString(R.string.myxgcp));
						}
					}else{ // 列表请求出错
						// A failed page is asked again on the next end-scroll.
						if (msg.arg1 > 1 && currentPage == msg.arg1) {
							// Only the page still pending is rolled back, and page 1 is never
							// taken below 1.
							currentPage--;
						}
						MyDirectToast.show(Recommendation.this,3,getResources().getString(R.string.myxgcp));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			case 1:
				// 接收子类封装好的筛选条件参数
				String wheelStr = msg.obj.toString();
				// 显示筛选区域 和筛选条件
				screen_text.setText(wheelStr);
				ll_screen.setVisibility(View.VISIBLE);
				if (!Utils.isEmpty(wheelStr)) {
					// The text is split on the full-width comma into three parts: amount, term and
					// guarantee. For example, "100元起，1-3月，有担保" gives basemoney "100|", term
					// "30|90" and isguarantee "Y".
					String[] wheelStrArr = StringUtil.split(wheelStr, "，");
					/**
					 * 逐条判断遍历
					 */
					// 金额
					Set<Map.Entry<String, String>> oneWheelSet = oneWheelMap
							.entrySet(); // 获取键值集合
					Iterator<Map.Entry<String, String>> oneWheelIt = oneWheelSet
							.iterator(); // 迭代器叠代
					while (oneWheelIt.hasNext()) {
						Map.Entry<String, String> entry = oneWheelIt.next();
						// A part that matches no label leaves that filter at its old value.
						if (entry.getKey().equals(wheelStrArr[0])) {
							basemoney = entry.getValue();
						}
					}
					// 期限
					Set<Map.Entry<String, String>> twoWheelSet = twoWheelMap
							.entrySet(); // 获取键值集合
					Iterator<Map.Entry<String, String>> twoWheelIt = twoWheelSet
							.iterator(); // 迭代器叠代
					while (twoWheelIt.hasNext()) {
						Map.Entry<String, String> entry = twoWheelIt.next();
						if (entry.getKey().equals(wheelStrArr[1])) {
							term = entry.getValue();
						}
					}
					// 是否担保
					Set<Map.Entry<String, String>> threeWheelSet = threeWheelMap
							.entrySet(); // 获取键值集合
					Iterator<Map.Entry<String, String>> threeWheelIt = threeWheelSet
							.iterator(); // 迭代器叠代
					while (threeWheelIt.hasNext()) {
						Map.Entry<String, String> entry = threeWheelIt.next();
						if (entry.getKey().equals(wheelStrArr[2])) {
							isguarantee = entry.getValue();
						}
					}
					// 重新请求数据
					currentPage = 1;
					// The reload uses page 1, so its response replaces the adapter instead of
					// appending.
					getProductData();
				}
				break;
			case 2:
				// 请求失败
				if (msg.arg1 == currentPage) {
					// This is the thread-exception path. The page is rolled back only if it is
					// still the pending one, so the next end-scroll asks for it again.
					if (currentPage > 1) {
						currentPage--;
					}
					mFooterProgress.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 
	 * 列表适配
	 */
	class RecomendationAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater mInflater = null;
		private List<ProductVO> txnInfolist = null;

		/**
		 * The adapter keeps the list it is given and appends into it, so that list must be
		 * changeable.
		 */
		public RecomendationAdapter(Context context, List<ProductVO> txnInfolist) {
			this.txnInfolist = txnInfolist;
			this.context = context;
			this.mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
		}

		/**
		 * Appends in place and then redraws. A null argument replaces the backing list with null.
		 */
		public void addProductList(List<ProductVO> listProduct) {
			if (listProduct != null) {
				this.txnInfolist.addAll(listProduct);
			} else {
				this.txnInfolist = listProduct;
			}
			notifyDataSetChanged();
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// New rows are inflated once and their views cached in a Holder stored as the tag;
			// recycled rows reuse that Holder.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.finance_investment_list, null,false);
				holder = new Holder();
				holder.tv_productName = (TextView) convertView.findViewById(R.id.deposit_list_item_productName);
				holder.tv_bankName = (TextView) convertView.findViewById(R.id.deposit_list_item_bankName);
				holder.tv_rateTerm = (TextView) convertView.findViewById(R.id.deposit_list_item_rateTerm);
				holder.tv_money_rate = (TextView) convertView.findViewById(R.id.deposit_list_item_money_rate);
				holder.tv_term= (TextView)convertView.findViewById(R.id.tv_term);
				holder.cicle_view = (LinearLayout) convertView.findViewById(R.id.cicle_view);
				holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
				holder.tv_sy_title = (TextView) convertView.findViewById(R.id.tv_sy_title);
				holder.llt_yx = (LinearLayout) convertView.findViewById(R.id.llt_yx);
				holder.llt_circle = (LinearLayout) convertView.findViewById(R.id.llt_circle);
				holder.tv_qgje = (TextView) convertView.findViewById(R.id.tv_qgje);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// 用set的方式来加入
			ProductVO vo = txnInfolist.get(position);
			// 产品名称
			holder.tv_productName.setText(vo.getProductname());
			// 银行简称
			holder.tv_bankName.setText(vo.getChndes());
			// Fund rows show the per-ten-thousand income and the seven-day yield and hide the
			// progress circle. Other rows show the term, the minimum amount, the rate and a
			// progress chart.
			if(Constant.PRODUCT_TYPE_203.equals(vo.getProductType())){
				holder.tv_term.setText("万分收益");
				try {
					holder.tv_rateTerm.setText(vo.getFundIncome()+"元");
					holder.tv_money_rate.setText(vo.getAnnualized_yield_7());
					holder.tv_sy_title.setText(getResources().getString(R.string.qiri_year));
				} catch (Exception e) {
					e.printStackTrace();
				}
				holder.tv_qgje.setText(vo.getBasemoney()+"元");
				holder.llt_yx.setVisibility(View.VISIBLE);
				holder.llt_circle.setVisibility(View.GONE);
			}else{
				holder.tv_term.setText("期限" + vo.getTerm() + "天");
				holder.tv_rateTerm.setText(vo.getBasemoney()+ getResources().getString(R.string.yuan_purchase));
				holder.tv_money_rate.setText(vo.getProfitrate());
				holder.tv_sy_title.setText(getResources().getString(R.string.the_expected_annual));
				holder.tv_text.setText(vo.getProgress()+"%");
				holder.tv_text.setVisibility(View.VISIBLE);
				holder.cicle_view.setVisibility(View.VISIBLE);
				holder.llt_yx.setVisibility(View.GONE);
				holder.llt_circle.setVisibility(View.VISIBLE);
				try {
					// A recycled row still holds the previous row's chart, so it is removed before
					// a new one is built. If progress fails to parse, the row is left with no
					// chart.
					holder.cicle_view.removeView(holder.chartView);
					holder.chartView = new InvestmentChartView(context, holder.cicle_view,Double.parseDouble(vo.getProgress()), "");
					holder.cicle_view.addView(holder.chartView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return convertView;
		}

		/**
		 * Caches the row's child views and the chart currently attached, so rebinding neither
		 * searches the tree again nor stacks charts.
		 */
		private class Holder {
			private TextView tv_productName;
			private TextView tv_bankName;
			private TextView tv_rateTerm;
			private TextView tv_money_rate;
			private TextView tv_term;
			private LinearLayout cicle_view; //饼状图
			private TextView tv_text;
			private LinearLayout llt_circle;
			private LinearLayout llt_yx; //有效日期
			private TextView tv_sy_title;// 收益标题
			private TextView tv_qgje; //起购金额
			private InvestmentChartView chartView;
		}
	}
}
