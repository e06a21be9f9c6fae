/*
 * Shows a product detail page in a WebView and drives the loan purchase flow that starts from it.
 * The page URL depends on the bundle's showtype. Buying requires login: the bundle is parked in
 * Session.data and resumed in onCreate. After that, IdentityVerifyActivity runs for a result, and
 * on success a term-selection dialog is filled from a background query via handlerBuy. The chosen
 * term's fields go to StuIdCardVerifyActivity. A follow toggle in the header is synced with the
 * server on worker threads, and mHandler applies the query result.
 */
package net.norriria.activity.product;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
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

import com.norriria.support.verify.CertUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;

import global.RuntimeConfig;
import global.Session;

import java.util.ArrayList;
import java.util.List;

import net.norriria.activity.R;
import net.norriria.activity.loan.IdentityVerifyActivity;
import net.norriria.activity.loan.StuIdCardVerifyActivity;
import net.norriria.base.BaseActivity;
import net.norriria.interfaces.InterfaceParam;
import global.SearchDao;
import net.norriria.utils.Constant;
import net.norriria.utils.ResultConstant;
import net.norriria.utils.Utils;
import net.norriria.view.ElasticScrollView;
import net.norriria.view.MyDirectToast;
import net.norriria.vo.ProductVO;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在WebView中使用JavaScript
 */
public class LoanWebViewActivity extends BaseActivity implements OnClickListener {
	/**
	 * Also used as the dataFlag marker, so onCreate only adopts a Session.data bundle that this
	 * activity stashed itself.
	 */
	private String TAG = "LoanWebViewActivity";

	private static final String LOG_TAG = "WebViewDemo";

	private WebView mWebView;

	private TextView tv_title;
	private TextView hb_btn_buy;
	private LinearLayout ll_buy;
	private LinearLayout ll_js,llt_vg; // 左边按钮
	private LinearLayout llt_left; // 返回
	private ImageView ll_shutdonw;
	private RelativeLayout llt_right; // 右边按钮
	private ImageView btn_right; // 右边按钮
	private Button btn_return; // 返回
	private Bundle bundle;
	private View view;
	/**
	 * Holds the eight term buttons. They are only looked up in verifyDialog, so every use before
	 * that dialog exists would meet null entries.
	 */
	private Button[] button = new Button[8];// 期数按钮
	private Button finance_next;
	private String bz6, bz7, bz8, bz1, firstPayAmount;
	private IWXAPI api;

	private ProductVO productVO;
	private static int REQUESTCODE_IDENTITYVERIFY = 1000;
	/**
	 * Tracks the follow state shown by btn_right. It is set from the server query and flipped
	 * locally on each tap.
	 */
	private boolean isAttention = false;
	/**
	 * Reused for several navigations; beforeBuyCheck replaces it with a fresh Intent before use.
	 */
	private Intent intent = new Intent();
	private Handler handler = new Handler();
	private String productId = "", productType = "", productName = "", bankId = "", accessEntId = "", selltype = "",showtype = "";
	private Dialog mydialog;
	/**
	 * Holds one entry per term button, in the same order as button[], so a selected index in
	 * button[] picks the matching entry.
	 */
	private List<ProductVO> listProductVO = null;
	ElasticScrollView elasticScrollView;

	InterfaceParam interfaceParam = new InterfaceParam();

	/**
	 * Receives the follow query result posted from queryProductAttention's thread and updates
	 * isAttention and the header icon on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case R.id.handle_queryproductattention:
				isAttention = false;
				if (msg.obj != null) {
					String AttentionJson;
					try {
						AttentionJson = (String) msg.obj;
						JSONObject j = new JSONObject(AttentionJson);

						String result_no = j.getString("result_no");
						// Only result_no "0000" counts as followed. Any other code, a null obj or
						// unparsable JSON leaves isAttention false, and unparsable JSON also
						// leaves the icon unchanged.
						if ("0000".equals(result_no)) {
							isAttention = true;
							btn_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_guan_selt));
						} else {
							btn_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_guan_normal));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Handles message 4 from queryLoanTermProductDetail. It reads the shared productJSON field
	 * rather than msg.obj; both hold the same string.
	 */
	Handler handlerBuy = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 4:
				dmissLoadingDlg();
				try {
					// An empty response, including the "" set after a failed request, only shows a
					// toast; the dialog is still shown below.
					if (!Utils.IsNullOrEmpty(productJSON)) {
						JSONObject job = new JSONObject(productJSON);
						// Overwrites the bankId taken from the launching bundle with the value
						// from the term query, and finance_next forwards this value.
						bankId = job.getString("affiliate_bank");
						accessEntId = job.getString("access_ent_id");
						listProductVO = new ArrayList<ProductVO>();
						JSONArray array = (JSONArray) job.get("list");
						JSONObject jsonObject;
						// Expects at least eight entries in "list". With fewer, getString throws;
						// the catch logs it, and the buttons filled so far stay visible.
						for (int ii = 0; ii < button.length; ii++) {
							jsonObject = new JSONObject(array.getString(ii));
							button[ii].setVisibility(View.VISIBLE);
							button[ii].setText(jsonObject.getString("bz4"));
							ProductVO vo = new ProductVO();
							vo.setBz6(jsonObject.getString("bz6"));
							vo.setBz7(jsonObject.getString("bz7"));
							vo.setBz8(jsonObject.getString("bz8"));
							vo.setBz1(jsonObject.getString("bz1"));
							vo.setBz5(jsonObject.getString("bz5"));
							listProductVO.add(vo);
						}
					} else {
						MyDirectToast.show(LoanWebViewActivity.this, 3, getResources().getString(R.string.myxgcp));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Runs whether parsing succeeded or not, so the dialog can appear with some
				// buttons left as laid out.
				mydialog.show();
				break;
			}
		}
	};

	/**
	 * Makes the term buttons act like radio buttons: only the tapped one stays selected, which
	 * lets finance_next start at most one activity.
	 */
	OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			for (int i = 0; i < button.length; i++) {
				if (v == button[i]) {
					button[i].setSelected(true);
				} else {
					button[i].setSelected(false);
				}
			}
		}
	};

	/**
	 * Set from the environment flag: "0" picks the test URL, "1" the production URL, and any other
	 * value leaves it null.
	 */
	Uri uri;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_finance_detail);
		if (RuntimeConfig.RB.getString("product_env_flag").equals("0")) {
			uri = Uri.parse(RuntimeConfig.RB.getString("test_downurl"));
		} else if (RuntimeConfig.RB.getString("product_env_flag").equals("1")) {
			uri = Uri.parse(RuntimeConfig.RB.getString("product_downurl"));
		}
		// The launching intent's bundle; the code below may replace it with the one parked before
		// a login.
		bundle = this.getIntent().getBundleExtra("bundle");

		// A bundle in Session.data is adopted only when its dataFlag equals TAG. It is then
		// cleared so it is consumed once.
		if (Session.data != null) {// 从登录跳过来
			if (Session.data != null) {
				Bundle data = Session.data;

				if (TAG.equals(data.getString("dataFlag"))) {
					bundle = Session.data;
				}
			}
		} else {
			if (Utils.IsNullOrEmpty(bundle.getString("only"))) {
				if (Session.data != null) {
					Bundle data = Session.data;
					if (TAG.equals(data.getString("dataFlag"))) {
						bundle = Session.data;
					}
				}
			}
		}

		Session.data = null;

		selltype = bundle.getString("selltype");
		productId = bundle.getString("productId");
		productType = bundle.getString("productType");
		productName = bundle.getString("productName");
		bankId = bundle.getString("bankId");
		// Publishes the bank id globally before any network call uses it.
		Session.directbankMybankBankid = bankId;
		initView();
		initValue();
		queryProductAttention();

		// 针对登录后的跳转处理
		if (Session.isLogin && "Y".equals(Session.JUMP_SIGN)) {
			// Resets the flag first, so the purchase step resumes only once after login and only
			// when the parked bundle carries BUY_SIGN.
			Session.JUMP_SIGN = "N";
			if (!Utils.IsNullOrEmpty(bundle.getString("JumpSign"))) {
				intent = new Intent();
				if (Constant.BUY_SIGN.equals(bundle.getString("JumpSign"))) {
					beforeBuyCheck();
				}
			}
		}
	}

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
		// The header back button steps back through the WebView history before it closes the
		// activity.
		llt_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					finish();
				}
			}
		});
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					finish();
				}
			}
		});
		elasticScrollView = (ElasticScrollView) findViewById(R.id.scrollview);
		llt_vg = (LinearLayout) findViewById(R.id.llt_vg);
		hb_btn_buy = (TextView) findViewById(R.id.hb_btn_buy);
	}

	/**
	 * Sets up the page. selltype "1" shows the buy button, and showtype "110" switches to the
	 * apply page and hides the earnings and follow buttons.
	 */
	private void initValue() {
		RuntimeConfig.getSms_invite();
		Session.shareOrInvite = Constant.INVITE_POINT_TYPE;

		if ("1".equals(selltype)) {
			hb_btn_buy.setVisibility(View.VISIBLE);
		} else {
			hb_btn_buy.setVisibility(View.GONE);
		}
		// 第一步：获得WebSettings对象
		WebSettings webSettings = mWebView.getSettings();
		// 第二步：设置一些属性
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		// 第三步：设置默认的WebViewClient
		mWebView.setWebViewClient(new WebViewClient());
		// 第四步：设置支持javascript脚本
		mWebView.setWebChromeClient(new MyWebChromeClient());
		// 第五步：提供js调用Android代码的接口
		mWebView.addJavascriptInterface(new DemoJavaScriptInterface(), "share");
		showLoadingDlg("");
		// Replaces the plain WebViewClient set above with one that hides the loading dialog when
		// each page finishes. It shows the loading dialog again whenever a link is followed.
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					if (mWebView != null) {
						mWebView.setWebViewClient(new WebViewClient() {

							public void onPageFinished(WebView view, String url) {
								dmissLoadingDlg();
							}

							public boolean shouldOverrideUrlLoading(WebView view, String url) {
								showLoadingDlg("");
								return super.shouldOverrideUrlLoading(view, url);
							}
						});
					}
					
					// For showtype "110", for example, with productId 42 the request is gateway +
					// "/link/products_details_wap?id=42". Otherwise the
					// products_details_wine.shtml page is loaded.
					if ("110".equals(bundle.getString("showtype"))) {
						ll_js.setVisibility(View.GONE);
						llt_right.setVisibility(View.GONE);
						hb_btn_buy.setText("申请");
						mWebView.loadUrl(RuntimeConfig.getMybankGatewayUrl() + "/link/products_details_wap?id="
								+ productId);
						System.out.println(RuntimeConfig.getMybankGatewayUrl() + "/link/products_details_wap?id="
								+ productId + "----------------------------");
					} else {
						mWebView.loadUrl(RuntimeConfig.getMybankGatewayUrl()
								+ "/link/products_details_wine.shtml?id=" + productId);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_buy:
			// When not logged in, the bundle is tagged with TAG and BUY_SIGN and parked in
			// Session.data with JUMP_SIGN "Y", so onCreate can resume the purchase after login.
			if (Session.isLogin) {
				beforeBuyCheck();
			} else {
				bundle.putString("dataFlag", TAG);
				bundle.putString("JumpSign", Constant.BUY_SIGN);
				Session.JUMP_SIGN = "Y";

				Session.data = bundle;
				BaseActivity.getInstanse().isLogin(this, LoanWebViewActivity.class);
			}
			break;
		case R.id.finance_next:
			for (int ii = 0; ii < button.length; ii++) {
				// Finds the selected term. For example, if button[2] is selected, the fields of
				// listProductVO.get(2) are copied into the bundle, and bz5 is sent as
				// firstPayAmount.
				if (button[ii].isSelected() && listProductVO != null && ii < listProductVO.size()) {
					ProductVO vo = listProductVO.get(ii);
					Intent it = new Intent(this, StuIdCardVerifyActivity.class);
					bundle.putString("bz6", vo.getBz6());
					bundle.putString("bz7", vo.getBz7());
					bundle.putString("bz8", vo.getBz8());
					bundle.putString("bz1", vo.getBz1());
					bundle.putString("firstPayAmount", vo.getBz5());
					bundle.putString("bankId", bankId);
					bundle.putString("accessEntId", accessEntId);
					it.putExtra("bundle", bundle);
					startActivity(it);
				}
			}
			break;
		case R.id.ll_js:
			intent.setClass(this, EarningsActivity.class);
			if (bundle == null) {
				bundle = new Bundle();
			}
			String term = bundle.getString("term");
			bundle.putString("term", term);
			intent.putExtra("bundle", bundle);
			startActivity(intent);
			break;
		case R.id.llt_right:// 关注
			// Following requires login; the tagged bundle is parked so the page can restore its
			// arguments afterwards.
			if (Session.isLogin) {
				saveProductAttention();
			} else {

				bundle.putString("dataFlag", TAG);
				Session.data = bundle;

				BaseActivity.getInstanse().isLogin(this, null);
			}
			break;
		case R.id.iv_shutdonw:
			mydialog.dismiss();
			break;

		}
	}

	/*
	 * 初始化关注
	 */
	private void queryProductAttention() {
		// Runs the network query off the UI thread; the answer comes back through mHandler.
		new Thread() {
			public void run() {
				interfaceParam.callQueryProductAttention(productId, Session.custNo, bankId, mHandler);
			};
		}.start();
	}

	/**
	 * 关注/取消关注
	 */
	private void saveProductAttention() {
		// Flips the icon before the server call, so the UI reflects the tap immediately, whatever
		// the server returns.
		if (isAttention) {
			isAttention = false;
			btn_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_guan_normal));
		} else {
			isAttention = true;
			btn_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_guan_selt));
		}
		new Thread() {
			public void run() {
				interfaceParam.callSaveProductAttention(bankId, Session.custNo, productId, productName, productType,
						mHandler);
			};
		}.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history, and only with no history does it fall through to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	final class DemoJavaScriptInterface {

		DemoJavaScriptInterface() {
		}
	}

	/**
	 * Routes JavaScript alert() calls to the log. Confirming the result and returning true keeps
	 * any native dialog from showing and unblocks the page's script.
	 */
	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			Log.d(LOG_TAG, message);
			result.confirm();
			return true;
		}
	}

	/**
	 * Written by the worker thread in queryLoanTermProductDetail and read by handlerBuy on the UI
	 * thread after the message is posted.
	 */
	private String productJSON = "";
	ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

	/**
	 * 购买交易前检测
	 */
	public void beforeBuyCheck() {
		// Passes the global certification and signing states to IdentityVerifyActivity. The term
		// dialog opens only when that activity returns RESULT_OK.
		intent = new Intent();
		intent.setClass(LoanWebViewActivity.this, IdentityVerifyActivity.class);
		bundle.putString("certifyState", Session.certifyState);
		bundle.putString("signState", Session.signState);
		intent.putExtra("bundle", bundle);
		startActivityForResult(intent, REQUESTCODE_IDENTITYVERIFY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUESTCODE_IDENTITYVERIFY == requestCode && resultCode == RESULT_OK) {
			verifyDialog();
		} 
	}

	/**
	 * 选择期数
	 */
	private void verifyDialog() {
		showLoadingDlg("");
		// A new dialog is built on each successful verification, and the button array is repointed
		// at its views.
		mydialog = new Dialog(this, R.style.MyDialog);
		mydialog.setContentView(R.layout.phone_dialog);
		ll_shutdonw = (ImageView) mydialog.findViewById(R.id.iv_shutdonw);
		button[0] = (Button) mydialog.findViewById(R.id.bn_a);
		button[1] = (Button) mydialog.findViewById(R.id.bn_b);
		button[2] = (Button) mydialog.findViewById(R.id.bn_c);
		button[3] = (Button) mydialog.findViewById(R.id.bn_d);
		button[4] = (Button) mydialog.findViewById(R.id.bn_e);
		button[5] = (Button) mydialog.findViewById(R.id.bn_f);
		button[6] = (Button) mydialog.findViewById(R.id.bn_g);
		button[7] = (Button) mydialog.findViewById(R.id.bn_h);
		finance_next = (Button) mydialog.findViewById(R.id.finance_next);
		// The first term starts selected, so finance_next has a choice even if the user taps no
		// term.
		button[0].setSelected(true);
		Window dialogWindow = mydialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Docks the dialog at the bottom-left and widens it to the value getWidth returns.
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		lp.x = 0;
		lp.y = 0;
		lp.width = getWidth(LoanWebViewActivity.this);
		dialogWindow.setAttributes(lp);

		ll_shutdonw.setOnClickListener(this);
		for (int i = 0; i < button.length; i++) {
			button[i].setOnClickListener(listener);
		}
		finance_next.setOnClickListener(this);

		showLoadingDlg(ResultConstant.LOADING);
		queryLoanTermProductDetail();
	}

	private void queryLoanTermProductDetail() { // 查询产品详情，获取期数
		showLoadingDlg(getResources().getString(R.string.waig_dlg));
		new Thread() {
			@Override
			public void run() {
				try {
					String Url = RuntimeConfig.getMybankGatewayUrl() + "query/queryLoanTermProductDetail";
					// The request body is a hand-built JSON object that holds only the product id.
					// It is signed by CertUtil.SignMsg and sent together with the signature and
					// the device parameters.
					String jsonStr = "{\"productid\":\"" + productId + "\"}";
					params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("jsonStr", jsonStr));
					params.add(new BasicNameValuePair("signStr", CertUtil
							.SignMsg(jsonStr)));
					params.add(new BasicNameValuePair("equipment", Utils.getEquipmentParams()));
					Log.v(TAG + "|Url=============", Url);
					Log.v(TAG + "|params=================", params.toString());
					productJSON = SearchDao.getSearchPorductList(Url, params);
					handlerBuy.obtainMessage(4, productJSON).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					// On any failure, the handler still receives message 4 with an empty string,
					// so the loading dialog is dismissed and a toast is shown.
					productJSON = "";
					handlerBuy.obtainMessage(4, productJSON).sendToTarget();
				}
			}
		}.start();
	}
}
