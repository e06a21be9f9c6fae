/*
 * Shows a paged, pull-to-refresh list of installment loan products and opens a loan web page for a
 * tapped item. getData fetches one page of ten rows on a background thread with a signed JSON
 * request. It posts the raw reply and its page number to mHandler on the main thread, which parses
 * it and either replaces the adapter (page 1) or appends to it. Stopping a scroll at the end of
 * the list advances currentPage and requests the next page, while a pull-down resets to page 1
 * after a two-second delay. Each row loads its image on its own thread and keeps it only if the
 * row still shows the same URL.
 */
package net.norriria.activity.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norriria.support.verify.CertUtil;

import global.RuntimeConfig;
import global.SearchDao;

import java.util.ArrayList;
import java.util.List;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import net.norriria.utils.Paging;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;
import net.norriria.view.product.RefreshableView;
import net.norriria.vo.ProductVO;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分期乐
 */
public class InstallmentActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, RefreshableView.RefreshListener {
	// 日志标志
	private static final String TAG = "InstallmentActivity";

	/** 产品集合 */
	private List<ProductVO> listProductVO = null;

	/** 当前页 */
	private int currentPage = 1;

	/** 搜索数量 */
	private int totalCount = 0;

	/** 返回头部 */
	private LinearLayout llt_left;
	
	/** 头部 */
	private TextView tv_title;
	
	/** 分期乐列表 */
	private ListView installmentlistview;
	
	/** 下拉刷新控件 */
	private RefreshableView mRefreshableView;
	
	/** footerview*/
	private View mFooterView;
	
	/** 页脚加载图标*/
	private View mFooterProgress;
	
	/** 进度条文本 */
    private TextView mFooterTipText;
	
	/** adapter */
	private InstallmentAdapter adapter;


	/** 传递的参数*/

	/** 滑动到最后*/
	boolean islast = false;
	

	/** 列表数据*/

	// 异步响应状态标示
	private static final int LIST_FINISH = 0;

	/**
	 * Posted with the requested page in arg1 when the request throws, so the handler can roll
	 * currentPage back.
	 */
	private static final int LIST_FAIL = 1;

	/**
	 * Handled by the adapter's own imgHandler, not by mHandler.
	 */
	private static final int IMG_FINISH = 101;


	// 是否显示加载框
	private boolean filterFlag = true;


	/**
	 * listProductVO is null on a fresh instance, so the first page is requested before the views
	 * below are looked up; this works because mHandler runs on the main thread and cannot handle
	 * the reply until onCreate returns, by which time the footer views are set.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.installment_le);
		// 加载数据
		if (listProductVO == null) {
			BaseActivity.getInstanse();
			if (isNetworkAvailable(this,true)) {
				getData();
			}
		} else {
			adapter.notifyDataSetChanged();
			installmentlistview.setAdapter(adapter);
		}

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("分期乐");
		
		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		
		llt_left.setOnClickListener(this);
		
		mRefreshableView = (RefreshableView) findViewById(R.id.refresh_root);
		mRefreshableView.setRefreshListener(this);
		
		installmentlistview = (ListView) findViewById(R.id.fid_records);
		
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		// The footer stays in the list as an extra row whose position equals the product count,
		// which both the item click guard and the end-of-list check in onScrollStateChanged rely
		// on.
		mFooterView = mInflater.inflate(R.layout.list_footer_view, null); 
		mFooterProgress = mFooterView.findViewById(R.id.progressbar); 
		mFooterTipText = (TextView)mFooterView.findViewById(R.id.tip_text); 
		installmentlistview.addFooterView(mFooterView);
		mFooterTipText.setText(getResources().getString(R.string.loading)); 
		mFooterView.setEnabled(false);
		// 初始化事件
		initListener();
	}
	
	private void initListener() {		

		installmentlistview.setOnScrollListener(this);

		installmentlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				// A tap on the footer reports a position equal to getCount(), so this guard keeps
				// it from reaching getItem.
				if (adapter == null || position >= adapter.getCount()) {
					return;
				}
				ProductVO vo = adapter.getItem(position);
				Bundle bundle = new Bundle();
				bundle.putString("productId", vo.getProductid()); // 产品id
				bundle.putString("productName", vo.getProductname()); // 产品名称
				bundle.putString("showtype", "110");
				bundle.putString("type", vo.getType()); // 产品类型
				try {
					bundle.putString("selltype", vo.getSelltype());
				} catch (Exception e) {
					e.printStackTrace();
				}

				intent = new Intent();
				intent.setClass(InstallmentActivity.this, LoanWebViewActivity.class);
				// The product fields travel as one nested Bundle under the key "bundle".
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取分期乐数据
	 */
	private void getData() {	

		// filterFlag is false only for a call made by end-scroll paging, so the modal dialog shows
		// for the first load and refreshes but not for later pages; setting it back to true right
		// after keeps later calls showing the dialog.
		if (filterFlag) {
			showLoadingDlg(getResources().getString(R.string.waig_dlg));
		}
		filterFlag = true;
		// Captured now because currentPage can change (a refresh sets it to 1) before the reply
		// arrives; the handler compares this value with currentPage.
		final int requestPage = currentPage;
		new Thread() {

			@Override
			public void run() {
				String Url = RuntimeConfig.getMybankGatewayUrl() + "query/queryLoanTermProduct";
				try {

					// 分页
					Paging page = Utils.pageInfo(requestPage, totalCount, 10);
					String start = String.valueOf(page.getStartIndex());

					// The request body is built by hand with a single wildcard key/value filter,
					// and the signature below is computed over this exact string, so the text
					// signed and the text sent must stay the same.
					String jsonStr = "{\"sellplatform\":\"" + getVersionName()
							+ "\",\"start\":\"" + start
							+ "\",\"row\":\"" + 10
							+ "\",\"param\":[{\"key\":\"" + "*"
							+ "\",\"val\":\"" + "*" + "\"}]}";
					
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					
					params.add(new BasicNameValuePair("jsonStr", jsonStr));
					params.add(new BasicNameValuePair("signStr", CertUtil
							.SignMsg(jsonStr)));
	
					params.add(new BasicNameValuePair("equipment", Utils
							.getEquipmentParams()));
					Log.v(TAG + "|Url=============", Url);
					Log.v(TAG + "|params=================", params.toString());

					String result = SearchDao.getSearchPorductList(Url, params);
					Log.v(TAG + "|result=======================", result);
					// Only a completed request posts LIST_FINISH. An exception posts LIST_FAIL
					// instead.
					mHandler.obtainMessage(LIST_FINISH, requestPage, 0, result).sendToTarget();

				} catch (Exception e) {
					mHandler.obtainMessage(LIST_FAIL, requestPage, 0).sendToTarget();
				}

			}
		}.start();
	}


	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			// Every message dismisses the loading dialog, including paging replies that never
			// showed one.
			dmissLoadingDlg();

			switch (msg.what) {

			case LIST_FINISH:
				
				// A reply for a page past the current one was overtaken by a refresh.
				if (msg.arg1 > currentPage) {
					break;
				}
				try {

					String result = (String) msg.obj;
					if (!Utils.IsNullOrEmpty(result)) {
						JSONObject job = new JSONObject(result);

						// A missing total throws, and the catch at the end drops the whole reply
						// without a message.
						int total = job.getInt("total");

						if (total > 0) {

							totalCount = total;
							
							// With ten or fewer results everything fits on the first page, so the
							// footer shows the finished text; otherwise it keeps the spinner for
							// the next page.
							if (total <= 10) {
								mFooterView.setVisibility(View.VISIBLE);
								mFooterProgress.setVisibility(View.GONE);
								mFooterTipText.setText(getResources().getString(R.string.loading_finish));
							} else {
								mFooterView.setVisibility(View.VISIBLE);
								mFooterProgress.setVisibility(View.VISIBLE);
								mFooterTipText.setText(getResources().getString(R.string.loading));
							}
							// A fresh list for each reply: page 1 hands it to a new adapter, while
							// later pages add its items to the adapter's existing list.
							listProductVO = new ArrayList<ProductVO>();

							JSONArray jsonArray = (JSONArray) job.get("list");

							// Any item missing productid, productname, productdesc, img or type
							// throws and aborts this page with no rows added; only selltype may be
							// absent.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jarryToJob = new JSONObject(jsonArray
										.getString(i));

								ProductVO vo = new ProductVO();

								vo.setProductid(jarryToJob.getString("productid"));
								vo.setProductname(jarryToJob
										.getString("productname"));
								vo.setProductdesc(jarryToJob
										.getString("productdesc"));
								vo.setImg(jarryToJob.getString("img"));
								vo.setType(jarryToJob.getString("type"));
								
								try {
									vo.setSelltype(jarryToJob.getString("selltype"));
								} catch (Exception e) {
									e.printStackTrace();
								}

								listProductVO.add(vo);
							}

							// Example: after a refresh currentPage is 1, so its reply (arg1 1)
							// replaces the adapter and discards appended pages; a reply for page 3
							// appends up to ten more rows.
							if (msg.arg1 == 1) {
								adapter = new InstallmentAdapter(InstallmentActivity.this, listProductVO);
								installmentlistview.setAdapter(adapter);
							} else {
								adapter.addProductList(listProductVO);
							}
						}
						else{
							MyDirectToast.show(InstallmentActivity.this, 3, getResources().getString(R.string.myxgcp));
						}

					} else {
						// A failed page is asked again on the next end-scroll.
						if (msg.arg1 > 1 && msg.arg1 == currentPage) {
							currentPage--;
						}
						MyDirectToast.show(InstallmentActivity.this, 3, getResources().getString(R.string.myxgcp));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case LIST_FAIL:
				// Step back so the failed page is requested again on the next end-scroll.
				if (msg.arg1 > 1 && msg.arg1 == currentPage) {
					currentPage--;
				}
				MyDirectToast.show(InstallmentActivity.this, 3, "加载失败，请稍后重试");
				break;
			default:
				break;
			}
		}
	};

	
	
	// 分期乐适配器
	class InstallmentAdapter extends BaseAdapter {

		
		private Context context;
		
		private LayoutInflater mInflater = null;

		private List<ProductVO> listProductVO = null;

		private Holder holder = null;

		/**
		 * The adapter keeps the list it is given, so the page-1 list becomes the store that later
		 * pages are added to.
		 */
		public InstallmentAdapter(Context context, List<ProductVO> listProduct) {
			listProductVO = listProduct;
			this.context = context;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * 添加推荐產品集合
		 * 
		 * @param listProduct
		 */
		public void addProductList(List<ProductVO> listProduct) {
			if (listProduct != null) {
				listProductVO.addAll(listProduct);
			} else {
				listProductVO = listProduct;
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
			// Rows are recycled: a view is inflated only when none is passed in, and its Holder is
			// stored as the tag so later binds skip the findViewById lookups.
			if (convertView == null) {
				convertView = mInflater.inflate( R.layout.installment_list_item, null, false);
				holder = new Holder();
				holder.tv_productName = (TextView) convertView.findViewById(R.id.tv_product);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.img = (ImageView) convertView.findViewById(R.id.installment_img);
				convertView.setTag(holder);

			} else {

				holder = (Holder) convertView.getTag();

			}
			holder.tv_name.setText("分期乐-学生专属");
			
			final ProductVO vo = listProductVO.get(position);

			holder.tv_productName.setText(vo.getProductname());
			final ImageView img = holder.img;
			// Tagging the ImageView with the URL lets imgHandler tell whether this view still
			// belongs to the same product when the bitmap arrives.
			img.setTag(vo.getImg());
			
			// Each getView call starts a new download thread, including rebinds of the same row,
			// since getView keeps no cache of its own.
			new Thread() {public void run() {
				String certImgUrl = vo.getImg();
				Bitmap bm = null;
				if (!Utils.isEmpty(certImgUrl)) {
					bm = getBitmap(certImgUrl);
				}
				// Posted even when no bitmap was loaded (bm is null), leaving the decision to the
				// handler.
				imgHandler.obtainMessage(IMG_FINISH, new Object[] { img, certImgUrl, bm }).sendToTarget();
			};
			}.start();

			return convertView;
		}
		
		Handler imgHandler = new Handler() {
			public void handleMessage(Message msg) {

				switch (msg.what) {

				case IMG_FINISH:

					Object[] res = (Object[]) msg.obj;
					ImageView img = (ImageView) res[0];
					// Sets the image only when a bitmap loaded and the view's tag still equals the
					// requested URL; if the view was rebound to another product meanwhile, the
					// late bitmap is dropped.
					if (res[2] != null && res[1].equals(img.getTag())) {
						img.setImageBitmap((Bitmap) res[2]);
					}
					break;
				default:
					break;
				}

			};
		};

		private class Holder {
			
			private ImageView img;
			
			private TextView tv_name, tv_productName;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the footer, so this fires once the footer is on screen; the flag
		// is acted on only when scrolling stops.
		if ((firstVisibleItem + visibleItemCount) == (totalItemCount) && totalItemCount != 0) {
            islast = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		 if (islast) {

             switch (scrollState) {
             case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

            	 // Whether another page exists is left to Utils.pageInfo, from the current page,
            	 // the last server total and page size 10.
            	 Paging paging = Utils.pageInfo(currentPage, totalCount, 10);
            	 
                 if (paging.isIsnextpage()) {

                	 currentPage++;

                	 mFooterView.setVisibility(View.VISIBLE);                     
                	 mFooterProgress.setVisibility(View.VISIBLE);                     
                	 mFooterTipText.setText(getResources().getString(R.string.loading));

                	 // Hides the modal dialog for this request; the footer spinner shows progress
                	 // instead.
                	 filterFlag = false;

                     getData();
                 } else if (installmentlistview.getLastVisiblePosition() == totalCount && !paging.isIsnextpage()) {
                	 
                     // Reached when there is no next page and the footer, at position totalCount,
                     // is the last visible row.
                     mFooterView.setVisibility(View.VISIBLE);  
                     mFooterProgress.setVisibility(View.GONE);
                     mFooterTipText.setText(getResources().getString(R.string.loading_finish));

                 }  
                 // Cleared after each idle stop, so another end-scroll is needed before a further
                 // page is requested; a fling leaves it set until scrolling settles.
                 islast = false; 
                 break;
             case AbsListView.OnScrollListener.SCROLL_STATE_FLING: 
                 break;
             case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: 
                 break;
             }
         }
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.llt_left:
			finish();
			break;
		}
	}
	
	
	/**
	 * Only resets paging to page 1 without requesting data; the rows already shown stay in place.
	 */
	public void RefreshTwo(Bundle bundle) {
		// 状态复位
		currentPage = 1;
	}

	/**
	 * Resets to page 1 and reloads at once, so the reply replaces the adapter.
	 */
	public void Refresh(Bundle bundle) {
		// 状态复位
		currentPage = 1;

		getData();
	}

	/**
	 * 下拉刷新
	 */
    @Override
    public void onRefresh(RefreshableView view) {
        // The reload is delayed two seconds through handler; what 1 here belongs to that separate
        // handler, not to mHandler's LIST_FAIL.
        handler.sendEmptyMessageDelayed(1, 2000);
    }
    
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread: resets paging, starts the page-1 request, then closes the
            // pull-down header at once without waiting for the reply, and shows the toast whatever
            // the request returns.
            currentPage = 1;

            getData();
            mRefreshableView.setRefreshText();
            mRefreshableView.finishRefresh();

            MyDirectToast.show(InstallmentActivity.this, 2, "已经是最新的啦");
        }
    };

}
