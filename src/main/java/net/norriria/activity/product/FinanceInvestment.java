/*
 * Shows a paged, filterable list of investment products fetched from the gateway. getProductData
 * builds and signs a JSON query on a worker thread and posts the reply to mHandler, tagged with
 * its page and list generation. mHandler parses the reply into ProductVO rows, replacing the
 * adapter for page 1 and appending for later pages. Scrolling to the bottom loads the next page,
 * and pull-to-refresh reloads page 1 after a two-second delay. The filter dialog posts the chosen
 * labels back to mHandler, which maps them to filter codes and reloads page 1. currentPage,
 * totalCount and the three filter fields are shared between the UI and worker threads.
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
import android.widget.ImageView;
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

/**
 * 功能描述：投资理财
 */
public class FinanceInvestment extends BaseActivity implements
		View.OnClickListener  ,AbsListView.OnScrollListener,RefreshableView.RefreshListener {
	private final String TAG = "FinanceInvestment";
	private TextView tv_title, tv_right, screen_text;
	private Button btn_right;
	private ListView listView;
	private LinearLayout llt_left, llt_right;
	/**
	 * currentPage is the 1-based page most recently requested. totalCount is the last positive
	 * total reported by the server, reset to 0 when page 1 comes back empty, and it drives the
	 * paging decision in onScrollStateChanged.
	 */
	private int currentPage = 1, totalCount = 0;
	/**
	 * onScroll sets this once the last row is on screen, and it is cleared after every
	 * scroll-state change, so an idle stop at the bottom triggers at most one page load. Starting
	 * true lets the first idle event check for another page.
	 */
	private boolean islast = true;
	private FinanceInvestmentAdapter adapter;
	/**
	 * Incremented for each page-1 request. Each reply carries the value that was current when its
	 * request started, and mHandler drops replies whose value no longer matches, such as an old
	 * page-3 reply arriving after a filter change.
	 */
	private int listGeneration = 0;
	/**
	 * When false, the next getProductData call skips the loading dialog. getProductData sets it
	 * back to true, so only the paging call that cleared it runs without the dialog.
	 */
	private boolean filterFlag = true;
	/**
	 * Holds only the most recently parsed page, not the whole list. The adapter keeps its own
	 * reference to the page-1 list and appends later pages into it.
	 */
	private List<ProductVO> listProductVO = null;
	private LinearLayout ll_screen;

	// 刷新相关
	private RefreshableView mRefreshableView;
	private View mFooterView;
	private View mFooterProgress;
	private TextView mFooterTipText;
	/**
	 * Rebuilt on the worker thread for each request and holds the JSON query, its signature and
	 * the device info.
	 */
	private List<NameValuePair> params;

	private InvestmentChartView chartView;

	/**
	 * Maps filter dialog labels to the codes sent to the server, kept in insertion order. A value
	 * "a|b" is a range from a to b, an empty side leaves that end open, and "*" means no limit.
	 * mHandler case 1 matches the dialog's labels against these keys exactly.
	 */
	LinkedHashMap<String, String> oneWheelMap = new LinkedHashMap<String, String>();
	LinkedHashMap<String, String> twoWheelMap = new LinkedHashMap<String, String>();
	LinkedHashMap<String, String> threeWheelMap = new LinkedHashMap<String, String>();

	/**
	 * Current filter codes taken from the wheel maps, with "*" as the unrestricted default. The
	 * worker thread reads them when it builds a request.
	 */
	private String basemoney = "*" ; // 起购金额
	private String term = "*"; // 理财期限
	private String isguarantee = "*"; // 担保情况
	
	public FinanceInvestment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.current_financial);
		
		
		// 第一次进来这个页面可以加载要显示的数据结果
		if (listProductVO == null) {
			// The request starts before the views below are looked up. This works because mHandler
			// handles the reply on the main thread, and that cannot happen until onCreate returns.
			if (BaseActivity.getInstanse().isNetworkAvailable(this, true)) {
				getProductData();
			}
		}

		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("投资理财");

		llt_right = (LinearLayout) findViewById(R.id.llt_right);
		llt_right.setOnClickListener(this);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setOnClickListener(this);
		screen_text = (TextView) findViewById(R.id.screen_text);
		ll_screen = (LinearLayout) findViewById(R.id.ll_screen);

		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		llt_left.setOnClickListener(this);

		mRefreshableView = (RefreshableView) findViewById(R.id.refresh_root);
		mRefreshableView.setRefreshListener(this);

		listView = (ListView) findViewById(R.id.financ_search_list);
		mFooterView = ((LayoutInflater) getSystemService("layout_inflater"))
				.inflate(R.layout.list_footer_view, null);
		mFooterProgress = mFooterView
				.findViewById(R.id.progressbar);
		mFooterTipText = (TextView) mFooterView.findViewById(R.id.tip_text);
		// Added as a non-selectable footer, so it gets no item clicks. With no header views, list
		// positions equal adapter indexes, and the footer sits at position totalCount once all
		// rows are loaded.
		listView.addFooterView(mFooterView, null, false);
		mFooterTipText.setText(getResources().getString(R.string.loading));
		mFooterView.setEnabled(false);
		listView.setOnScrollListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,  long arg3) {
				// arg2, the tapped position, is used directly as the adapter index, and the
				// product is packed into a bundle for WineDetailActivity.
				ProductVO vo = FinanceInvestment.this.adapter
						.getItem(arg2);
				Bundle bundle = Utils.createProductBundle(vo);
				intent = new Intent();
				intent.setClass(FinanceInvestment.this, WineDetailActivity.class);
				intent.putExtra("bundle", bundle);
				FinanceInvestment.this.startActivity(intent);
			}
		});

		// This initial summary matches the three "*" defaults of the filter fields.
		screen_text.setText("起购金额不限,理财期限不限,担保情况不限");
		oneWheelMap.put("起购金额不限", "*");
		oneWheelMap.put("50元及以下起购", "0|50");
		oneWheelMap.put("50-100元起购", "50|100");
		oneWheelMap.put("100-500元起购", "100|500");
		oneWheelMap.put("500-1000元起购", "500|1000");
		oneWheelMap.put("1000元以上起购", "1000|");
		
		
		twoWheelMap.put("理财期限不限", "*");
		twoWheelMap.put("15天及以下", "0|15");
		twoWheelMap.put("15天-1月 (含)", "15|30");
		twoWheelMap.put("1-3月(含)", "30|90");
		twoWheelMap.put("3-6月(含)", "90|180");
		twoWheelMap.put("6月-1年(含)", "180|365");
		
		threeWheelMap.put("担保情况不限", "*");
		threeWheelMap.put("有担保", "Y");
		threeWheelMap.put("无担保", "N");
		
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True when the last visible row, which can be the footer, is the last row of the list. An
		// empty list never counts.
		if ((firstVisibleItem + visibleItemCount == totalItemCount)
				&& totalItemCount != 0) {
			islast = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (islast) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// 判断是否再下一页
				Paging paging = Utils.pageInfo(currentPage, totalCount, 10);
				if (paging.isIsnextpage()) {
					currentPage++;
					mFooterView.setVisibility(View.VISIBLE);
					mFooterProgress.setVisibility(View.VISIBLE);
					mFooterTipText.setText(getResources().getString(
							R.string.loading));
					// Paging loads show the footer spinner instead of the blocking loading dialog.
					filterFlag = false;
					getProductData();
				} else {
					// The finished tip shows only when the footer itself is the last visible row.
					// For example, with 23 rows loaded the rows are positions 0 to 22 and the
					// footer is position 23.
					if (listView.getLastVisiblePosition() == totalCount
							&& (!paging.isIsnextpage())) {
						mFooterView.setVisibility(View.VISIBLE);
						mFooterProgress.setVisibility(View.GONE);
						mFooterTipText.setText(getResources().getString(
								R.string.loading_finish));
					}
				}
			}
		}
		// Cleared on every state change, so the next load needs onScroll to reach the bottom
		// again.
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
			// The dialog receives mHandler and reports the chosen labels back through it as
			// msg.what 1.
			new WheelViewDialog(this, 3, oneWheelMap, twoWheelMap,threeWheelMap, mHandler);
			break;

		default:
			break;
		}

	}

	/**
	 * Only resets paging; nothing is fetched until the next getProductData call.
	 */
	public void RefreshTwo(Bundle b) {
		currentPage = 1;
	}

	public void Refresh(Bundle bundle) {
		currentPage = 1;
		getProductData();
	}

	/**
	 * Handles the pull-to-refresh delay message. It reloads page 1, resets the refresh header and
	 * shows the up-to-date toast whatever the reload returns, because the reply arrives later
	 * through mHandler.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message message) {
			currentPage = 1;
			getProductData();
			// 终止刷新时当要改变刷新头部显示的时间
			mRefreshableView.setRefreshText();
			mRefreshableView.finishRefresh();
			MyDirectToast.show(FinanceInvestment.this, 2, "已经是最新的啦");
		}
	};

	@Override
	public void onRefresh(RefreshableView view) {
		// Delays the reload by two seconds. handler never reads the what value.
		handler.sendEmptyMessageDelayed(1, 2000);
	}

	/**
	 * 获得理财背景数据
	 */
	private void getProductData() {
		// Shows the blocking dialog unless a paging load cleared filterFlag, then resets the flag
		// for the next call.
		if (filterFlag) {
			this.showLoadingDlg(getResources()
					.getString(R.string.waig_dlg));
		}
		filterFlag = true;
		// A page-1 load starts a new list, so it bumps the generation and invalidates replies
		// still in flight for the old list.
		if (currentPage == 1) {
			listGeneration++;
		}
		// Page and generation are captured on the main thread, so the reply is tagged with what
		// was requested even if currentPage changes meanwhile. totalCount and the filter fields
		// are read later, on the worker thread.
		final int requestPage = currentPage;
		final int requestGeneration = listGeneration;
		new Thread() {
			@Override
			public void run() {
				try {
					String Url = new StringBuilder().append(
							RuntimeConfig.getMybankGatewayUrl()).append(
							"query/queryInvestmentFinance").toString();
					// The start index comes from Utils.pageInfo for the requested page with 10
					// rows per page, matching the row count of 10 sent below.
					Paging page = Utils.pageInfo(requestPage, totalCount, 10);
					String start = String.valueOf(page.getStartIndex());
					StringBuffer param = new StringBuffer();
					// Each filter is added as a key-value pair only when Utils.isEmpty rejects it.
					// A comma is placed before a pair only when earlier pairs exist.
					if(!Utils.isEmpty(basemoney)){
						if(param.toString().length()>0){param.append(",");}
						param.append(Utils.getKeyAndValue("basemoney", basemoney));
					}
					if(!Utils.isEmpty(term)){
						if(param.toString().length()>0){param.append(",");}
						param.append(Utils.getKeyAndValue("term", term));
					}
					if(!Utils.isEmpty(isguarantee)){
						if(param.toString().length()>0){param.append(",");}
						param.append(Utils.getKeyAndValue("isguarantee", isguarantee));
					}
					// The query asks for the newest products first by sale start date. The filter
					// pairs from Utils.getParams are added inside the closing brace.
					String jsonStr = "{" + "\"sellplatform\":\""+FinanceInvestment.this.getVersionName()+"\",\"sort\":\"salefromdate\",\"sc\":\"desc\","
							+ "\"start\":\"" + start + "\",\"row\":\"" + 10
							+ "\"" +
							Utils.getParams(param.toString())
							+ "}";
					params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("jsonStr", jsonStr));
					// The signature is computed over this exact jsonStr, so the string must not
					// change after signing.
					params.add(new BasicNameValuePair("signStr", CertUtil
							.SignMsg(jsonStr)));
					//收集手机设备的信息
					params.add(new BasicNameValuePair("equipment",Utils.getEquipmentParams()));
					Log.v(TAG + "|Url=============", Url);
					Log.v(TAG + "|params=================", params.toString());
					String result = SearchDao.getSearchPorductList(Url, params);
					Log.v(TAG + "|result=================",
							result.toString());
					// The result travels with the message, together with its page and list
					// generation. msg.what 0 routes it to the list branch of mHandler.
					mHandler.obtainMessage(0, requestPage, requestGeneration, result).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					// On any failure a null reply is still posted, so mHandler still runs for this
					// request and dismisses the loading dialog.
					mHandler.obtainMessage(0, requestPage, requestGeneration, null).sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * adapter
	 * 
	 */
	class FinanceInvestmentAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private List<ProductVO> txnInfolist = null;
		private Context context = null;

		/**
		 * Keeps the given list itself as its backing store, so appended pages become part of it.
		 */
		public FinanceInvestmentAdapter(Context context,
				List<ProductVO> txnInfolist) {
			this.txnInfolist = txnInfolist;
			this.context = context;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Adds a later page to the backing list and redraws the ListView.
		 */
		public void addProductList(List<ProductVO> listProduct) {
			if (listProduct != null) {
				txnInfolist.addAll(listProduct);
			} else {
				txnInfolist = listProduct;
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
			// Rows use the view-holder pattern. A new row is inflated and its child views are
			// cached in the tag, and recycled rows reuse those cached lookups.
			Holder holder;
			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.finance_investment_list, null, false);
				holder = new Holder();
				holder.tv_productName = (TextView) convertView.findViewById(R.id.deposit_list_item_productName);
				holder.tv_bankName = (TextView) convertView.findViewById(R.id.deposit_list_item_bankName);
				holder.tv_rateTerm = (TextView) convertView.findViewById(R.id.deposit_list_item_rateTerm);
				holder.tv_money_rate = (TextView) convertView.findViewById(R.id.deposit_list_item_money_rate);
				holder.tv_term = (TextView) convertView.findViewById(R.id.tv_term);
				holder.cicle_view = (LinearLayout) convertView.findViewById(R.id.cicle_view);
				holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
				holder.deposit_List_item_imageview = (ImageView) convertView.findViewById(R.id.deposit_List_item_imageview);
				convertView.setTag(holder);

			} else {
				holder = (Holder) convertView.getTag();
			}
			ProductVO vo = this.txnInfolist.get(position);
			holder.tv_productName.setText(vo.getProductname());
			holder.tv_bankName.setText(vo.getChndes());
			holder.tv_rateTerm.setText(vo.getBasemoney());
			holder.tv_money_rate.setText(vo.getProfitrate());
			holder.tv_term.setText("期限" + vo.getTerm() + "天");
			holder.tv_text.setText(vo.getProgress() +"%");
			// A bz3 value of "2" shows the row's image, and the same value is passed to the
			// progress chart.
			if ("2".equals(vo.getBz3())) {
				holder.deposit_List_item_imageview
								.setVisibility(View.VISIBLE);
			} else {
				holder.deposit_List_item_imageview
								.setVisibility(View.GONE);
			}

			// Recycled rows still hold the previous row's chart, so it is removed before a new one
			// is added. progress must parse as a number, or Double.parseDouble throws. chartView
			// ends up holding the last chart created.
			holder.cicle_view.removeAllViews();
			chartView = new InvestmentChartView(context,holder.cicle_view,
					Double.parseDouble(vo.getProgress()), vo.getBz3());

			holder.cicle_view.addView(chartView);

			return convertView;
		}

		private class Holder {
			private TextView tv_productName;
			private TextView tv_bankName;
			private TextView tv_rateTerm;
			private TextView tv_money_rate;
			private TextView tv_term;
			private LinearLayout cicle_view;
			private TextView tv_text;
			private ImageView deposit_List_item_imageview;
		}
	}

	/**
	 * Runs on the main thread. For what 0, arg1 is the requested page, arg2 is the list generation
	 * and obj is the JSON reply or null. For what 1, obj holds the filter labels chosen in the
	 * dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Stale replies return before the dialog is dismissed, so the newer request's dialog
			// stays up until its own reply arrives.
			if (msg.what == 0 && msg.arg2 != listGeneration) {
				return;
			}
			// 隐藏对话框
			dmissLoadingDlg();
			switch (msg.what) {
			case 0:
				
				try {
					String json = (String) msg.obj;
					if (!Utils.IsNullOrEmpty(json)) {
						JSONObject job = new JSONObject(json);
						// getInt throws if total is absent. The catch below takes the exception,
						// and the reply is ignored.
						int total = job.getInt("total");
						if (total > 0) {
							totalCount = total;
							// Ten or fewer products fit on one page, so the footer shows the
							// finished tip at once.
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
							JSONArray jsonArray = (JSONArray) job.get("list");
							for (int i = 0; i < jsonArray.length(); i++) {
								// Every key read with getString must be present. One missing key
								// aborts parsing of the whole page through the catch below,
								// leaving the adapter unchanged.
								JSONObject jarryToJob = new JSONObject(
										jsonArray.getString(i));
								ProductVO vo = new ProductVO();
								vo.setAffiliateBank(jarryToJob
										.getString("affiliate_bank"));
								vo.setAccess_ent_id(jarryToJob
										.getString("access_ent_id"));
								vo.setProductid(jarryToJob
										.getString("productid"));
								vo.setProductType(jarryToJob
										.getString("type"));
								vo.setProductname(jarryToJob
										.getString("productname"));
								vo.setProfitrate(jarryToJob
										.getString("profitrate"));
								vo.setTerm(jarryToJob
										.getString("term"));
								vo.setBasemoney(jarryToJob
										.getString("basemoney"));
								vo.setChndes(jarryToJob
										.getString("chndes"));
								vo.setProgress(jarryToJob.getString("progress"));
								vo.setScale_amt(jarryToJob
										.getString("scale_amt"));
								vo.setHas_amt(jarryToJob
										.getString("has_amt"));
								vo.setResidual_amt(jarryToJob
										.getString("residual_amt"));
								vo.setHas_count(jarryToJob
										.getString("has_count"));
								vo.setSelltype(jarryToJob
										.getString("selltype"));
								vo.setProfitfromdate(jarryToJob
										.getString("profitfromdate"));
								vo.setIncreasemoney(jarryToJob
										.getString("increasemoney"));
								vo.setAgreement_id(jarryToJob.getString("agreement_id"));
								vo.setAgreement_name(jarryToJob.getString("agreement_name"));
								// The bz fields are optional. optString gives an empty string for
								// an absent key, and any null or empty value is stored as "".
								vo.setBz1(Utils.IsNullOrEmpty(jarryToJob.optString("bz1")) == true ? "" : jarryToJob.getString("bz1"));
								vo.setBz2(Utils.IsNullOrEmpty(jarryToJob.optString("bz2")) == true ? "" : jarryToJob.getString("bz2"));
								vo.setBz3(Utils.IsNullOrEmpty(jarryToJob.optString("bz3")) == true ? "" : jarryToJob.getString("bz3"));
								vo.setBz4(Utils.IsNullOrEmpty(jarryToJob.optString("bz4")) == true ? "" : jarryToJob.getString("bz4"));
								
								listProductVO.add(vo);
							}

							// Branches on the requested page from the message, not on currentPage:
							// page 1 replaces the adapter and later pages append to it.
							if (msg.arg1 == 1) {
								adapter = new FinanceInvestmentAdapter(FinanceInvestment.this, listProductVO);
								listView.setAdapter(adapter);
							} else {
								adapter.addProductList(listProductVO);
							}

						} else {
							// An empty result for page 1 clears the list. For later pages the list
							// is kept and only the toast is shown.
							if (msg.arg1 == 1) {
								totalCount = 0;
								adapter = new FinanceInvestmentAdapter(FinanceInvestment.this, new ArrayList<ProductVO>());
								listView.setAdapter(adapter);
								mFooterProgress.setVisibility(View.GONE);
							}

							MyDirectToast.show(FinanceInvestment.this, 3, getResources().getString(R.string.myxgcp));

						}
					} else {
						// When a later page gets no reply, currentPage moves back so the next
						// bottom stop retries it. For example, a failed page 3 sets it to 2, and
						// the next load asks for 3 again.
						if (msg.arg1 > 1) {
							currentPage = msg.arg1 - 1;
						}
						MyDirectToast.show(FinanceInvestment.this, 3, getResources().getString(R.string.myxgcp));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1: {
				// Labels arrive joined by the full-width comma and are expected as three parts, in
				// the order amount, term, guarantee.
				String wheelStr = msg.obj.toString();
				screen_text.setText(wheelStr);
				ll_screen.setVisibility(View.VISIBLE);
				 
				if (!Utils.isEmpty(wheelStr)) {
					String[] wheelStrArr = StringUtil.split(wheelStr,"，");
					
					Set<Map.Entry<String,String>> oneWheelSet =	oneWheelMap.entrySet();
					Iterator<Map.Entry<String,String>>  oneWheelIt = oneWheelSet.iterator();
					while (oneWheelIt.hasNext()) {
						Map.Entry<String,String>  entry =oneWheelIt.next();
						// A label that matches no key leaves the previous code in place.
						if (entry.getKey().equals(wheelStrArr[0])) {
							basemoney = entry.getValue();
						}
					}
					Set<Map.Entry<String,String>> twoWheelSet =	twoWheelMap.entrySet();
					Iterator<Map.Entry<String,String>>  twoWheelIt = twoWheelSet.iterator();
					while (twoWheelIt.hasNext()) {
						Map.Entry<String,String>  entry =twoWheelIt.next();
						if (entry.getKey().equals(wheelStrArr[1])) {
							term = entry.getValue();
						}
					}
					
					Set<Map.Entry<String,String>> threeWheelSet =	threeWheelMap.entrySet();
					Iterator<Map.Entry<String,String>>  threeWheelIt = threeWheelSet.iterator();
					while (threeWheelIt.hasNext()) {
						Map.Entry<String,String>  entry =threeWheelIt.next();
						if (entry.getKey().equals(wheelStrArr[2])) {
							isguarantee = entry.getValue();
						}
					}
					// A new filter restarts at page 1, which also bumps the generation so replies
					// for the old filter are dropped.
					currentPage = 1;
					getProductData();
				}

				break;
				
				}

			default:
				break;
			}
		}
	};

}
