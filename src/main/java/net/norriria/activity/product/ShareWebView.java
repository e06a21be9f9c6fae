/*
 * Shows a promotion page in a WebView and lets that page's script start WeChat or SMS sharing of
 * the invite text. onCreate registers the WeChat API and hands the launching intent to the
 * onReq/onResp callbacks. initView then wires the title and back control, and initValue configures
 * the WebView and loads the page URL from RuntimeConfig. Script calls on the object exposed as
 * "aa" are posted to the main thread through handler. There, goWXShare builds a text message from
 * Session.shareOrInviteInfo and sends it. Page history is stepped back through before the activity
 * finishes, both on the back key and on the left header button.
 */
package net.norriria.activity.product;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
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
import net.norriria.base.BaseActivity;
import net.norriria.common.ClientConfigDao;
import net.norriria.utils.Constant;
import net.norriria.view.MyDirectToast;

public class ShareWebView extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler{
	private WebView mWebView;
	private TextView tv_title;
	private LinearLayout llt_left;
	private static final String LOG_TAG = "WebViewDemo";
	private Handler handler = new Handler();
	//授权请求
	private IWXAPI api;
	Uri uri;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this.getApplicationContext(), "WX_APP_ID_PLACEHOLDER", true);
		api.registerApp("WX_APP_ID_PLACEHOLDER");
		// When the activity is launched by the WeChat client, this delivers that request or
		// response to onReq or onResp below, and both of those finish the activity.
		api.handleIntent(getIntent(), this);
		// uri is set only when product_env_flag is "0" or "1"; any other value leaves it null.
		if(RuntimeConfig.RB.getString("product_env_flag").equals("0")){
			
			uri = Uri.parse(RuntimeConfig.RB.getString("test_downurl"));
		}else if(RuntimeConfig.RB.getString("product_env_flag").equals("1")){
			
			uri = Uri.parse(RuntimeConfig.RB.getString("product_downurl"));
		}
		setContentView(R.layout.web_share);
		initView();
		initValue();
	}

	private void initView() {
		mWebView = (WebView) findViewById(R.id.webview);
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		tv_title.setText("推广活动");
		
		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		
		// Like onKeyDown, the header back control steps back through page history first and closes
		// the activity only when there is none.
		llt_left.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(mWebView.canGoBack()){
					mWebView.goBack();
				}else{
					finish();
				}
			}
		});
	}

	private void initValue() {
		
		
		RuntimeConfig.getSms_invite();
		// The text shared later comes from Session.shareOrInviteInfo, not from the page content.
		Session.shareOrInvite = Constant.INVITE_POINT_TYPE;

		//do no save password
		WebSettings webSettings = mWebView.getSettings();  
        webSettings.setSavePassword(false);  
        webSettings.setSaveFormData(false);  
       
        
        
        //enable javascript  
        webSettings.setJavaScriptEnabled(true);  
        //设置支持缩放  
        webSettings.setSupportZoom(true);  
		
        // This client is replaced inside the Runnable below by one that also drives the loading
        // dialog.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());

		// Page script reaches DemoJavaScriptInterface through the global name "aa"; only its
		// @JavascriptInterface methods are callable from script.
		mWebView.addJavascriptInterface(new DemoJavaScriptInterface(), "aa");  
		//设置Web视图  
		showLoadingDlg("");
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (mWebView != null) {
                        mWebView.setWebViewClient(new WebViewClient(){

							@Override
							public void onPageFinished(WebView view, String url) {
								dmissLoadingDlg();
							}

							@Override
							public boolean shouldOverrideUrlLoading(WebView view, String url) {
								showLoadingDlg("");
								// The default returns false, so the WebView itself loads the link
								// instead of handing it to another app.
								return super.shouldOverrideUrlLoading(view, url);
							}
                        	
                        });
                    }
                    mWebView.loadUrl(RuntimeConfig.RB.getString("share_page_url"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            };
        });
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Check if the key event was the Back button and if there's history
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		// If it wasn't the Back key or there's no web page history, bubble up to
		// the default
		// system behavior (probably exit the activity)
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Page alerts are logged and confirmed at once, so no dialog appears and the script continues.
	 */
	final class MyWebChromeClient extends WebChromeClient {  
        @Override  
        public boolean onJsAlert(WebView view, String url, String message,  
                JsResult result) {  
            Log.d(LOG_TAG, message);  
            result.confirm();  
            return true;  
        }  
    }  
	
	// 微信回调
		@Override
		public void onReq(BaseReq req) {
			// No request type is handled; any incoming request just closes the activity.
			switch (req.getType()) {
			}
			finish();
		}
		
		@Override
		public void onResp(BaseResp resp) {
			Log.i("tag","4444" ); 
	        // Only success shows a toast; every response, whatever its error code, ends with
	        // finish().
	        switch (resp.errCode) {
	        case BaseResp.ErrCode.ERR_USER_CANCEL:
	        	finish();
	            break;
	        case BaseResp.ErrCode.ERR_OK: 
	        	MyDirectToast.show(ShareWebView.this,2, getResources().getString(R.string.errcode_success));
	        	finish();       
	            break;
	        }
			finish();
		}
		
		/**
		 * scene 2 sends to the timeline and stores "friend" under wx_friend; any other value sends
		 * to a chat session with that key left empty. The key is cleared first so an earlier
		 * timeline share does not carry over.
		 */
		public void goWXShare(int scene){
			String info = Session.shareOrInviteInfo;

			WXTextObject textObj = new WXTextObject();
			textObj.text = info;
			
			// 用WXTextObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = info;
			
			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = null;
			req.message = msg;
			//SendMessageToWX.Req.WXSceneTimeline;表示发送到朋友圈
			//SendMessageToWX.Req.WXSceneFavorite;表示发送到收藏
			//SendMessageToWX.Req.WXSceneSession;表示发送到会话
			// 调用api接口发送数据到微信
			req.scene = SendMessageToWX.Req.WXSceneSession;
			
			ClientConfigDao.SetConfigString(this,"wx_friend","");
			if(scene == 2){
				ClientConfigDao.SetConfigString(this,"wx_friend","friend");
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			api.sendReq(req);
		}
		
		/**
		 * Script calls these methods off the main thread, so each posts its work through handler
		 * to run where UI and startActivity calls belong.
		 */
		final class DemoJavaScriptInterface {  
	          
	        DemoJavaScriptInterface() {  
	        }  
	        @JavascriptInterface
	        public void clickOnAndroid() {  
	            handler.post(new Runnable() {  
	            	public void run() {
	            		goWXShare(1);
	            	}  
	            });  
	        } 
	        @JavascriptInterface
	        public void clickShare(){
	        	handler.post(new Runnable() {  
	            	public void run() {
	            		goWXShare(2);
	            	}  
	            });
	        }
	        @JavascriptInterface
	        public void clickmessage(){
	        	handler.post(new Runnable() {
	        		public void run() {
	        			// smsto: with no number opens a message composer with no recipient, with
	        			// the invite text prefilled through sms_body.
	        			Uri smsToUri = Uri.parse("smsto:");
	    				Intent intentMsg = new Intent(Intent.ACTION_SENDTO, smsToUri);
	    				intentMsg.putExtra("sms_body", Session.shareOrInviteInfo);
	    				startActivity(intentMsg);
	        			
	        		}
	        	});
	        }
	    }
}
