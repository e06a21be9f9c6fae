/*
 * Lists loan products fetched page by page from a gateway query and lets the user narrow them by
 * loan type, amount and term. getProductData builds a signed JSON request on a background thread,
 * stores the reply in productJSON and posts message 0 to mHandler, which parses it on the UI
 * thread and either replaces the adapter (page 1) or appends to it. Scrolling to the end while
 * idle advances currentPage and fetches again. The filter dialog reports chosen labels through
 * message 1, which mHandler maps to query codes via the three wheel maps before restarting at page
 * 1. When the launching intent carries a dataIDStr, the query uses it instead of the filters and
 * the filter controls are hidden.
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
import net.norriria.view.product.RefreshableView;
import net.norriria.vo.ProductVO;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 信贷产品
 */
public class LoanProductActivity2 extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, RefreshableView.RefreshListener{
	private final String TAG = "LoanProductActivity";
	private ListView listView;
	private LoanProductAdapter adapter;

	/**
	 * Page 1 means "replace the list" in mHandler; any higher page is appended to the existing
	 * adapter.
	 */
	private int currentPage = 1;// 当前页
	/**
	 * Holds the last total reported by the server and is reset to 0 when it reports none; paging
	 * decisions combine it with currentPage at ten rows per page.
	 */
	private int totalCount = 0; // 总条数
	/**
	 * Set by onScroll when the last row, footer included, is visible; read and then cleared by
	 * onScrollStateChanged.
	 */
	private boolean islast = true; // 是否已经到最后
	/**
	 * The loading dialog appears only while this is true. It is set to false on the first page
	 * advance, and the shown code never sets it back, so later fetches (filter, refresh) run
	 * without the dialog.
	 */
	private boolean filterFlag = true;// 是否是筛选
	/**
	 * Written by the worker thread before it posts message 0 and read by mHandler; an empty string
	 * stands for a failed request.
	 */
	private String productJSON = "";
	private List<ProductVO> list;
	private List<ProductVO> listProductVO = null;
	private Bundle bundle = null;
	/**
	 * Comes from the launching bundle; when non-empty the query is made by material_id and the
	 * type, amount and term filters are ignored.
	 */
	private String dataIDStr = "";
	private TextView tv_right, tv_title;
	private LinearLayout llt_right,llt_left;
	private Button btn_right;
	private TextView screen_text;
	private LinearLayout ll_screen;
	private View mFooterView;
	private View mFooterProgress;
	private TextView mFooterTipText;

	private RefreshableView mRefreshableView;//定义下拉刷新view
	private List<NameValuePair> params;
	/**
	 * Each map goes from a label shown in the filter dialog to the code sent in the query;
	 * LinkedHashMap keeps the insertion order set in onCreate.
	 */
	LinkedHashMap<String, String> oneWheelMap = new LinkedHashMap<String, String>();
	LinkedHashMap<String, String> twoWheelMap = new LinkedHashMap<String, String>();
	LinkedHashMap<String, String> threeWheelMap = new LinkedHashMap<String, String>();
	/**
	 * These defaults match the summary text shown in onCreate: "贷款类型不限" maps to "*", "1-5万(含)" to
	 * "1|5" and "12-24月(含)" to "12|24".
	 */
	private String productkindtype = "*";//类型
	private String amount = "1|5";//金额
	private String term = "12|24";//期限

	/**
	 * 处理查询结果(0)和筛选条件(1)
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for both message kinds, whether or not a dialog was shown.
			dmissLoadingDlg();
			switch (msg.what) {
			case 0:
				try {
					if (!Utils.IsNullOrEmpty(productJSON)) {
						JSONObject job = new JSONObject(productJSON);
						int total = job.getInt("total");
						if (total > 0) {
							totalCount = total;
							// A page holds ten rows, so a total of 10 or fewer fits on one page
							// and the footer shows the finished text at once; a total of 25 keeps
							// the spinner for later pages.
							if (total <= 10) {
								mFooterView.setVisibility(View.VISIBLE);
								mFooterProgress.setVisibility(View.GONE);
								mFooterTipText.setText(getResources().getString(R.string.loading_finish));
							} else {
								mFooterView.setVisibility(View.VISIBLE);
								mFooterProgress.setVisibility(View.VISIBLE);
								mFooterTipText.setText(getResources().getString(R.string.loading));
							}
							// A fresh list is built for each reply. getString throws if any field
							// is absent; the catch below then leaves the adapter as it was.
							listProductVO = new ArrayList<ProductVO>();
							JSONArray jsonArray = (JSONArray) job.get("list");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jarryToJob = new JSONObject(jsonArray.getString(i));
								ProductVO vo = new ProductVO();
								vo.setProductname(jarryToJob.getString("productname"));
								vo.setAffiliateBankDesc(jarryToJob.getString("chndes"));
								vo.setProductid(jarryToJob.getString("productid"));
								vo.setLoanterm(jarryToJob.getString("loanterm"));
								vo.setLenderdays(jarryToJob.getString("lenderdays"));
								vo.setLoantermmin(jarryToJob.getString("loantermmin"));
								vo.setLoantermmax(jarryToJob.getString("loantermmax"));
								vo.setLoanfixedterm(jarryToJob.getString("loanfixedterm"));
								vo.setOccupation(jarryToJob.getString("occupation"));
								vo.setLoanmaterials(jarryToJob.getString("loanmaterials"));
								vo.setLoanminimumamount(jarryToJob.getString("loanminimumamount"));
								System.out.println(jarryToJob.getString("loanminimumamount"));
								vo.setLoanmaxamount(jarryToJob.getString("loanmaxamount"));
								vo.setCarsituation(jarryToJob.getString("carsituation"));
								vo.setCreditsituation(jarryToJob.getString("creditsituation"));
								vo.setMonthsupply(jarryToJob.getString("monthsupply"));
								vo.setInterest(jarryToJob.getString("interest"));
								vo.setMinrate(jarryToJob.getString("minrate"));
								vo.setMaxrate(jarryToJob.getString("maxrate"));
								vo.setLoanmonthrate(jarryToJob.getString("loanmonthrate"));
								vo.setSelltype(jarryToJob.getString("selltype"));
								listProductVO.add(vo);
							}
							Log.v("LoanProductActivity", "******END*******" + listProductVO.size());
							// Page 1 gets a new adapter, which drops rows from an earlier filter;
							// later pages are appended to the adapter already set.
							if (currentPage == 1) {
								adapter = new LoanProductAdapter(LoanProductActivity2.this, listProductVO);
								listView.setAdapter(adapter);
							} else {
								adapter.addProductList(listProductVO);
							}
						} else {
							// A total of 0 clears the list with an empty adapter and tells the
							// user nothing matched.
							totalCount = 0;
							adapter = new LoanProductAdapter(LoanProductActivity2.this, new ArrayList<ProductVO>());
							listView.setAdapter(adapter);
							mFooterProgress.setVisibility(View.GONE);
							MyDirectToast.show(LoanProductActivity2.this, 3, getResources().getString(R.string.myxgcp));
						}
					} else {
						// A failed page is asked again on the next end-scroll.
						if (currentPage > 1) {
							currentPage--;
						}
						MyDirectToast.show(LoanProductActivity2.this, 3, getResources().getString(R.string.myxgcp));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				// The dialog's text joins the three labels with a full-width comma; parts 0, 1 and
				// 2 are looked up in the type, amount and term maps in that order, so at least
				// three parts are expected.
				String wheelStr = msg.obj.toString();
				screen_text.setText(wheelStr);
				ll_screen.setVisibility(View.VISIBLE);
				if (!Utils.isEmpty(wheelStr)) {
					String[] wheelStrArr = StringUtil.split(wheelStr, "，");
					Set<Map.Entry<String, String>> oneWheelSet = oneWheelMap.entrySet();
					Iterator<Map.Entry<String, String>> oneWheelIt = oneWheelSet.iterator();
					// A label missing from a map leaves the earlier code in place.
					while (oneWheelIt.hasNext()) {
						Map.Entry<String, String> entry = oneWheelIt.next();
						if (entry.getKey().equals(wheelStrArr[0])) {
							productkindtype = entry.getValue();
						}
					}
					Set<Map.Entry<String, String>> twoWheelSet = twoWheelMap.entrySet();
					Iterator<Map.Entry<String, String>> twoWheelIt = twoWheelSet.iterator();
					while (twoWheelIt.hasNext()) {
						Map.Entry<String, String> entry = twoWheelIt.next();
						if (entry.getKey().equals(wheelStrArr[1])) {
							amount = entry.getValue();
						}
					}
					Set<Map.Entry<String, String>> threeWheelSet = threeWheelMap.entrySet();
					Iterator<Map.Entry<String, String>> threeWheelIt = threeWheelSet.iterator();
					while (threeWheelIt.hasNext()) {
						Map.Entry<String, String> entry = threeWheelIt.next();
						if (entry.getKey().equals(wheelStrArr[2])) {
							term = entry.getValue();
						}
					}
					// A new filter starts again at page 1, so the reply replaces the list instead
					// of appending to it.
					currentPage = 1;
					getProductData();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 初始化
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.current_financial);
		// Without a "bundle" extra, an empty Bundle is made so that item clicks can still add
		// extras to it.
		bundle = this.getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			dataIDStr = bundle.getString("dataIDStr");
		}else{
			bundle = new Bundle(); 
		}
		
		// The fetch starts before the views are bound. This works because mHandler runs on the
		// main thread and cannot handle the reply until onCreate has returned.
		if(listProductVO == null){
			if (BaseActivity.getInstanse().isNetworkAvailable(this,true)) {
				getProductData();
			}
		}
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("贷款产品");
		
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
		// The footer is added as a list row before any adapter is set; mHandler sets the adapter
		// only later.
		mFooterView = ((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_footer_view, null);
		mFooterProgress = mFooterView.findViewById(R.id.progressbar);
		mFooterTipText = (TextView) mFooterView.findViewById(R.id.tip_text);
		listView.addFooterView(mFooterView);
		mFooterTipText.setText(getResources().getString(R.string.loading));
		mFooterView.setEnabled(false);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer comes after the adapter's rows, so a position equal to getCount() is
				// the footer and is ignored.
				if (adapter == null || position >= adapter.getCount()) {
					return;
				}
				ProductVO vo = adapter.getItem(position);
				// The same activity bundle is reused for every launch; only productId and
				// dataIDStr are overwritten before LoanDetailActivity is started.
				bundle.putString("productId", vo.getProductid());
				bundle.putString("dataIDStr", dataIDStr);
				intent = new Intent();
				intent.setClass(LoanProductActivity2.this, LoanDetailActivity.class);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});
		
		// Without dataIDStr, the default filter summary is shown. With it, the summary bar and the
		// filter button are hidden, because the query then ignores the filters.
		if (Utils.isEmpty(dataIDStr)) {
			screen_text.setText("贷款类型不限,1-5万(含),12-24月(含)");
			ll_screen.setVisibility(View.VISIBLE);
		} else {
			ll_screen.setVisibility(View.GONE);
			llt_right.setVisibility(View.GONE);
		}
		
			
		// Labels are what the dialog displays and returns; "*" means no limit for every wheel.
		oneWheelMap.put("贷款类型不限", "*");
		oneWheelMap.put("房贷", "6");
		oneWheelMap.put("车贷", "7");
		oneWheelMap.put("消费贷", "8");
		oneWheelMap.put("企业贷", "9");
		
		// Amount codes are "min|max" in units of 万: "5,000-1万(含)" becomes "0.5|1", and "100万以上"
		// leaves the upper bound empty as "100|".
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
		
		// Term codes are "min|max" in months, for example "6-12月(含)" becomes "6|12".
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
	
	/**
	 * 销毁
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 滚动时调用，一直回调
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: first visible 5, visible count 6 and total 11 means the last row, the footer,
		// is on screen. A total of 0 is excluded so an empty list never counts as the end.
		if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
			islast = true;
		}
	}
	/**
	 * 滚动状态发生变化时调用
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading happens only when scrolling settles while the end is visible, not on every
		// scroll callback.
		if (islast && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			Paging paging = Utils.pageInfo(currentPage, totalCount,10);
			if (paging.isIsnextpage()) {
				// The page is advanced before the request; mHandler steps it back if the reply is
				// empty, so the same page is asked for again.
				currentPage++;//下一页
				mFooterView.setVisibility(View.VISIBLE);
				mFooterProgress.setVisibility(View.VISIBLE);
				mFooterTipText.setText(getResources().getString(R.string.loading));
				filterFlag = false;
				getProductData();
			} else {
				// When all rows are loaded, the footer sits at position totalCount. Example: with
				// 25 rows, the last visible position 25 means the footer is showing, so it
				// switches to the finished text.
				if (listView.getLastVisiblePosition() == totalCount && !paging.isIsnextpage()) {
					mFooterView.setVisibility(View.VISIBLE);
					mFooterProgress.setVisibility(View.GONE);
					mFooterTipText.setText(getResources().getString(R.string.loading_finish));
				}
			}
		}
		// Cleared on every state change, so another load needs onScroll to report the end again.
		islast = false;
	}
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llt_left:
			finish();
			break;
		case R.id.btn_right:
		case R.id.llt_right:
			// The dialog gets mHandler, whose case 1 applies the chosen labels and refetches.
			new WheelViewDialog(this, 4, oneWheelMap, twoWheelMap, threeWheelMap, mHandler);
			break;
		default:
			break;
		}
	}
	/**
	 * 初始化
	 */
	public void RefreshTwo(Bundle bundle) {
		// Only resets paging; no request is made, so the next fetch starts from page 1.
		currentPage = 1;
	}
	
	/**
	 * 刷新
	 */
	public void Refresh(Bundle bundle) {
		// Restarts from page 1 and fetches, so the reply replaces the current list.
		currentPage = 1;
		getProductData();
	}
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh(RefreshableView view) {
		// The refresh work waits 2000 ms in the handler below; the message number is not checked
		// there.
		handler.sendEmptyMessageDelayed(1, 2000);	
	}
	
	/**
	 * Refreshtask,延迟一个时间执行
	 */
	final Handler handler = new Handler() {
		// The pull-to-refresh view is finished and the toast is shown right after the fetch thread
		// starts, without waiting for its reply.
		public void handleMessage(Message message) {
			currentPage = 1;
			getProductData();
			mRefreshableView.setRefreshText();
			mRefreshableView.finishRefresh();
			MyDirectToast.show(LoanProductActivity2.this, 2, "已经是最新的啦");
		}
	};
	
	/**
	 * 信贷产品查询
	 */
	private void getProductData() {
		if (filterFlag) {
			showLoadingDlg(getResources().getString(R.string.waig_dlg));
		}
		
		new Thread() {
			public void run() {
				try {
					// currentPage and totalCount are read when the thread runs, so this uses the
					// page set just before the call.
					Paging page = Utils.pageInfo(currentPage, totalCount, 10);
					String start = String.valueOf(page.getStartIndex());
					
					StringBuffer param = new StringBuffer();
					// A material id replaces all filters; otherwise each non-empty filter is
					// added, with a comma between pairs.
					if (!Utils.isEmpty(dataIDStr)) {//按资料ID查询
						param.append(Utils.getKeyAndValue("material_id", dataIDStr));
					} else {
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
					
					String Url = RuntimeConfig.getMybankGatewayUrl() + "query/queryLoanProductMaterial";
					// Fixed fields (sellplatform from the app version name, start from the paging
					// helper, row "10") come first, and the filter pairs built above are appended.
					String jsonStr = "{\"sellplatform\":\"" + LoanProductActivity2.this.getVersionName() + "\",\"start\":\"" + start + "\",\"row\":\"" + "10" + "\"" + Utils.getParams(param.toString()) + "}";
					params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("jsonStr", jsonStr));
					// The signature is computed over the exact jsonStr sent beside it, so jsonStr
					// must not change after this line.
					params.add(new BasicNameValuePair("signStr", CertUtil.SignMsg(jsonStr)));
					params.add(new BasicNameValuePair("equipment", Utils.getEquipmentParams()));
					Log.v("LoanProductActivity|Url=============", Url);
					Log.v("LoanProductActivity|params=================", params.toString());
					// The reply is stored in the shared field before the message is posted;
					// mHandler reads the field, not msg.obj.
					productJSON = SearchDao.getSearchPorductList(Url, params);
					Log.v("LoanProductActivity|results=================", productJSON);
					mHandler.obtainMessage(0, productJSON).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					// An exception above posts an empty reply, as a failed request gives.
					productJSON = "";
					mHandler.obtainMessage(0, productJSON).sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * 信贷产品数据适配器
	 */
	class LoanProductAdapter extends BaseAdapter {
		/**
		 * Binds ProductVO rows to the loan_product2 layout. On page 1 it keeps the list it is
		 * given, and later pages are appended to that same list.
		 */
		private Context context = null;
		private LayoutInflater mInflater = null;
		private List<ProductVO> txnInfolist = null;
		private Holder holder = null;
		private DecimalFormat df = new DecimalFormat(",##0.00");

		/**
		 * 信贷产品数据适配器
		 */
		public LoanProductAdapter(Context context, List<ProductVO> txnInfolist) {
			this.txnInfolist = txnInfolist;
			this.context = context;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * 增加查询内容
		 */
		public void addProductList(List<ProductVO> listProduct) {
			if (listProduct != null) {
				// Rows are appended to the list already held and the ListView is told to redraw.
				txnInfolist.addAll(listProduct);
			} else {
				txnInfolist = listProduct;
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Counts product rows only; the footer added to the ListView is not included.
			return txnInfolist.size();
		}

		@Override
		public ProductVO getItem(int position) {
			return txnInfolist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row reuses the Holder stored in its tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.loan_product2, null, false);
				holder = new Holder();

				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);//产品名
				
				holder.extrat_money = (TextView) convertView.findViewById(R.id.extrat_money);
				holder.time_limit = (TextView) convertView.findViewById(R.id.time_limit);
                holder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
                holder.tv_cname = (TextView) convertView.findViewById(R.id.tv_cname);
                holder.tv_dklx = (TextView) convertView.findViewById(R.id.tv_dklx);
                holder.tv_fk_date = (TextView) convertView.findViewById(R.id.tv_fk_date);
                holder.tv_dy = (TextView) convertView.findViewById(R.id.tv_dy);
                holder.tv_rate = (TextView) convertView.findViewById(R.id.tv_rate);
				holder.btn_apply = (LinearLayout) convertView.findViewById(R.id.btn_apply);
			
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final ProductVO vo = txnInfolist.get(position);
			// Always shows "无抵押", whatever the product data says.
			holder.tv_dy.setText("无抵押");
			holder.tv_fk_date.setText(vo.getLenderdays()+"天放款");
			holder.tv_dklx.setText(Utils.loanOccupation(vo.getOccupation()));

			holder.tv_name.setText(vo.getProductname());
			// Shows the amount range in 万, from the minimum and maximum amount fields.
			holder.extrat_money.setText(vo.getLoanminimumamount() + "-" + vo.getLoanmaxamount() + "万");
			// A loanterm of "0" means a range, for example min 3 and max 12 gives "3-12月"; any
			// other value shows the fixed term.
			if ("0".equals(vo.getLoanterm())) {
				holder.time_limit.setText(vo.getLoantermmin() + "-" + vo.getLoantermmax() + "月");
			} else {
				String loanfixedterm = vo.getLoanfixedterm();
				holder.time_limit.setText(loanfixedterm + "月");
			}
			
			// A positive maxrate shows the min–max range, such as "4.5%-9%"; otherwise, for
			// example with maxrate "0", the monthly rate is shown alone.
			if(Double.parseDouble(vo.getMaxrate())>0){
				holder.tv_rate.setText(vo.getMinrate()+"%-"+vo.getMaxrate()+"%");
			}else{
				holder.tv_rate.setText(vo.getLoanmonthrate()+"%");
			}
			
			holder.tv_data.setText(vo.getLoanmaterials());
			holder.tv_cname.setText(vo.getAffiliateBankDesc());
			
			try {
				// Only selltype "1" shows the apply button. If selltype is null the exception is
				// caught and the button keeps the visibility of the recycled row.
				if (vo.getSelltype().equals("1")) {
					holder.btn_apply.setVisibility(View.VISIBLE);
					
				} else {
					holder.btn_apply.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The listener is set again on every bind so that a recycled row opens the product now
			// shown in it; it fills the shared bundle the same way an item click does.
			holder.btn_apply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bundle.putString("productId", vo.getProductid());
					bundle.putString("dataIDStr", dataIDStr);
					intent = new Intent();
					intent.setClass(LoanProductActivity2.this, LoanDetailActivity.class);
					intent.putExtra("bundle", bundle);
					startActivity(intent);
					
				}
			});

			return convertView;
		}

		/**
		 * Caches a row's child views in the row's tag for reuse when the row is recycled.
		 */
		private class Holder {
			private TextView tv_name,extrat_money,time_limit;
            private TextView tv_data,tv_cname,tv_dklx,tv_dy,tv_rate,tv_fk_date,tv_danbao;
			private LinearLayout btn_apply;
		}
	}

}
