/*
 * Confirms a bank-card binding with an SMS code. onCreate reads the card and binding data from the
 * "bundle" extra and starts a 120-second countdown on the resend button. Resending calls
 * callBankCardBeginFace, whose handle_addcar reply replaces channel_no, retToken, bindId and
 * user_id and restarts the countdown. Submitting sends the typed code with those values through
 * callBankCardEndFace, and a "0000" handle_addcardcheck reply sets result -1 and finishes. The
 * countdown thread reaches the views only through mHandler, and the destroyed flag stops it.
 */
package net.norriria.activity.operation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import global.Session;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.ResultConstant;
import net.norriria.utils.StringUtil;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;

import org.json.JSONObject;

/**
 * @Description: 验证手机号.
 */
public class BindCardValiActivity extends BaseActivity {

	private TextView tv_phone_val_title;
	private EditText et_vali_phoneCode;
	private Button btn_return, btn_auth_code, finance_next4;
	/**
	 * Message code for countdown ticks, handled in the same switch as the two R.id codes of the
	 * server replies.
	 */
	private final static int UPD_CHECK_CODE = 1;
	private String bankcode, bankcardno, bankphone, channel_no, retToken,bindId,user_id;
	private String valiCode;
	private String bank_province;
	private String bank_city;
	private String bank_branch;
	private Bundle bundle;
	/**
	 * Set on the UI thread in onDestroy and read by the countdown thread; volatile makes the write
	 * visible to that thread.
	 */
	private volatile boolean destroyed = false;

	InterfaceParam interfaceParam = new InterfaceParam();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_verify_phone);

		bundle = getIntent().getBundleExtra("bundle");

		initView();
		initValue();
		toSendSMS();
	}

	private void initView() {
		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		btn_return = (Button) findViewById(R.id.btn_return);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("验证手机号");

		et_vali_phoneCode = (EditText) findViewById(R.id.et_vali_phoneCode);
		tv_phone_val_title = (TextView) findViewById(R.id.tv_phone_val_title);
		btn_auth_code = (Button) findViewById(R.id.btn_auth_code);
		finance_next4 = (Button) findViewById(R.id.finance_next4);
		finance_next4.setOnClickListener(this);

	}

	private void initValue() {
		bankcode = bundle.getString("bankcode");
		bankcardno = bundle.getString("bankcardno");
		bankphone = bundle.getString("bankphone");
		channel_no = bundle.getString("channel_no");
		retToken = bundle.getString("retToken");
		bindId=bundle.getString("bindId");
		user_id=bundle.getString("user_id");
		bank_province = bundle.getString("bank_province");
		bank_city = bundle.getString("bank_city");
		bank_branch = bundle.getString("bank_branch");
		tv_phone_val_title
				.setText("验证信息需要短信确认，验证码已发送至手机:" + StringUtil.formatPhone(bankphone) + "，请按提示操作。");
		btn_auth_code.setOnClickListener(this);
		btn_return.setOnClickListener(this);
	}

	// 发起绑卡请求，获取验证码
	private void callBankCardBeginFace() {
		showLoadingDlg(ResultConstant.LOADING);
		interfaceParam.callBankCardBeginFace(Session.custName, "0",
				Session.custCertNo, bankcode, bankcardno, bankphone,
				Session.directbankBankId, Session.loginDirectToken,
				Session.loginDirectCustNo, bank_province, bank_city,
				bank_branch, mHandler);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_auth_code:// 重新获取验证码
			// Without a bank phone number no request is made and the click does nothing.
			if (!Utils.isEmpty(bankphone)) {
				callBankCardBeginFace();
			}
			break;
		case R.id.finance_next4:// 绑定
			valiCode = et_vali_phoneCode.getText().toString()
					.replaceAll("\\s*", "");

			// retToken is empty both when none was supplied and after the countdown has run out,
			// so an expired code must be requested again.
			if (Utils.IsNullOrEmpty(retToken)) {
				MyDirectToast.show(this, 3, "请获取验证码");
				return;
			}

			if (Utils.IsNullOrEmpty(valiCode)) {
				MyDirectToast.show(this, 3, getString(R.string.auth_code));
				return;
			}
			// The button stays disabled until a reply arrives. Every failure path re-enables it,
			// and success finishes the screen instead.
			finance_next4.setEnabled(false);
			showLoadingDlg(ResultConstant.LOADING);
			
			interfaceParam.callBankCardEndFace(Session.directbankBankId, channel_no, valiCode, 
					bindId, user_id, retToken, mHandler);
			break;
		case R.id.btn_return:
			finish();
			break;

		case R.id.llt_left:
			finish();
			break;
		}
	}

	/**
	 * Field initializers run before onCreate, so this handler exists when toSendSMS first posts to
	 * it, and it is bound to the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPD_CHECK_CODE:
				if (msg.obj != null) {
					Bundle b1 = (Bundle) msg.obj;
					String btnValue = b1.getString("btnValue");
					boolean isAble = b1.getBoolean("isAble");
					// The countdown has ended, so the token for the sent code is dropped and
					// submitting now asks for a new code.
					if (isAble) {
						retToken = "";
					}
					btn_auth_code
							.setBackgroundResource(R.drawable.details_btn_me_selector2);
					btn_auth_code.setEnabled(isAble);
					btn_auth_code.setText(btnValue);
				}
				break;
			case R.id.handle_addcar:// 绑卡
				dmissLoadingDlg();
				try {
					if (msg.obj == null || "".equals(msg.obj.toString())) {
						MyDirectToast.show(BindCardValiActivity.this, 3,
								"服务繁忙，请稍后再试");
						dmissLoadingDlg();
					} else {
						JSONObject object = new JSONObject(msg.obj.toString());
						if ("0000".equals(object.getString("result_no"))) {
							// A successful resend returns fresh binding values that the next
							// submit must use, and starts a new countdown.
							channel_no = object.getString("channel_no");
							retToken = object.getString("retToken");
							bindId=object.getString("bindId");
							user_id=object.getString("user_id");
							toSendSMS();
						} else {
							MyDirectToast.show(BindCardValiActivity.this, 1,
									object.getString("result_description"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					MyDirectToast.show(BindCardValiActivity.this, 3,
							"服务繁忙，请稍后再试");
					dmissLoadingDlg();
				}
				break;
			case R.id.handle_addcardcheck:// 验证绑卡
				dmissLoadingDlg();
				try {
					if (msg.obj == null || "".equals(msg.obj.toString())) {
						MyDirectToast.show(BindCardValiActivity.this, 3,
								"服务繁忙，请稍后再试");
						finance_next4.setEnabled(true);
						dmissLoadingDlg();
					} else {
						JSONObject object = new JSONObject(msg.obj.toString());
						if ("0000".equals(object.getString("result_no"))) {
							MyDirectToast.show(BindCardValiActivity.this, 2,
									"绑定银行卡成功");
							// -1 is Activity.RESULT_OK, telling the caller the card was bound.
							BindCardValiActivity.this.setResult(-1);
							finish();
						} else {
							MyDirectToast.show(BindCardValiActivity.this, 3,
									object.getString("result_description"));
							finance_next4.setEnabled(true);
						}
					}
				} catch (Exception e) {
					MyDirectToast.show(BindCardValiActivity.this, 3,
							"服务繁忙，请稍后再试");
					finance_next4.setEnabled(true);
					dmissLoadingDlg();
				}
				break;
			}
		};
	};

	/**
	 * 
	 * @Title: toSendSMS
	 * @Description: 发送验证倒计时
	 */
	private void toSendSMS() {
		new Thread() {
			public void run() {
				// The thread sends one tick per second from 120 down to 0. Ticks 120 to 1 disable
				// the button and show the remaining seconds. Tick 0 enables it with the resend
				// text and clears retToken. Then count becomes -1 and the loop ends, after 121
				// messages in all.
				int count = 120; // 120秒倒计时
				boolean isAble;
				String btnValue;
				do {
					if (count <= 0)
						isAble = true;
					else
						isAble = false;
					if (!isAble) {
						btnValue = count
								+ getResources().getString(R.string.mh_send);
					} else {
						btnValue = getResources().getString(R.string.cx_send);
					}
					Bundle b = new Bundle();
					b.putBoolean("isAble", isAble);
					b.putString("btnValue", btnValue);
					mHandler.sendMessage(mHandler.obtainMessage(UPD_CHECK_CODE,
							b));
					count--;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} while (count >= 0 && !destroyed);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		// Drops countdown ticks already queued when the activity is destroyed.
		mHandler.removeMessages(UPD_CHECK_CODE);
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Touches not consumed by a view reach here and hide the soft keyboard of the focused
		// field before normal handling.
		if (this.getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(
					this.getCurrentFocus().getWindowToken(), 0);
		}
		return super.onTouchEvent(event);
	}
}
