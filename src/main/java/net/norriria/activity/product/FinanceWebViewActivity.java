/*
 * Shows a finance product's detail page in a WebView and drives the follow toggle, earnings link,
 * purchase flow and sharing around it. onCreate takes product fields from the intent's "bundle"
 * extra, or from a bundle stashed in Session.data before a login detour, then builds the views,
 * loads the page and asks for the follow state. The purchase path runs beforeBuyCheck, then an
 * identity screen or a chain of network replies in handlerBuy (account query, account opening,
 * card search), and ends at the card-binding screen or FinanceBuy. Page JavaScript calls the
 * "share" bridge, which posts to the main thread to share through the WeChat SDK or to open an SMS
 * composer. Cross-screen state lives in static Session fields.
 */
package net.norriria.activity.product;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import net.norriria.activity.R;
import net.norriria.activity.operation.FinanceBuy;
import net.norriria.activity.operation.IdCardComfired;
import net.norriria.activity.operation.IdCardComfired2;
import net.norriria.base.BaseActivity;
import net.norriria.common.ClientConfigDao;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.Constant;
import net.norriria.utils.ResultConstant;
import net.norriria.utils.Utils;
import net.norriria.view.ElasticScrollView;
import net.norriria.view.MyDirectToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：理财webView
 */
public class FinanceWebViewActivity extends BaseActivity implements OnClickListener,IWXAPIEventHandler {

    /**
     * Tag under which MyWebChromeClient logs the text of JavaScript alerts.
     */
    private static final String LOG_TAG = "WebViewDemo";
    private WebView mWebView;
    
    /**
     * Request codes that onActivityResult uses to tell the identity-confirmation result (1000)
     * from the card-binding result (1002).
     */
    private static int REQUESTCODE_IDCARDCOMFIRED = 1000;
    private static int REQUESTCODE_IDCARDCOMFIRED2 = 1002;
    
    
    private TextView tv_title;
    private ImageView btn_right;
    private LinearLayout llt_left;
    private RelativeLayout llt_right;
    private Button btn_return;
    private LinearLayout ll_js,ll_buy;
    ElasticScrollView elasticScrollView;
    private View view;
    private LinearLayout llt_vg;
    /**
     * Also written as "dataFlag" into bundles stashed in Session.data, so onCreate adopts only a
     * stash that this activity wrote.
     */
    private String TAG = "FinanceWebViewActivity";
	/**是否关注*/
	private boolean isAttention = false;
	private Bundle bundle;
	/**
	 * Reused by onClick to open EarningsActivity; onCreate replaces it before resuming a buy.
	 */
	private Intent intent = new Intent();
	/**
	 * Created on the main thread; the JavaScript bridge methods run on a WebView thread and post
	 * through this handler to reach the UI.
	 */
	private Handler handler = new Handler();
	private String productId = "";
	private String productType = "";
	private String productName = "";
	private String bankId = "";
	private String accessEntId;
	private String selltype = "";
	private String showtype = "";
	/**
	 * Performs the network calls; each reply comes back as a Message to the handler passed in,
	 * keyed by msg.what.
	 */
	InterfaceParam interfaceParam = new InterfaceParam();
	private TextView hb_btn_buy;
    Uri uri;
    private IWXAPI api;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_finance_detail);
		// handleIntent dispatches to onReq or onResp when the activity is started by an SDK
		// callback intent.
		api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WX_APP_ID",true);
		api.registerApp("YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
		// Flag "0" selects the test download URL and "1" the production one; any other value
		// leaves uri null.
		if(RuntimeConfig.RB.getString("product_env_flag").equals("0")) {
			uri = Uri.parse(RuntimeConfig.RB.getString("test_downurl"));
		} else if(RuntimeConfig.RB.getString("product_env_flag").equals("1")){
			uri = Uri.parse(RuntimeConfig.RB.getString("product_downurl"));
		}
		

		// The launching intent must carry a "bundle" extra; every later getString call depends on
		// it.
		bundle = getIntent().getBundleExtra("bundle");
		// Read before any swap below, so a restored bundle does not change the sell type.
		selltype = bundle.getString("selltype");

		// A stashed bundle tagged with TAG replaces the intent bundle, so the product fields and
		// JumpSign survive the login round trip.
		if(Session.data!=null){
			if(Session.data!=null){
				Bundle data = Session.data;
				if(TAG.equals(data.getString("dataFlag"))){
					bundle = Session.data;
				}
			}
		}else if(Utils.IsNullOrEmpty(bundle.getString("only")) && Session.data!=null){
			Bundle data = Session.data;
			if(TAG.equals(data.getString("dataFlag"))){
				bundle = Session.data;
			}
		}
		// Cleared unconditionally, so a stash is consumed once and a stash tagged for another
		// screen is dropped.
		Session.data = null;
		productId = bundle.getString("productId");
		productType = bundle.getString("productType");
		productName = bundle.getString("productName");
		bankId = bundle.getString("bankId");
		// Both bank ids go into Session because handlerBuy and beforeBuyCheck read them from
		// there.
		Session.directbankMybankBankid = bankId;
		accessEntId = bundle.getString("access_ent_id");
		Session.directbankBankId = accessEntId;
		// initView must run first: initValue uses mWebView, ll_buy and hb_btn_buy, and the
		// follow-query reply repaints btn_right.
		initView();
		initValue();
		queryProductAttention();
		// Resumes a purchase begun before login: onClick set JUMP_SIGN to "Y", and resetting it to
		// "N" makes the resume happen only once.
		if((Session.isLogin) && "Y".equals(Session.JUMP_SIGN)){
			Session.JUMP_SIGN = "N";
			if(!Utils.IsNullOrEmpty(bundle.getString("JumpSign"))){
				intent = new Intent();
				if(Constant.BUY_SIGN.equals(bundle.getString("JumpSign"))){ // 购买
					beforeBuyCheck();
				}
			}
		}
	}
	
    /**
     * Binds the views; both llt_left and btn_return step back through WebView history before
     * closing, like the back key in onKeyDown.
     */
    private void initView() {
        mWebView = (WebView) findViewById(R.id.webview);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(bundle.getString("productName"));
        ll_js = (LinearLayout) findViewById(R.id.ll_js);
        ll_buy = (LinearLayout) findViewById(R.id.ll_buy);
        ll_js.setOnClickListener(this);
        ll_buy.setOnClickListener(this);
		btn_right = (ImageView) findViewById(R.id.btn_right);
		llt_right = (RelativeLayout) findViewById(R.id.llt_right);
		llt_right.setOnClickListener(this);
		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		llt_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				}else{
					finish();
				}
			}
		});
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				}else{
					finish();
				}
			}
		});
		elasticScrollView = (ElasticScrollView) findViewById(R.id.scrollview);
		llt_vg = (LinearLayout) findViewById(R.id.llt_vg);
		hb_btn_buy = (TextView) findViewById(R.id.hb_btn_buy);
    }

    private void initValue() {
		RuntimeConfig.getSms_invite();
		Session.shareOrInvite = Constant.INVITE_POINT_TYPE;
		// Sell type "0" greys the buy button and disables ll_buy, so its click case is never
		// reached.
		if("0".equals(selltype)){
			hb_btn_buy.setBackgroundResource(R.drawable.details_btn_me_selector2);
			ll_buy.setEnabled(false);
			ll_buy.setClickable(false);
		}
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        // JavaScript must be on for the page to call the "share" bridge.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        // This plain client is replaced by the one set inside the runnable below, which is the one
        // in effect.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());
        // Exposes DemoJavaScriptInterface to the page as the global "share", for example
        // share.clickShare().
        mWebView.addJavascriptInterface(new DemoJavaScriptInterface(), "share");
        // Dismissed by onPageFinished; each in-page navigation shows it again via
        // shouldOverrideUrlLoading.
        showLoadingDlg("");
		runOnUiThread(new Runnable() {
			public void run() {
				try{
					if(null != mWebView){
						mWebView.setWebViewClient(new WebViewClient() {
							@Override
							public void onPageFinished(final WebView view, final String url) {
								dmissLoadingDlg();
							}
							@Override
							public boolean shouldOverrideUrlLoading(WebView view,String url) {
								showLoadingDlg("");
								// The default returns false, so the WebView itself loads the new
								// URL.
								return super.shouldOverrideUrlLoading(view, url);
							}
						});
					}
					// showtype "110" loads the gateway wap details page and "120" loads the raw
					// "webView" URL, both with the header area and follow button hidden; anything
					// else loads the shtml page, e.g. productId "A1" gives gateway +
					// "/link/products_details_wine.shtml?id=A1".
					if("110".equals(bundle.getString("showtype"))){
						llt_vg.setVisibility(View.GONE);
						llt_right.setVisibility(View.GONE);
						mWebView.loadUrl(RuntimeConfig.getMybankGatewayUrl()+"/link/products_details_wap?id="+productId);
					}else if("120".equals(bundle.getString("showtype"))) {
						llt_vg.setVisibility(View.GONE);
						llt_right.setVisibility(View.GONE);
						mWebView.loadUrl(bundle.getString("webView"));
					}else{
						
						mWebView.loadUrl(RuntimeConfig.getMybankGatewayUrl()+"/link/products_details_wine.shtml?id="+productId);
					}
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
    }

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_js:
			// Opens the earnings screen with the whole product bundle.
			intent.setClass(FinanceWebViewActivity.this, EarningsActivity.class);
			if(bundle == null){
				bundle = new Bundle();
			}
			bundle.putString("term", bundle.getString("term"));
			intent.putExtra("bundle", bundle);
			startActivity(intent);
			break;
		case R.id.ll_buy:
			if(Session.isLogin){
				beforeBuyCheck();
			}else{
				// A guest is tagged with TAG and BUY_SIGN, JUMP_SIGN is set to "Y", and the bundle
				// is stashed; login is asked to return to this class, whose onCreate restores the
				// bundle and calls beforeBuyCheck.
				bundle.putString("dataFlag", TAG);
				bundle.putString("JumpSign", Constant.BUY_SIGN);
				Session.JUMP_SIGN = "Y";
				Session.data = bundle;
				BaseActivity.getInstanse().isLogin(FinanceWebViewActivity.this,FinanceWebViewActivity.class);
			}
			break;
		case R.id.llt_right:
			if(Session.isLogin){
				saveProductAttention();
			}else{
				// Following while logged out stashes the bundle without JumpSign or JUMP_SIGN, so
				// onCreate resumes no action afterwards.
				bundle.putString("dataFlag", TAG);
				Session.data = bundle;
				BaseActivity.getInstanse().isLogin(FinanceWebViewActivity.this,null);
			}
		default:
			break;
		}
	}
	
	/**
	 * Runs the query on a background thread; mHandler handles the reply under
	 * handle_queryproductattention.
	 */
	private void queryProductAttention(){
		new Thread(){
			public void run() {// 开一个子线程去查询
				interfaceParam.callQueryProductAttention(productId, Session.custNo, bankId, mHandler);
			};
		}.start();
	}
	
	/**
	 * Flips the flag and icon before the save call; mHandler reacts only to the query result, so
	 * the icon shows this local toggle rather than the save reply.
	 */
	private void saveProductAttention(){
		if(isAttention){
			isAttention = false;
			btn_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_guan_normal));
		}else{
			isAttention = true;
			btn_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_guan_selt));
		}
		new Thread(){
			public void run() {// 开一个子线程去保存
				interfaceParam.callSaveProductAttention(bankId, Session.custNo, productId, productName, productType, mHandler);
			};
		}.start();
	}
	
	/**
	 * Built during field initialisation on the main thread, so handleMessage may update views.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case (R.id.handle_queryproductattention):  
				// Defaults to not followed, which stays so on a null reply, a non-"0000" code or
				// bad JSON; a non-empty returnList with "0000" marks the product as followed.
				isAttention = false; 
				if(msg.obj != null){
					try {
						String result = (String) msg.obj;
						JSONObject jsobj = new JSONObject(result);//转成JSON对象
						if("0000".equals(jsobj.getString("result_no"))){
							if(!Utils.isEmpty(jsobj.getString("returnList"))){
								isAttention = true; 
								btn_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_guan_selt));
							}else{
								btn_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_guan_normal));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	};
    
	/**
	 * Purchase chain: each call receives handlerBuy, so its reply returns here under the next
	 * what: account query, then account opening if needed, then card search, then the bind-card
	 * screen or FinanceBuy.
	 */
	Handler handlerBuy = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.handle_queryfinancaccount:
				// An empty or "{}" reply means no account record, so one is opened; return skips
				// the parsing below.
				if (msg.obj.toString().equals("") || "{}".equals(msg.obj.toString())) {
					interfaceParam.callAccountFace(Session.loginMobile, Session.directbankBankId, Session.custName,"0", Session.custCertNo, Session.custNo,Session.directbankMybankBankid, Session.EMAIL, handlerBuy);
					return;
				}
				try {
					JSONObject job = new JSONObject(msg.obj.toString());
					// For an existing account, token, id card and direct customer number are
					// stored in Session and then passed to the card search (page 1, size 10).
					if (job.getString("result_no").equals("0000")) {
						Session.loginDirectToken = job.getString("connect_token");
						Session.custCertNo = job.getString("cust_idcard");
						Session.loginDirectCustNo = job.getString("direct_cust_no");
						interfaceParam.callSearchBankCardFace(Session.directbankBankId, Session.loginMobile, Session.loginDirectCustNo,"0", Session.custCertNo, Session.loginDirectToken,1, 10, handlerBuy);
						return;
					}
					
					// Any result_no other than "0000" also falls back to opening an account.
					interfaceParam.callAccountFace(Session.loginMobile, Session.directbankBankId, Session.custName,"0", Session.custCertNo, Session.custNo,Session.directbankMybankBankid, Session.EMAIL, handlerBuy);
				} catch (Exception e) {
					dmissLoadingDlg();
					e.printStackTrace();
				}
				break;
			case R.id.handle_account:
				// The opening reply uses the keys "token" and "cust_no", unlike "connect_token"
				// and "direct_cust_no" in the query reply; an empty reply shows a fixed toast and
				// dismisses the dialog.
				if(!msg.obj.toString().equals("")){
					try {
						JSONObject job=new JSONObject(msg.obj.toString());
						if(job.getString("result_no").equals("0000")){
							Session.loginDirectToken = job.getString("token");
							Session.loginDirectCustNo = job.getString("cust_no");
							// 开户成功，查找卡签约
							interfaceParam.callSearchBankCardFace(Session.directbankBankId, Session.loginMobile, Session.loginDirectCustNo,"0", Session.custCertNo, Session.loginDirectToken,1, 10, handlerBuy);
							
						}else{
							dmissLoadingDlg();
							MyDirectToast.show(FinanceWebViewActivity.this, 3, job.getString("result_description"));
						}
					} catch (JSONException e) {
						dmissLoadingDlg();
						e.printStackTrace();
					}
				}else{
					MyDirectToast.show(FinanceWebViewActivity.this, 3, "\u670d\u52a1\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
					dmissLoadingDlg();
				}
				break;
			case R.id.handle_searchbankcar:
				if(!msg.obj.toString().equals("")){
					try {
						JSONObject job=new JSONObject(msg.obj.toString());
						if(job.getString("result_no").equals("0000")){
							JSONArray jsonArray = new JSONArray(job.getString("list"));
							// An empty card list sends the user to bind a card for a result;
							// onActivityResult opens FinanceBuy when that returns RESULT_OK.
							if(jsonArray == null || jsonArray.length() <= 0){ // 未绑卡
								dmissLoadingDlg();
								Intent it = new Intent(FinanceWebViewActivity.this,IdCardComfired2.class);
								startActivityForResult(it, REQUESTCODE_IDCARDCOMFIRED2);
							}else{ // 已绑卡
								dmissLoadingDlg();
								Intent i = new Intent(FinanceWebViewActivity.this, FinanceBuy.class);
								i.putExtra("bundle", bundle);
								startActivity(i);
							}
						}else{
							dmissLoadingDlg();
							// "9999" is handled like having no card; other codes show the server's
							// description.
							if("9999".equals(job.getString("result_no"))){
								Intent it = new Intent(FinanceWebViewActivity.this,IdCardComfired2.class);
								startActivityForResult(it, REQUESTCODE_IDCARDCOMFIRED2);
							}else {
								MyDirectToast.show(FinanceWebViewActivity.this, 1, job.getString("result_description"));
							}
						}
					} catch (JSONException e) {
						dmissLoadingDlg();
						e.printStackTrace();
					}
				}else{
					MyDirectToast.show(FinanceWebViewActivity.this, 3, "\u670d\u52a1\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
					dmissLoadingDlg();
				}
				break;
			}
		};
	};

    /**
     * Methods callable from page JavaScript; each posts to the main thread: clickOnAndroid shares
     * to a chat, clickShare to the timeline, clickmessage opens the SMS composer.
     */
    final class DemoJavaScriptInterface {  
        DemoJavaScriptInterface() {  
        }  
  
        @JavascriptInterface
        public void clickOnAndroid() {  
            handler.post(new Runnable() {  
  
                @Override  
                public void run() {  
                	goWXShare(1);
                }  
  
            });  
  
        } 
        @JavascriptInterface
        public void clickShare(){
        	handler.post(new Runnable() {  
                
                @Override  
                public void run() {  
                	goWXShare(2);
                }  
  
            });  
        	
        }
        @JavascriptInterface
        public void clickmessage(){
        	handler.post(new Runnable() {  
                
                @Override  
                public void run() {  
                	//弹出发送短信界面
                    Uri smsToUri = Uri.parse("smsto:");
                    // "smsto:" with no number lets the user choose the recipient; the body comes
                    // from Session.shareOrInviteInfo.
                    Intent intentMsg = new Intent(Intent.ACTION_SENDTO,
                            smsToUri);
                    intentMsg.putExtra("sms_body",
                    		Session.shareOrInviteInfo);
                    startActivity(intentMsg);  
                }  
  
            });  
        }
    }  
  
    /**
     * Logs each alert and confirms it at once; returning true suppresses the dialog so page
     * scripts continue.
     */
    final class MyWebChromeClient extends WebChromeClient {  
        @Override  
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {  
            Log.d(LOG_TAG, message);  
            result.confirm();  
            return true;  
        }  
    }
    
    /**
     * The back key walks WebView history first and only falls through to the default once history
     * is exhausted.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    } 
    
    /**
     * Any certifyState other than "Y", null and empty included, opens identity confirmation;
     * otherwise the loading dialog shows and handlerBuy's chain starts, dismissing it at each end
     * point.
     */
    public void beforeBuyCheck(){
		if(Session.certifyState == null ||"".equals(Session.certifyState) || !"Y".equals(Session.certifyState)){
			Intent it = new Intent(FinanceWebViewActivity.this,IdCardComfired.class);
			startActivityForResult(it, REQUESTCODE_IDCARDCOMFIRED);
		}else{
			showLoadingDlg(ResultConstant.LOADING);
			interfaceParam.callQueryFinancAccountFace(Session.custNo, Session.directbankMybankBankid, handlerBuy);
		}
	}
	/**
	 * After identity confirmation returns OK, certifyState is checked again before the chain
	 * restarts; after card binding returns OK, FinanceBuy opens with the current bundle; other
	 * results do nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(REQUESTCODE_IDCARDCOMFIRED == requestCode){
			if (resultCode == RESULT_OK) {
				if("Y".equals(Session.certifyState)){
					showLoadingDlg(ResultConstant.LOADING);
					interfaceParam.callQueryFinancAccountFace(Session.custNo, Session.directbankMybankBankid, handlerBuy);
				}
			}
		}
		if(REQUESTCODE_IDCARDCOMFIRED2 == requestCode){
			if (resultCode == RESULT_OK) {
				Intent i = new Intent(FinanceWebViewActivity.this, FinanceBuy.class);
				i.putExtra("bundle", bundle);
				startActivity(i);
			}
		}
	}
	
	// 微信分享
	@Override
	public void onReq(BaseReq req) {
		// Any incoming SDK request simply closes this screen.
		finish();
	}
	
	/**
	 * A success toast is shown for ERR_OK, and every response code ends in finish(), so the screen
	 * closes after any share result.
	 */
	@Override
	public void onResp(BaseResp resp) {
		Log.i("tag", "4444");

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			MyDirectToast.show(FinanceWebViewActivity.this, 2,getResources().getString(R.string.errcode_success));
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
	 * Builds a text message from Session.shareOrInviteInfo; param 2 (clickShare) targets the
	 * timeline and stores "friend" under "wx_friend", and any other value targets a chat with the
	 * flag left empty.
	 */
	public void goWXShare(final int param) {
		String text = Session.shareOrInviteInfo;
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = text;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = null;
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		// Cleared first so a "friend" left by an earlier timeline share does not remain when
		// sharing to a chat.
		ClientConfigDao.SetConfigString(FinanceWebViewActivity.this, "wx_friend", "");// 标记是微信好友还是朋友圈分享
		if (param == 2) {
			ClientConfigDao.SetConfigString(FinanceWebViewActivity.this,"wx_friend", "friend");
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		api.sendReq(req);
	}

}
