/*
 * Handles the SMS verification step of a redemption. It reads the redemption details from the
 * intent's bundle and starts a 120-second countdown on the code button at once. The user can
 * request a code with callPurseFaceBegin, then submit it together with retToken and orderId
 * through callPurseFaceEnd. Server replies and countdown ticks all arrive on mHandler on the main
 * thread. A successful begin reply stores a new retToken and orderId and restarts the countdown; a
 * successful end reply finishes the activity. When the countdown reaches zero, retToken is
 * cleared, so a submit after that needs a new code.
 */
package net.norriria.activity.myassets;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import global.RuntimeConfig;
import global.Session;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.ResultConstant;
import net.norriria.utils.StringUtil;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;

import org.json.JSONObject;

public class RedeemValiActivity extends BaseActivity { // 手机验证
	private Button btn_return;// 返回
	private Button btn_auth_code;
	private EditText et_vali_phoneCode;
	private TextView tv_phone_val_title;
	private Button finance_next4;
	private Bundle bundle;
	/**
	 * Passed unchanged to both the begin and end calls.
	 */
	private String token = "";
	/**
	 * The entered code with all whitespace removed.
	 */
	private String valiCode = "";
	InterfaceParam interfaceParam = new InterfaceParam();// 接口
	private String product_id;
	private String producttype;
	private String productkindtype;
	private String bank_acct_no;
	private String redeem_amt;
	private String affiliateBankId;
	private String bankbind_acct_no;
	private String order_id;
	/**
	 * Private message codes share mHandler with the R.id reply codes.
	 */
	private static final int SEND_CHECK_CODE = 0x00;
	private static final int UPD_CHECK_CODE = 0x01;
	private String affiliateBankMybank;
	private String cust_certno;
	private String mybankCust_no;
	private String direct_cust_no;
	private String bankcode;
	private String retToken;
	private String orderId;
	private String bankphone;
	/**
	 * volatile so the countdown thread sees the write made on the main thread in onDestroy.
	 */
	private volatile boolean destroyed = false;

	@Override protected void onDestroy() {
		destroyed = true;
		// Drops queued countdown updates so none reach the button once the activity is destroyed.
		mHandler.removeMessages(UPD_CHECK_CODE);
		super.onDestroy();
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redeem_verify_phone);
		// initValue reads every value from this bundle, so the intent must carry it under the key
		// "bundle".
		bundle = getIntent().getBundleExtra("bundle");
		initView();
		initValue();
		// The countdown starts immediately, matching the prompt text that says a code has already
		// been sent.
		toSendSMS();
	}

	private void initView() {
		// llt_left and tv_title are not declared here, so they come from the base class.
		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		btn_return = (Button) findViewById(R.id.btn_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("手机验证");
		et_vali_phoneCode = (EditText) findViewById(R.id.et_vali_phoneCode);
		tv_phone_val_title = (TextView) findViewById(R.id.tv_phone_val_title);
		btn_auth_code = (Button) findViewById(R.id.btn_auth_code);
		finance_next4 = (Button) findViewById(R.id.finance_next4);
		// The activity is the click listener. onClick lets the base class handle the click first.
		finance_next4.setOnClickListener(this);
		btn_return.setOnClickListener(this);
	}

	private void initValue() {
		product_id = bundle.getString("product_id");
		producttype = bundle.getString("producttype");
		productkindtype = bundle.getString("productkindtype");
		bank_acct_no = bundle.getString("bank_acct_no");
		redeem_amt = bundle.getString("redeem_amt");
		affiliateBankId = bundle.getString("affiliateBankId");
		bankbind_acct_no = bundle.getString("bankbind_acct_no");
		order_id = StringUtil.createSerial20();
		affiliateBankMybank = bundle.getString("affiliateBankMybank");
		token = bundle.getString("token");
		cust_certno = bundle.getString("cust_certno");
		mybankCust_no = bundle.getString("mybankCust_no");
		direct_cust_no = bundle.getString("direct_cust_no");
		bankcode = bundle.getString("bankcode");
		// retToken and orderId may already arrive from the previous screen, which allows a submit
		// without pressing send. A successful begin reply overwrites both.
		retToken = bundle.getString("retToken");
		orderId = bundle.getString("orderId");

		bankphone = Session.loginMobile;
		tv_phone_val_title
				.setText("验证信息需要短信确认，验证码已发送至手机:" + StringUtil.formatPhone(bankphone) + "，请按提示操作。");
		btn_auth_code.setOnClickListener(this);
	}

	@Override public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_auth_code:// 点击发送验证码
				callPurseFaceBegin();
				break;
			case R.id.finance_next4:// 提交
				// Example: "12 34 56" becomes "123456".
				valiCode = et_vali_phoneCode.getText().toString().replaceAll("\\s*", "");
				// retToken is checked first, so after the countdown has cleared it the user is
				// told to request a code before the input is checked.
				if (Utils.IsNullOrEmpty(retToken)){
					MyDirectToast.show(this, 3, "请获取验证码");
				}else if (Utils.IsNullOrEmpty(valiCode)) {
					MyDirectToast.show(this, 3, getString(R.string.auth_code));
				} else {
					// Disabled to prevent a duplicate submission. It is re-enabled only on a
					// failed or empty result or a parse error.
					finance_next4.setEnabled(false);
					showLoadingDlg(ResultConstant.LOADING);
					interfaceParam.callPurseFaceEnd(affiliateBankId, direct_cust_no, token, product_id, redeem_amt,
							bankbind_acct_no, bankcode, bank_acct_no, mybankCust_no, affiliateBankMybank, orderId,
							valiCode, retToken, mHandler);
				}
				break;
			case R.id.btn_return:// 返回按钮
				finish();
				break;
			case R.id.llt_left:// 返回按钮
				finish();
				break;
			default:
				break;
		}
	}

	private void callPurseFaceBegin() {
		showLoadingDlg(ResultConstant.LOADING);
		// The reply arrives on mHandler as R.id.handle_pursebegin.
		interfaceParam.callPurseFaceBegin(affiliateBankId, direct_cust_no, token, product_id, redeem_amt,
				bankbind_acct_no, bankcode, bank_acct_no, Session.loginMobile,producttype,productkindtype, mHandler);
	}

	private Handler mHandler = new Handler() {

		@Override public void handleMessage(Message msg) {
			switch (msg.what) {
				case R.id.handle_pursebegin:// 开始赎回，异步,发送验证码
					dmissLoadingDlg();// 关闭loading对话框
					if (msg.obj != null && !"".equals(msg.obj.toString())) {
						try {
							JSONObject object = new JSONObject(msg.obj.toString());
							String result_no = object.getString("result_no");
							// A result other than "0000" only closes the dialog and keeps the
							// existing retToken and orderId.
							if ("0000".equals(result_no)) {
								retToken = object.getString("retToken");
								orderId = object.getString("orderId");
								// Starts another countdown thread for the newly sent code.
								toSendSMS();
							}
						} catch (Exception e) {
							e.printStackTrace();
							MyDirectToast.show(RedeemValiActivity.this, 3, "服务繁忙，请稍后再试");// 提示错误
							dmissLoadingDlg();
							finance_next4.setEnabled(true);
						}
					} else {
						MyDirectToast.show(RedeemValiActivity.this, 3, "服务繁忙，请稍后再试");// 提示错误
						finance_next4.setEnabled(true);
						dmissLoadingDlg();
					}
					break;
				case R.id.handle_purseend:// 赎回
					dmissLoadingDlg();// 关闭loading对话框
					if (msg.obj != null && !"".equals(msg.obj.toString())) {
						try {
							JSONObject object = new JSONObject(msg.obj.toString());
							String result_no = object.getString("result_no");
							if ("0000".equals(result_no)) {
								// When affiliateBankMybank equals the configured
								// directbank_zl_bankid, the server's own description is shown;
								// otherwise a fixed message is shown. Either way the activity then
								// finishes.
								if (RuntimeConfig.RB.getString("directbank_zl_bankid").equals(affiliateBankMybank)) {
									MyDirectToast.show(RedeemValiActivity.this, 2, object.getString("result_description"));
								}else {
									MyDirectToast.show(RedeemValiActivity.this, 2, "赎回申请已 提交成功");
								}
									finish();
							}else {
								finance_next4.setEnabled(true);
								MyDirectToast.show(RedeemValiActivity.this, 1, object.getString("result_description"));// 提示错误
							}
						} catch (Exception e) {
							finance_next4.setEnabled(true);
							MyDirectToast.show(RedeemValiActivity.this, 3, "服务繁忙，请稍后再试");// 提示错误
							dmissLoadingDlg();
						}
					} else {
						finance_next4.setEnabled(true);
						MyDirectToast.show(RedeemValiActivity.this, 3, "服务繁忙，请稍后再试");// 提示错误
					}
					break;
				case SEND_CHECK_CODE:
					// Expects a Bundle carrying resultCode. No code in this class posts this
					// message.
					Bundle messageBody = (Bundle) msg.obj;
					String resultCode = messageBody.getString("resultCode");
					if ("0000".equals(resultCode)) {
						toSendSMS();
					}
					break;
				case UPD_CHECK_CODE:
					if (msg.obj != null) {
						Bundle bundle = (Bundle) msg.obj;
						String btnValue = bundle.getString("btnValue");
						boolean isAble = bundle.getBoolean("isAble");
						// At zero the token is cleared, so an expired code cannot be submitted.
						if (isAble)
							retToken = "";
						btn_auth_code.setEnabled(isAble);
						btn_auth_code.setText(btnValue);
					}
					break;
				default:
					break;
			}
		}
	};

	private void toSendSMS() {

		new Thread() {
			@Override public void run() {
				// Example: recLen 120 posts a disabled button showing 120 plus mh_send, then 119,
				// and so on. At 0 the button is enabled with cx_send. recLen then drops to -1 and
				// the loop ends, after 121 updates about one second apart.
				int recLen = 120;
				do {
					boolean isAble = recLen <= 0;
					String btnValue;
					if (!isAble)
						btnValue = recLen + getResources().getString(R.string.mh_send);
					else
						btnValue = getResources().getString(R.string.cx_send);
					Bundle data = new Bundle();
					data.putBoolean("isAble", isAble);
					data.putString("btnValue", btnValue);
					// Posted through the handler because only the main thread may change the
					// button.
					mHandler.sendMessage(mHandler.obtainMessage(UPD_CHECK_CODE, data));
					--recLen;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} while (recLen >= 0 && !destroyed);
			}
		}.start();
	}
}
