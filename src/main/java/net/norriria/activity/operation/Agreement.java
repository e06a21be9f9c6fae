/*
 * Shows an agreement page in a WebView, with its title taken from the launching intent's "bundle"
 * extra. initValue configures the WebView, adds a chrome client that swallows JavaScript alerts
 * and exposes a "demo" bridge, then posts the page load to mHandler, so the load runs after
 * onCreate returns. The URL is either taken whole from the bundle or built from a configured path
 * plus query parameters.
 */
package net.norriria.activity.operation;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import java.net.URLEncoder;

import global.RuntimeConfig;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import net.norriria.utils.Utils;

public class Agreement extends BaseActivity {

	private Button btn_return;
	private WebView mWebView;// 声明WebView对象。
	private Bundle bundle;
	private TextView tv_title;
	private final static String LOG_TAG = "WebViewDemo";
	/**
	 * Created during construction on the UI thread, so posted runnables run on the main looper,
	 * where WebView calls must happen.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.investment_agreement);

		bundle = getIntent().getBundleExtra("bundle");

		mWebView = (WebView) findViewById(R.id.webview);// 获得WebView对象。
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);

		initValue();
	}

	private void initValue() {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		// JavaScript must be on for the page script, the alert hook and the "demo" bridge to have
		// any effect.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		// 设置Javascript调用window.alert()方法时的回调。
		mWebView.setWebChromeClient(new MyWebChromeClient());

		// Javascript接口
		mWebView.addJavascriptInterface(new DemoJavaScriptInterface(), "demo");

		String agreement_name = bundle.getString("agreement_name");
		tv_title.setText(agreement_name);
		
		mHandler.post(new Runnable() {  
	        public void run() {  
	            try {  
					// Showtype "100" means the bundle's "argeement" value is used as the full URL;
					// any other value, including none, builds the URL instead.
					if ("100".equals(bundle.getString("showtype"))) {
						mWebView.loadUrl(bundle.getString("argeement"));
					}else{ 
						String agreement_id = bundle.getString("agreement_id");
						String agreement_no = bundle.getString("agreement_no");
						StringBuffer sbUrl = new StringBuffer();
						sbUrl.append(RuntimeConfig.RB.getString("agreement_path")+"?agreement_id="+agreement_id);
						// The three extra parameters are added only when agreement_no is
						// non-empty. String.valueOf turns a missing lender or lend_amt into the
						// text "null", so lender=null is sent rather than failing. For example,
						// agreement_no "A 1" encodes to agreement_no=A+1.
						if(!Utils.isEmpty(agreement_no)){
							String lender = bundle.getString("lender");
							String lend_amt = bundle.getString("lend_amt");
							sbUrl.append("&agreement_no="+URLEncoder.encode(agreement_no, "UTF-8"));
							sbUrl.append("&lender="+URLEncoder.encode(String.valueOf(lender), "UTF-8"));
							sbUrl.append("&lend_amt="+URLEncoder.encode(String.valueOf(lend_amt), "UTF-8"));
						}
						mWebView.loadUrl(sbUrl.toString());
					}
	            } catch (Exception e) {  
	                // Failures while building or loading the URL are only printed, and the WebView
	                // stays blank.
	                e.printStackTrace();  
	            }  
	        }  
	    });
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		}
	}

	// Javascript调用了window.alert()弹出对话框。
	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			Log.d(LOG_TAG, message);
			// Confirming the result and returning true marks the alert as handled, so no dialog
			// appears and the page script goes on; the message only reaches the log.
			result.confirm();
			return true;
		}
	}

	// WebView上的按钮通过Handler调用WebView的loadUrl方法调用JavaScript的wave()函数。
	final class DemoJavaScriptInterface {

		DemoJavaScriptInterface() {
		}

		/**
		 * This is not called on the UI thread. Post a runnable to invoke
		 * loadUrl on the UI thread.
		 */
		@JavascriptInterface
		public void clickOnAndroid() {
			mHandler.post(new Runnable() {
				public void run() {
					// Calls the page's own wave() function by loading a javascript: URL back into
					// the same WebView.
					mWebView.loadUrl("javascript:wave()");
				}
			});
		}
	}
}
