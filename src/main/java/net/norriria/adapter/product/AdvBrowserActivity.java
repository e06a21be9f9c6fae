/*
 * Shows an ad page in a WebView whose scripts can start WeChat text shares or an SMS draft through
 * a JavaScript bridge registered as "share". onCreate picks the launch Bundle, either from the
 * intent or from Session.data when it was parked before a login redirect, and reads url, ad_no,
 * ad_product and type from it. For type "03" it either sends the user to log in or appends the
 * customer number to the URL. The handler field shows and hides the loading dialog and runs bridge
 * calls on the main thread. The buy bar queries the product on a worker thread, and mHandler then
 * opens a detail screen chosen by the product type.
 */
package net.norriria.adapter.product;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

import global.RuntimeConfig;
import global.Session;

import java.util.ArrayList;
import java.util.List;

import net.norriria.activity.R;
import net.norriria.activity.installment.InstallmentLoan;
import net.norriria.activity.loan.camera.ActivityManager;
import net.norriria.activity.product.DepositDetailActivity;
import net.norriria.activity.product.FinanceWebViewActivity;
import net.norriria.activity.product.FundDetailActivity;
import net.norriria.activity.product.LoanDetailActivity;
import net.norriria.base.BaseActivity;
import net.norriria.common.ClientConfigDao;
import global.SearchDao;
import net.norriria.utils.Constant;
import net.norriria.utils.ResultConstant;
import net.norriria.utils.Utils;
import net.norriria.utils.browser.WebChromeClientUtil;
import net.norriria.utils.browser.WebViewClientUtil;
import net.norriria.view.MyDirectToast;
import net.norriria.view.SGWebView;
import net.norriria.vo.ProductVO;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdvBrowserActivity extends BaseActivity implements
		View.OnClickListener ,IWXAPIEventHandler{
	 public static final String TAG = "AdvBrowserActivity";
	
	private Intent intent;
	private Bundle bundle;
	private SGWebView browser;
	
	/*微信分享*/
	private IWXAPI api; // 微信分享用
	
	/**
	 * Text from the latest bridge share call. goWXShare reads this field rather than taking a
	 * parameter, so each posted runnable sets it right before calling.
	 */
	private String message;
	Uri uri;
	
	/**
	 * Loaded at the end of onCreate. For type "03" with a logged-in user it gains a "?custNo="
	 * suffix first.
	 */
	private String url = "";
	private String ad_no;
	private String productId="";
	private String type="";
	private LinearLayout ll_buy;
	private String productJSON,productKindType;
	private String productType;
	/**
	 * Rebuilt on every getProductData call and holds only the single "query" pair.
	 */
	private List<NameValuePair> params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advbrowser);

		ActivityManager.addActivity(this,"AdvBrowserActivity");
		// The API is created and registered before handleIntent so that WeChat callbacks on the
		// launch intent reach onReq and onResp here.
		api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
		if(RuntimeConfig.RB.getString("product_env_flag").equals("0")){
			uri = Uri.parse(RuntimeConfig.RB.getString("test_downurl"));
		}else if(RuntimeConfig.RB.getString("product_env_flag").equals("1")){
			uri = Uri.parse(RuntimeConfig.RB.getString("product_downurl"));
		}
		
			/*******分享*******/
		Session.shareOrInvite = Constant.INVITE_POINT_TYPE;
		RuntimeConfig.getSms_invite();

		
		// The intent's bundle is replaced by Session.data only when that bundle carries dataFlag
		// "AdvBrowserActivity", which is the tag put on it at the login redirect below.
		bundle = getIntent().getBundleExtra("bundle");
		if(Session.data!=null){
			if(Session.data!=null && "AdvBrowserActivity".equals(Session.data.getString("dataFlag"))){
				bundle = Session.data;
			}
		}else{
			if(!Utils.IsNullOrEmpty(bundle.getString("only"))){
				
			}else{
				if(Session.data!=null && "AdvBrowserActivity".equals(Session.data.getString("dataFlag"))){
					bundle = Session.data;
				}
			}
		}
		
		// Cleared once read, so a later launch of this screen does not pick up the parked bundle
		// again.
		Session.data = null;
		if(bundle!=null){
			url = bundle.getString("url");
			
			ad_no=bundle.getString("ad_no");
			productId=bundle.getString("ad_product");
			type=bundle.getString("type");
		}
		// Type "03" pages need a customer. Without a login, the bundle is tagged and parked in
		// Session.data and login is requested for this class, and loading still continues below.
		// With a login, a URL such as "/ad" becomes "/ad?custNo=42".
		if(type.equals("03")){
			if(!Session.isLogin){//登录
				bundle.putString("dataFlag", "AdvBrowserActivity");
				Session.data = bundle;
				Session.JUMP_SIGN= "Y";
				BaseActivity.getInstanse().isLogin(AdvBrowserActivity.this,AdvBrowserActivity.class);
			}else{
				url=url+"?custNo="+Session.custNo;
			}
		}
		
		// tv_title, llt_left and btn_return are used only after this call.
		initTopView();
		
        if(ad_no.indexOf("homepage2")>-1){	
        	tv_title.setText("新闻广告");
		} else if(ad_no.indexOf("homepage3")>-1){	
			tv_title.setText("新闻广告");
		}else{
			tv_title.setText("新闻广告");
		}
		// Both top-left controls step back through the WebView history and close the screen only
		// when no history is left, the same rule onKeyDown applies to the back key.
		llt_left.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(browser.canGoBack()){
					browser.goBack();
				} else {
					finish();
				}
			}
		});
		
		btn_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(browser.canGoBack()){
					browser.goBack();
					} else {
						finish();
					}

			}
		});
		
		// initView assigns browser, so it must run before loadUrl. The click listeners above only
		// touch browser when clicked.
		initView();

		// Message 100 sent to handler dismisses this dialog.
		showLoadingDlg(getResources().getString(R.string.waig_dlg));
			browser.loadUrl(url);
	}

	private void initView() {
		browser = (SGWebView) findViewById(R.id.browser);

		// Both clients get handler, whose messages 100 and 101 hide and show the loading dialog.
		browser.setWebViewClient(new WebViewClientUtil(handler));
		browser.setWebChromeClient(new WebChromeClientUtil(this, handler));
		// Page scripts reach DemoJavaScriptInterface as the global object "share", for example
		// share.clickShare(text).
		browser.addJavascriptInterface(new DemoJavaScriptInterface(), "share");
		browser.setDownloadListener(new MyWebViewDownLoadListener());
		ll_buy = (LinearLayout) findViewById(R.id.ll_buy);
		// The buy bar appears only when the bundle supplied an ad_product id.
		if (!Utils.isEmpty(productId)) {
			ll_buy.setVisibility(View.VISIBLE);
		}else {
			ll_buy.setVisibility(View.GONE);
		}
		ll_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			getProductData();

			}
		});
	}

	
		// 触摸屏幕
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	protected void onStop() {
		Log.i(TAG,"onStop");
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

		
	/**
	 * Bridge methods are called off the main thread, so each one posts to handler before touching
	 * message or starting an activity.
	 */
	final class DemoJavaScriptInterface {
		//微信分享（flag 1）
		@JavascriptInterface
		public void clickOnAndroid(final String ordermessage) {

			handler.post(new Runnable() {
				public void run() {
					message = ordermessage;
					goWXShare(1);

				}
			});
		}
		
		//微信分享（flag 2）
		@JavascriptInterface
		public void clickShare(final String ordermessage) {

			handler.post(new Runnable() {
				public void run() {
					message = ordermessage;
					goWXShare(2);
				}
			});
		}
		
		//分享短信
	@JavascriptInterface
	public void clickmessage(final String order) {

			handler.post(new Runnable() {
				public void run() {
			        // "smsto:" with no number opens the SMS composer with an empty recipient and
			        // the body prefilled.
			        Uri smsToUri = Uri.parse("smsto:");

		            Intent intentMsg = new Intent(Intent.ACTION_SENDTO,
		                    smsToUri);
		            intentMsg.putExtra("sms_body", order);
		            startActivity(intentMsg);

				}
			});
		
		}
					
	}
	
	/**
	 * Each download link from the page is handed to another app through ACTION_VIEW instead of
	 * being fetched here.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {
	  
	    @Override
	    public void onDownloadStart(String url, String userAgent,  
	                                String contentDisposition, String mimetype,  
	                                long contentLength) {  
	        Uri uri = Uri.parse(url);  
	        Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
	      startActivity(intent);
	    }  
	} 
	
	/**
	 * Created on the main thread, so both messages and posted runnables run there. Only codes 100
	 * (hide) and 101 (show) change the loading dialog.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				dmissLoadingDlg();
				break;
			case 101:
				showLoadingDlg(ResultConstant.LOADING);
				break;
			}
		};
	};

	// ////////////////////////////////微信分享开始////////////////////////////////////////
		/**
		 * 
		 * @param flag
		 *            为2时以 scene 1 发送，其余以 scene 0 发送
		 * 
		 */

		public void goWXShare(int flag) {

			// The same text fills both the text object and the message description.
			String text = this.message;
			WXTextObject textObj = new WXTextObject();
			textObj.text = text;

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			// 将分享的文本设置为消息的描述
			msg.description = text;

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = null;
			req.message = msg;
			req.scene = 0;
			// The config is reset on every call, so only a flag 2 share leaves "friend" behind.
			// clickShare gives scene 1 and "friend", while clickOnAndroid gives scene 0 and "".
			ClientConfigDao.SetConfigString(this, "wx_friend", "");

			// 调用api接口函数发送数据到微信端
			if (flag == 2) {
				ClientConfigDao.SetConfigString(this, "wx_friend", "friend");
				req.scene = 1;
			}
			api.sendReq(req);
		}

		
	// ///////////////////////////////微信分享结束///////////////////////////////////////////////

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back steps through page history first and leaves the screen only when there is none.
			if (keyCode == KeyEvent.KEYCODE_BACK && browser.canGoBack()) {
				browser.goBack();
				return true;
				}
			return super.onKeyDown(keyCode, event);
		}
		
		
		@Override
		public void onReq(BaseReq reg) {
			// Every request type coming in from WeChat simply closes the screen.
			switch (reg.getType()) {
			default:
				finish();
				break;
			}

		}

		@Override
		public void onResp(BaseResp resp) {
			Log.i("tag", "4444");
			// Every response ends the screen. ERR_OK also shows the success toast before closing.
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				MyDirectToast.show(this, 2,getResources().getString(R.string.errcode_success)); 
				finish();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				finish();
				break;
			default:
				break;
			}
			finish();
		}
		
		/**
		 * 根据产品编号查询产品相关数据
		 */
		private void getProductData() {
			// The dialog shown here is dismissed by mHandler on success or by handler message 100
			// when the request throws.
			showLoadingDlg(ResultConstant.LOADING);

			new Thread() {

				@Override
				public void run() {
					String Url = RuntimeConfig.getUrl() + "queryProduct";

					try {
						StringBuffer param = new StringBuffer();
						param.append(Utils.getKeyAndValue("productid",
								productId));
						String start = "0";
						// The query is built by hand as
						// {"sellplatform":"<version>","sort":"ranking","sc":"desc","start":"0","row":"1"...}.
						// The output of Utils.getParams goes right after the row value, so any
						// fields it adds need their own leading comma.
						String b = "{" + "\"sellplatform\":\""
								+ getVersionName() + "\","
								+ "\"sort\":\"ranking\"," + "\"sc\":\"desc\","
								+ "\"start\":\"" + start + "\"," + "\"row\":\""
								+ "1" + "\"" + Utils.getParams(param.toString())
								+ "}";
						params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("query", b));

						// The field is written on the worker thread and read back in mHandler,
						// which ignores msg.obj.
						productJSON = SearchDao.getSearchPorductList(Url,
								params);

						mHandler.obtainMessage(1, productJSON).sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(100);
					}

				}
			}.start();

		}
		
		/**
		 * Expects a response of the form {"total":n,"list":[...]} and uses only the first list
		 * entry. Type 101 opens deposit details, 102 loan details, 201 and 203 fund details, 202
		 * the finance web view and 103 the installment loan screen. A total of 0 leaves the screen
		 * as it is, and parse errors are only printed.
		 */
		private Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					dmissLoadingDlg();
					if (!Utils.IsNullOrEmpty(productJSON)) {
						try {
							JSONObject job = new JSONObject(productJSON);

							if (job != null) {
								int total = job.getInt("total");
								if (total > 0) {

									Intent intent = new Intent();

									JSONArray jsonArray = (JSONArray) job
											.get("list");

									JSONObject jarryToJob = new JSONObject(
											jsonArray.getString(0));

									productType = jarryToJob.getString("type");
									productKindType = jarryToJob
											.getString("productkindtype");

									if (productType.equals(Constant.PRODUCT_TYPE_101)
											|| productType
													.equals(Constant.PRODUCT_TYPE_102)
											|| productType
													.equals(Constant.PRODUCT_TYPE_201)) {
										if (productType.equals(Constant.PRODUCT_TYPE_101)) {
											intent.setClass(AdvBrowserActivity.this, DepositDetailActivity.class);
										} else if (productType.equals(Constant.PRODUCT_TYPE_102)) {
											intent.setClass(AdvBrowserActivity.this, LoanDetailActivity.class);
										} else {
											intent.setClass(AdvBrowserActivity.this, FundDetailActivity.class);
										}
									} else if (productType
											.equals(Constant.PRODUCT_TYPE_202)) {

										intent.setClass(
												AdvBrowserActivity.this,
												FinanceWebViewActivity.class);

									} else if (productType.equals(Constant.PRODUCT_TYPE_103)) {
										intent.setClass(AdvBrowserActivity.this, InstallmentLoan.class);
									} else if (productType.equals(Constant.PRODUCT_TYPE_203)) {
										intent.setClass(AdvBrowserActivity.this, FundDetailActivity.class);
									}
									ProductVO productVO = Utils
											.createProductByJson(jarryToJob);
									Bundle bundle = Utils
											.createProductBundle(productVO);
									intent.putExtra("bundle", bundle);
									startActivity(intent);
									// Closing here means back from the detail screen does not
									// return to the ad.
									finish();
								}

							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
			};
		};
}
