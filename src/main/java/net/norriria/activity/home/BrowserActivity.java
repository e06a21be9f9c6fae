/*
 * Activity hosting an SGWebView whose lifecycle follows the activity: onStart resumes it, onStop
 * pauses it, and onDestroy clears the HTML cache and tears it down. A Handler dismisses the
 * loading dialog when it receives message 100. It also declares view fields for deposit, financing
 * and loan calculators, and maps a navigation code to a screen title.
 */
package net.norriria.activity.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.norriria.base.BaseActivity;
import net.norriria.utils.browser.WebviewCacheUtil;
import net.norriria.view.SGWebView;

public class BrowserActivity extends BaseActivity {
	private String url = "";
	private int navigation;
	private Bundle bundle = null;
	/**
	 * 调转界面的key
	 */
	public static final String TAG = "BrowserActivity";// 区分webview在哪个界面打开的标示
	public static final String CMD_PAY_PLUGIN = "cmd_pay_plugin";// 区分webview在哪个界面打开的标示
	public static final String CMD_USERS_PLUGIN = "cmd_user_plugin";// 区分webview在哪个界面打开的标示
	private SGWebView browser;
	private LinearLayout llt_deposti, llt_financ, llt_load;

	private EditText deposit_etMoney;
	private EditText deposit_etMos;

	private TextView deposit_etYearRate;
	private TextView deposit_tvInterest;
	private TextView deposit_tvPrincipalInterest;

	// 理财金额
	private EditText financ_etMoney;
	// 理财投资期限
	private EditText financ_etMos;

	private TextView financ_etYearRate;

	private TextView financ_tvInterest;
	private TextView financ_tvPrincipalInterest;

	private LinearLayout ll_deposit_calculator, ll_loan_calculator,
			ll_financ_calculator;

	private EditText tvMoney;
	private EditText tvMos;
	private TextView tv_month_money;
	private TextView tv_int_total_money;
	private TextView tv_rep_total_money;
	private EditText tvMonthlyInterest;

	/**
	 * Created without a Looper argument, so it is bound to the thread that constructs the
	 * activity. Any message code other than 100 is ignored.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				dmissLoadingDlg();
				break;
			}
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Codes 1 and 3 both give the estimated-return title, 2 gives the repayment-calculation title,
	 * and any other code gives "".
	 */
	private String getTitle(int nava) {
		String title = "";
		switch (nava) {
		case 1:
			title = "预估收益";
			break;
		case 2:
			title = "还款计算";
			break;
		case 3:
			title = "预估收益";
			break;
		default:
			break;
		}
		return title;
	}

	@Override
	protected void onStop() {
		Log.i(TAG, "onStop");
		super.onStop();
		// Pauses the WebView while stopped; it is resumed in onStart and released in onDestroy.
		if (browser != null) {
			browser.onPause();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (browser != null) {
			browser.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Clears the cache first, then stops loading and clears history before destroy(), because
		// the WebView must not be used after destroy(). Any exception is only printed, so
		// super.onDestroy() still runs, which Android requires.
		try {
			new WebviewCacheUtil(this).clearAllHtmlCache();// 销毁webview 进行清除缓存
			if (browser != null) {
				browser.stopLoading();
				browser.clearHistory();//清楚历史跳转页面
				browser.destroy();
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

}
