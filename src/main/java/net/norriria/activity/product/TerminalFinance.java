/*
 * Lists fixed-term finance products from a paged gateway query, filtered by term, minimum purchase
 * and issuer type chosen in a three-wheel dialog. getData builds a signed JSON request on a
 * background thread and posts the raw reply to mHandler. mHandler parses the reply on the main
 * thread and replaces the adapter for page 1 or appends to it for later pages. Scrolling to the
 * bottom and stopping advances currentPage and fetches the next page; pull-to-refresh and a new
 * filter both restart at page 1. requestSeq tags each page-1 request so that replies belonging to
 * a superseded query are dropped.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norriria.support.verify.CertUtil;

import global.RuntimeConfig;
import global.SearchDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.norriria.activity.R;
import net.norriria.adapter.product.IdodepositListViewAdapter;
import net.norriria.base.BaseActivity;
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

public class TerminalFinance extends BaseActivity implements View.OnClickListener, 
AbsListView.OnScrollListener, RefreshableView.RefreshListener {
	private static final String TAG = "TerminalFinance";
	private LinearLayout llt_left; 
	//右上角布局
	private LinearLayout llt_right;
	//标题
	private TextView tv_title;
	//筛选
	private Button btn_right;
	//右上角标题
	private TextView tv_right;
	private View mFooterView; //底部布局
	private View mFooterProgress; //进度条
	private TextView mFooterTipText; //底部布局标题
	private RefreshableView mRefreshableView;
	private ListView terminalProduct;
	private IdodepositListViewAdapter depositadapter; //存款listview适配
	private List<ProductVO> listProductVO = null;
	private List<NameValuePair> params;
	private int currentPage = 1; //当前页
	private int totalCount = 0; //总大小
	private TextView screen_text; //转轮对话框展示名
	private LinearLayout ll_screen;
	/**
	 * When false, the next getData skips the loading dialog; getData sets it back to true, so only
	 * that one call, the scroll-triggered load, is affected.
	 */
	private boolean filterFlag = true;
	/**
	 * Set by onScroll when the last row, footer included, is visible; read and cleared in
	 * onScrollStateChanged once scrolling stops.
	 */
	boolean islast = false;
	/**
	 * Incremented only for page-1 requests; later pages reuse the current value, so a refresh or
	 * filter change invalidates in-flight replies for every page of the old query.
	 */
	private int requestSeq = 0; //请求序号
	/**
	 * Each map goes from display label to the code sent to the server: "*" for the unrestricted
	 * first entry, otherwise bounds separated by "|" or a single flag. Insertion order is kept for
	 * the wheel.
	 */
	LinkedHashMap<String, String> oneWheelMap = new LinkedHashMap<String, String>(); //左转轮
	LinkedHashMap<String, String> twoWheelMap = new LinkedHashMap<String, String>(); //中转轮
	LinkedHashMap<String, String> threeWheelMap = new LinkedHashMap<String, String>(); //右转轮
	//筛选默认参数
	private String basemoney = "0|10000";
	private String term = "0|12";
	private String isbank = "Y";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.current_financial);
		if (listProductVO == null) {
			BaseActivity.getInstanse();
			// getData starts before the views below are looked up. The views it touches are used
			// only when the reply reaches mHandler on the main thread, after onCreate has
			// returned. Without network the list stays empty until a refresh or filter change.
			if (BaseActivity.isNetworkAvailable(TerminalFinance.this, true)) {
				getData();
			}
		} else {
			// 如果不为null则全部插入到数据集中
			depositadapter.notifyDataSetChanged();
			terminalProduct.setAdapter(depositadapter);
		}
		
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("定期理财");
		llt_right = (LinearLayout) findViewById(R.id.llt_right);
		llt_right.setOnClickListener(this);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setOnClickListener(this);
		screen_text = (TextView) findViewById(R.id.screen_text);
		ll_screen = (LinearLayout) findViewById(R.id.ll_screen);
		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		llt_left.setOnClickListener(this);
		
		mRefreshableView = (RefreshableView)findViewById(R.id.refresh_root);
		mRefreshableView.setRefreshListener(TerminalFinance.this);
		terminalProduct = (ListView) findViewById(R.id.financ_search_list);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mFooterView = inflater.inflate(R.layout.list_footer_view, null);
		mFooterProgress = mFooterView.findViewById(R.id.progressbar);
		mFooterTipText = (TextView) mFooterView.findViewById(R.id.tip_text);
		// isSelectable is false, so taps on the footer never reach onItemClick.
		terminalProduct.addFooterView(mFooterView, null, false);
		mFooterTipText.setText(getResources().getString(R.string.loading));
		mFooterView.setEnabled(false);
		initListener();
		// This text is only displayed and never parsed; the filter it describes comes from the
		// field defaults.
		screen_text.setText("1年及以下,10,000元及以下,银行");
		oneWheelMap.put("存款期限不限", "*");
		oneWheelMap.put("1年以上", "12|");
		oneWheelMap.put("1年及以下", "0|12");
		oneWheelMap.put("6个月及以下", "0|6");
		oneWheelMap.put("3个月及以下", "0|3");
		oneWheelMap.put("1个月及以下", "0|1");
		twoWheelMap.put("起购金额不限", "*");
		twoWheelMap.put("10,000及以上", "10000|");
		twoWheelMap.put("10,000元及以下", "0|10000");
		twoWheelMap.put("1,000元及以下", "0|1000");
		twoWheelMap.put("100元及以下", "0|100");
		threeWheelMap.put("发行机构不限", "*");
		threeWheelMap.put("银行", "Y");
		threeWheelMap.put("非银行金融机构", "N");
	}

	private void initListener() {
		terminalProduct.setOnScrollListener(this);
		terminalProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ProductVO vo = depositadapter.getItem(position);
				Bundle bundle = new Bundle();
				// The product id travels inside a Bundle stored under the extra "bundle"; type 101
				// opens deposit details and 201 fund details.
				bundle.putString("productId", vo.getProductid());
				intent  = new Intent();
				if(Constant.PRODUCT_TYPE_101.equals(vo.getType())){
					intent.setClass(TerminalFinance.this , DepositDetailActivity.class);
				} else if (Constant.PRODUCT_TYPE_201.equals(vo.getType())){
					intent.setClass(TerminalFinance.this , FundDetailActivity.class);
				}	
				
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
			
		});
	}

	private void getData() {
		// Page and id are captured now so the reply can be matched even if currentPage or
		// requestSeq change while the thread runs. Example: a filter change makes requestSeq 3 → 4
		// for page 1, and a scroll then asks page 2 with id 4. A late page-1 reply tagged 3 is
		// then ignored.
		final int requestPage = currentPage;
		final int requestId = currentPage == 1 ? ++requestSeq : requestSeq;
		if (filterFlag) {
			showLoadingDlg(getResources().getString(R.string.waig_dlg));
		}
		filterFlag = true;
		new Thread() {
			@Override
			public void run() {
				String Url = RuntimeConfig.getMybankGatewayUrl()
						+ "query/queryRegularFinance";
				try {
					// The start index sent as "start" comes from Utils.pageInfo with page size 10,
					// the same as the "row" value; totalCount is still 0 on the first request.
					Paging page = Utils.pageInfo(requestPage,
							totalCount, 10);
					String start = String.valueOf(page.getStartIndex());
					// Each non-empty filter becomes a key/value piece, with commas only between
					// pieces, in the order basemoney, term, isbank. Utils.getParams then folds the
					// pieces into the JSON body.
					StringBuffer param = new StringBuffer();			
					 if(!Utils.isEmpty(basemoney)){
						 if(param.toString().length() > 0){
							 param.append(",");
						 }
						 param.append(Utils.getKeyAndValue("basemoney", basemoney));
					 }
					 if(!Utils.isEmpty(term)){
						 if(param.toString().length() > 0){
							 param.append(",");
						 }
						 param.append(Utils.getKeyAndValue("term", term));
					 }
					 if(!Utils.isEmpty(isbank)){
						 if(param.toString().length() > 0){
							 param.append(",");
						 }
						 param.append(Utils.getKeyAndValue("isbank", isbank));
					 }
					 // The body asks for ten rows from start, sorted by profitrate descending,
					 // with the version name as sellplatform. This exact string is signed by
					 // CertUtil.SignMsg, and both are sent.
					 String jsonStr = "{" + "\"sellplatform\":\""
								+ getVersionName() + "\"" + ",\"sort\":".
										concat("\"profitrate\""+",\"sc\":\"desc\",\"start\":\""+start+"\",\"row\":\""+10+"\"")
										.concat(Utils.getParams(param.toString())) + "}";
					 
					params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("jsonStr", jsonStr));// 组合参数
					params.add(new BasicNameValuePair("signStr", CertUtil.SignMsg(jsonStr)));
					// 设备
					params.add(new BasicNameValuePair("equipment",
							Utils.getEquipmentParams()));
					Log.v(TAG + "|Url=============", Url);
					Log.v(TAG + "|params=================", params.toString());
					String result = SearchDao.getSearchPorductList(Url, params);
					Log.v(TAG + "|result=================", result.toString());
					// arg1 carries the page and arg2 the request id. On any exception obj is null,
					// which handleMessage treats as a failed load.
					mHandler.obtainMessage(0, requestPage, requestId, result).sendToTarget();
				} catch (Exception e) {
					//request time out 
					mHandler.obtainMessage(0, requestPage, requestId, null).sendToTarget();
				}
			}
		}.start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, including stale replies that are then ignored.
			dmissLoadingDlg();
			switch (msg.what) {
			case 0:
				// A reply whose id is not the latest page-1 id belongs to an older query and is
				// dropped.
				if (msg.arg2 != requestSeq) {
					break;
				}
				try {
					String resultJSON = (String) msg.obj;
					if (!Utils.IsNullOrEmpty(resultJSON)) {
						JSONObject job = new JSONObject(resultJSON);
						// total is the match count across all pages and drives both the footer and
						// onScrollStateChanged paging. Example: total 8 (≤ 10) shows the finished
						// text at once; total 25 keeps the progress footer.
						int total = job.getInt("total");
						if (total > 0) {
							totalCount = total;
							if (totalCount <= 10) {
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
							// Each field read below must be present, or getString throws and the
							// whole page is lost to the catch below.
							listProductVO = new ArrayList<ProductVO>();
							JSONArray jsonArray = (JSONArray) job.get("list");
							JSONObject jarryToJob;
							for (int i = 0; i < jsonArray.length(); i++) {
								jarryToJob = new JSONObject(
										jsonArray.getString(i));
								ProductVO vo = new ProductVO(); // 存款产品VO对象
								vo.setProductid(jarryToJob
										.getString("productid"));// 产品code
								vo.setProductname(jarryToJob
										.getString("productname"));// 产品品种名称
								vo.setAffiliateBank(jarryToJob.getString("affiliate_bank"));
								vo.setTerm(jarryToJob
										.getString("term"));// 存期
								vo.setProfitrate(jarryToJob
										.getString("profitrate"));// 收益率
								vo.setBasemoney(jarryToJob
										.getString("basemoney"));// 起购金额
								vo.setChndes(jarryToJob
										.getString("chndes"));// 中文渠道名称
								vo.setSalefromdate(jarryToJob.getString("salefromdate"));
								vo.setSaletodate(jarryToJob.getString("saletodate"));
								vo.setType(jarryToJob.getString("type"));
								vo.setBz2(jarryToJob.getString("bz2"));
								
								listProductVO.add(vo);
							}

							// Page 1 replaces the adapter so a refresh or new filter starts from
							// an empty list; later pages append to the existing one.
							if (msg.arg1 == 1) {
								depositadapter = new IdodepositListViewAdapter(
										TerminalFinance.this, listProductVO);
								terminalProduct.setAdapter(depositadapter);
							} else {
								depositadapter.addProductList(listProductVO);
							}
						} else {
							// A total of 0 or less on page 1 clears the list with an empty
							// adapter; on a later page the list is kept. In both cases a
							// no-products toast is shown.
							if (msg.arg1 == 1) {
								totalCount = 0;
								depositadapter = new IdodepositListViewAdapter(
										TerminalFinance.this, new ArrayList<ProductVO>());
								terminalProduct.setAdapter(depositadapter);
								mFooterProgress.setVisibility(View.GONE);
							}
							MyDirectToast.show(TerminalFinance.this,3,
									getResources().getString(R.string.myxgcp));
						}

					} else {
						// A failed page is asked again on the next end-scroll.
						if (msg.arg1 > 1 && currentPage == msg.arg1) {
							// This happens only if no other page was requested since. Example:
							// page 3 fails while currentPage is 3, so currentPage drops back to 2.
							currentPage--;
						}
						MyDirectToast.show(TerminalFinance.this,3,
								getResources().getString(R.string.myxgcp));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// msg.obj is split on the fullwidth comma; parts 0, 1 and 2 are looked up by label in
			// the term, amount and issuer maps. A label that is not found leaves that filter
			// unchanged.
			case 1:
				//筛选标记改变
				String wheelStr = msg.obj.toString();
				screen_text.setText(wheelStr);
				ll_screen.setVisibility(View.VISIBLE);
				if(!Utils.isEmpty(wheelStr)){
					//拆分
					String[] wheelStrArr = StringUtil.split(wheelStr, "，");
					Set<Map.Entry<String, String>> oneWheelSet = oneWheelMap.entrySet();
					Iterator<Map.Entry<String, String>> oneWheelIt = oneWheelSet.iterator();
					//取得value值
					while(oneWheelIt.hasNext()){
						Map.Entry<String, String> entry = oneWheelIt.next();
						if(entry.getKey().equals(wheelStrArr[0])){
							term = entry.getValue();
						} 
					}
					Set<Map.Entry<String, String>> twoWheelSet = twoWheelMap.entrySet();
					Iterator<Map.Entry<String, String>> twoWheelIt = twoWheelSet.iterator();
					//取得value值
					while(twoWheelIt.hasNext()){
						Map.Entry<String, String> entry = twoWheelIt.next();
						if(entry.getKey().equals(wheelStrArr[1])){
							basemoney = entry.getValue();
						} 
					}
					Set<Map.Entry<String, String>> threeWheelSet = threeWheelMap.entrySet();
					Iterator<Map.Entry<String, String>> threeWheelIt = threeWheelSet.iterator();
					//取得value值
					while(threeWheelIt.hasNext()){
						Map.Entry<String, String> entry = threeWheelIt.next();
						if(entry.getKey().equals(wheelStrArr[2])){
							isbank = entry.getValue();
						} 
					}
					// A new filter always restarts at page 1, which also advances requestSeq in
					// getData.
					currentPage = 1;
					getData();
				}
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the footer, so this fires when the footer row comes into view.
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& totalItemCount != 0) {
			islast = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (islast && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			Paging paging = Utils.pageInfo(currentPage, totalCount, 10);
			// Loads more only when pageInfo reports a page after currentPage for the known
			// totalCount.
			if (paging.isIsnextpage()) {
				currentPage++;
				mFooterView.setVisibility(View.VISIBLE);
				mFooterProgress.setVisibility(View.VISIBLE);
				mFooterTipText.setText(getResources().getString(
						R.string.loading));
				filterFlag = false;
				getData();
			} else if (!(terminalProduct.getLastVisiblePosition() != totalCount
					&& !paging.isIsnextpage())) {
				mFooterView.setVisibility(View.VISIBLE);
				mFooterProgress.setVisibility(View.GONE);
				mFooterTipText.setText(getResources().getString(
						R.string.loading_finish));
			}
			// Cleared so the next idle state does not trigger a load without a new scroll to the
			// bottom.
			islast = false;
		}
	}
	/**
	 * Runs 2 s after onRefresh. It starts the page-1 reload and closes the refresh header at once,
	 * so the toast appears before the new data arrives.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message message) {
			currentPage = 1;
			getData();
	        mRefreshableView.setRefreshText();
	        mRefreshableView.finishRefresh();
	        MyDirectToast.show(TerminalFinance.this, 2,"已经是最新的啦");
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llt_left:
			this.finish();
			break;
		case R.id.llt_right:
		case R.id.btn_right:
			//一共3个轮子
			new WheelViewDialog(this, 2,oneWheelMap,twoWheelMap,threeWheelMap, mHandler);
			break;
		}
	}
	/**
	 * Only resets the page; unlike Refresh it starts no fetch.
	 */
	public void RefreshTwo(Bundle bundle){
		currentPage = 1;
	}
	public void Refresh(Bundle bundle) {
		currentPage = 1;
		getData();
	}

	@Override
	public void onRefresh(RefreshableView view) {
		handler.sendEmptyMessageDelayed(1, 2000);
	}
}
