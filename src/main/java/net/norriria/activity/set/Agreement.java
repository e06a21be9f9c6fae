/*
 * Displays a legal agreement in a WebView, choosing the page and title from the "agreement" string
 * inside the intent's "bundle" extra. onCreate binds the views and hands off to initValue, which
 * configures the WebView and posts the load to mHandler, so the load runs on the main thread after
 * onCreate returns. Codes 0 and 3 load the same user-agreement address, and 1 loads a fixed loan
 * agreement. Code 2 builds a query from eleven bundle values, and 6 builds one from an agreement
 * id plus optional lender details; any other code loads nothing. Page alerts are logged instead of
 * shown, and the page can call back through the object registered as demo.
 */
package net.norriria.activity.set;

import android.net.Uri;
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

import global.RuntimeConfig;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import net.norriria.utils.Utils;

public class Agreement extends BaseActivity {
    /**
     * Tag under which onJsAlert writes alert messages to the log.
     */
    private static final String LOG_TAG = "WebViewDemo";

    private WebView mWebView;
    private TextView tv_title;
    /**
     * Created on the main thread, so every Runnable posted to it runs there: both the initial page
     * loads and the wave() call requested from JavaScript.
     */
    private Handler mHandler = new Handler();
    private Button btn_return;
    private String agreement;

    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.investment_agreement);
        bundle = getIntent().getBundleExtra("bundle");
        // The intent must carry a "bundle" extra or this line throws. A missing "agreement" key
        // gives null, which matches no branch in initValue, leaving the page empty.
        agreement = bundle.getString("agreement");

        mWebView = (WebView) findViewById(R.id.webview);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_return = (Button) findViewById(R.id.btn_return);
        btn_return.setOnClickListener(this);
        initValue();
    }

    private void initValue() {
        // WebView加载web资源
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        mWebView.setWebChromeClient(new MyWebChromeClient());
        // Exposes DemoJavaScriptInterface to page scripts under the name demo, so the page can
        // call demo.clickOnAndroid().
        mWebView.addJavascriptInterface(new DemoJavaScriptInterface(), "demo");

        if ("0".equals(agreement)) {
            tv_title.setText("用户协议");
            mHandler.post(new Runnable() {
                public void run() {
                    try {
                        // If looking up the address in RuntimeConfig.RB throws, the exception is
                        // caught here and the WebView stays empty.
                        mWebView.loadUrl(RuntimeConfig.RB.getString("agreement_yhxy_path"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if ("1".equals(agreement)) {
            tv_title.setText("借款协议");
            mHandler.post(new Runnable() {
                public void run() {
                    try {
                        mWebView.loadUrl(RuntimeConfig.RB.getString("agreement_jkxy_path"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if ("2".equals(agreement)) {
            tv_title.setText("借款协议");
            mHandler.post(new Runnable() {
                public void run() {
                    try {
                        // Each value is URL-encoded and appended. A missing key turns into the text null,
                        // for example "lender=null".
                        String product_name = bundle.getString("product_name");
                        String borrower = bundle.getString("borrower");
                        String lender = bundle.getString("lender");
                        String lend_amt = bundle.getString("lend_amt");
                        String lend_term = bundle.getString("lend_term");
                        String year_rate = bundle.getString("year_rate");
                        String lend_begin_date = bundle.getString("lend_begin_date");
                        String lend_end_date = bundle.getString("lend_end_date");
                        String per_month_date = bundle.getString("per_month_date");
                        String per_capital_interest = bundle.getString("per_capital_interest");
                        String agreement_no = bundle.getString("agreement_no");

                        StringBuffer sbUrl = new StringBuffer();
                        // The base address gets a literal ? followed by borrower first. With
                        // borrower A and product P, the URL starts path?borrower=A&product_name=P.
                        sbUrl.append(RuntimeConfig.RB.getString("agreement_tzxy_path") + "?");

                        sbUrl.append("borrower=" + Uri.encode(borrower));
                        sbUrl.append("&product_name=" + Uri.encode(product_name));
                        sbUrl.append("&lender=" + Uri.encode(lender));
                        sbUrl.append("&lend_amt=" + Uri.encode(lend_amt));
                        sbUrl.append("&lend_term=" + Uri.encode(lend_term));
                        sbUrl.append("&year_rate=" + Uri.encode(year_rate));
                        sbUrl.append("&lend_begin_date=" + Uri.encode(lend_begin_date));
                        sbUrl.append("&lend_end_date=" + Uri.encode(lend_end_date));
                        sbUrl.append("&per_month_date=" + Uri.encode(per_month_date));
                        sbUrl.append("&per_capital_interest=" + Uri.encode(per_capital_interest));
                        sbUrl.append("&agreement_no=" + Uri.encode(agreement_no));

                        mWebView.loadUrl(sbUrl.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if ("3".equals(agreement)) {
            tv_title.setText("示例应用用户使用协议");
            mHandler.post(new Runnable() {
                public void run() {
                    try {
                        mWebView.loadUrl(RuntimeConfig.RB.getString("agreement_yhxy_path"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if ("6".equals(agreement)) {
            String agreement_id = bundle.getString("agreement_id");
            // Only ids 2 and 3 change the title; any other id keeps the layout's title, although
            // the page is still loaded.
            if ("2".equals(agreement_id)) {
                tv_title.setText("认购协议");
            } else if ("3".equals(agreement_id)) {
                tv_title.setText("转让协议");
            }

            mHandler.post(new Runnable() {
                public void run() {
                    try {
                        // agreement_id is read again from the bundle and appended as given,
                        // without Uri.encode, unlike the values that follow.
                        String agreement_id = bundle.getString("agreement_id");
                        String agreement_no = bundle.getString("agreement_no");

                        StringBuffer sbUrl = new StringBuffer();
                        sbUrl.append(RuntimeConfig.RB.getString("agreement_path") + "?");

                        sbUrl.append("agreement_id=" + agreement_id);

                        // Lender details are sent only with an agreement number. With id 3 and
                        // number N1 the query is
                        // agreement_id=3&agreement_no=N1&lender=...&lend_amt=..., while an empty
                        // number gives just agreement_id=3.
                        if (!Utils.isEmpty(agreement_no)) {
                            String lender = bundle.getString("lender");
                            String lend_amt = bundle.getString("lend_amt");
                            sbUrl.append("&agreement_no=" + Uri.encode(agreement_no));
                            sbUrl.append("&lender=" + Uri.encode(lender));
                            sbUrl.append("&lend_amt=" + Uri.encode(lend_amt));
                        }

                        mWebView.loadUrl(sbUrl.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the return button is handled here; any other click goes only to the base class.
        switch (v.getId()) {
            case R.id.btn_return:
                finish();
                break;
        }
    }

    /**
     * Handles alert() from the page by logging the message and confirming the alert at once.
     * Returning true tells the WebView not to show its own dialog.
     */
    final class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.d(LOG_TAG, message);
            result.confirm();
            return true;
        }

    }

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
                    // Calls the loaded page's wave() function on the main thread.
                    mWebView.loadUrl("javascript:wave()");
                }
            });
        }

    }

}
