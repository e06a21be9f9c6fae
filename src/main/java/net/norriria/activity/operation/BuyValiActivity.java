/*
 * Confirms a product purchase with an SMS code. onCreate reads the purchase details from the
 * "bundle" extra, shows the masked phone and starts a 120-second countdown thread, which posts
 * UPD_CHECK_CODE messages to mHandler so the resend button is updated on the main thread. The
 * resend button calls callBuyBeginFace, and a "0000" reply stores the new token fields and
 * restarts the countdown. The buy button sends the typed code with retToken through
 * callBuyEndFace, and a "0000" reply opens BankSucActivity with the same bundle. retToken is
 * shared state: when the countdown reaches zero the handler clears it, and buying is then blocked
 * until a new code is requested.
 */
package net.norriria.activity.operation;

import android.content.Context;
import android.content.Intent;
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

// 产品购买验证手机号
public class BuyValiActivity extends BaseActivity {

	private Button btn_return;
	private Button btn_auth_code;
	private TextView tv_phone_val_title;
	private EditText et_vali_phoneCode;
	private Button finance_next4;
	private Bundle bundle;
	private String productname, producttype, productsubtype, rectype,
			buymoney, bankcode, bankcardno, bankbindAcctNo, productidmybank,
			productid, profitfromdate, valiCode;
	// 首次访问返回的支付流水号
	private String retToken, bankphone, channel_no, order_id;
	private String no_order, money_order;
	private String registerCode;
	private String bankProvince;
	private String bankCity;
	private String email;

	/**
	 * Starts as "" so that callBuyEndFace gets an empty string rather than null when the bundle
	 * has no usable monthAmt.
	 */
	private String monthAmt="";

	private static final int UPD_CHECK_CODE = 1;
	/**
	 * Written on the main thread in onDestroy and read by the countdown thread's loop test, so
	 * volatile makes the thread see the change and stop after its current tick.
	 */
	private volatile boolean destroyed = false;

	InterfaceParam interfaceParam = new InterfaceParam();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_verify_phone);

		// initValue reads from this bundle without a null check, so the starting intent must carry
		// it under the key "bundle".
		bundle = getIntent().getBundleExtra("bundle");

		initView();
		initValue();
		// The countdown starts at once because the title text tells the user the code was already
		// sent before this screen opened.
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

		btn_return.setOnClickListener(this);
	}

	private void initValue() {
		productname = bundle.getString("productname");
		producttype = bundle.getString("producttype");
		productsubtype = bundle.getString("productsubtype");
		rectype = bundle.getString("rectype");
		buymoney = bundle.getString("buymoney");
		bankcode = bundle.getString("bankcode");
		bankcardno = bundle.getString("bankcardno"); // 验证的交易账号与支持
		bankbindAcctNo = bundle.getString("bankbindAcctNo"); // 确定的交易账号
		productidmybank = bundle.getString("productidmybank");
		productid = bundle.getString("productid");

		profitfromdate = bundle.getString("profitfromdate");

		bankphone = bundle.getString("bankphone");

		registerCode = bundle.getString("registerCode");
		bankProvince = bundle.getString("bankProvince");
		bankCity = bundle.getString("bankCity");
		email = bundle.getString("emailAddr");
		
		if(!Utils.isEmpty(bundle.getString("monthAmt"))){
			monthAmt = bundle.getString("monthAmt");
		}

		// The same bank test appears in the buy_begin reply handling. In the first branch only
		// retToken is taken, and order_id, channel_no and no_order stay null. Other banks also
		// carry those order fields.
		if (RuntimeConfig.RB.getString("directbank_zl_bankid").equals(
				Session.directbankMybankBankid)) {

			retToken = bundle.getString("retToken");

		} else { // 派生的其他银行接口
			channel_no = bundle.getString("channel_no");
			order_id = bundle.getString("order_id");
			no_order = bundle.getString("no_order");
			money_order = bundle.getString("money_order");
			retToken = bundle.getString("retToken");
		}

		tv_phone_val_title.setText("验证信息需要短信确认，验证码已发送至手机:"
				+ StringUtil.formatPhone(bankphone) + "，请按提示操作。");
		btn_auth_code.setOnClickListener(this);
	}

	/**
	 * 发送手机验证码
	 **/
	private void callBuyBeginFace() {
		String busi_partner = "101001";
		showLoadingDlg(ResultConstant.LOADING);
		// mHandler is passed so that the result can be handled in its handle_buy_begin case.
		interfaceParam.callBuyBeginFace(Session.directbankBankId,
				busi_partner, StringUtil.createSerial20(), productname,
				buymoney, bankcode, bankcardno, Session.custName, bankphone,
				"0", Session.custCertNo, productid,
				Session.loginDirectCustNo, Session.loginDirectToken, email,
				bankProvince, bankCity, mHandler);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_auth_code:
			callBuyBeginFace();
			break;

		case R.id.finance_next4: // 点击买入

			// Removes every whitespace character, so "12 34 56" becomes "123456".
			valiCode = et_vali_phoneCode.getText().toString()
					.replaceAll("\\s*", "");
			// An empty retToken means no code was ever obtained or the countdown has expired and
			// cleared it.
			if (Utils.IsNullOrEmpty(retToken)) {
				MyDirectToast.show(this, 3, "请获取验证码");
			} else {
				if (Utils.IsNullOrEmpty(valiCode)) {
					MyDirectToast.show(this, 3,
							getString(R.string.auth_code));
				} else {
					// Disabled so a second tap cannot submit again while the request runs. Each
					// failure path in handle_buy_end enables it again.
					finance_next4.setEnabled(false);
					showLoadingDlg(ResultConstant.LOADING);
					// In the first bank branch, order_id, channel_no and no_order are passed as
					// null, because no code path assigns them there.
					interfaceParam.callBuyEndFace(
							Session.loginDirectCustNo,
							Session.loginDirectToken, bankbindAcctNo, bankcode,
							bankcardno, Session.directbankBankId, producttype,
							productsubtype, productidmybank, productid,
							buymoney, "", Session.custCertNo, order_id,
							channel_no, retToken, Session.custNo,
							Session.directbankMybankBankid, no_order, valiCode,
							registerCode,monthAmt, mHandler);
				}
			}

			break;
		case R.id.btn_return:
			finish();
			break;
		case R.id.llt_left:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 验证码按钮倒计时
	 **/
	private void toSendSMS() {
		// Posts one message per second for count 120, 119, and so on down to 0, which is 121
		// messages. After count becomes -1 the loop ends, and it also ends early once destroyed is
		// set.
		new Thread() {
			@Override
			public void run() {
				boolean isAble = false;
				int count = 120;
				String btnValue = "";
				do {
					// True only on the final pass, when count is 0. That pass carries the cx_send
					// text and enables the button.
					isAble = count <= 0 ? true : false;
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
						// An interrupt is only logged here, so the loop keeps running until count
						// or destroyed ends it.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} while (count >= 0 && !destroyed);
			}
		}.start();
	}

	/**
	 * Created on the main thread without a Looper argument, so every message, including those from
	 * the countdown thread, is handled on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPD_CHECK_CODE:
				if (msg.obj != null) {
					Bundle b = (Bundle) msg.obj;
					String btnValue = b.getString("btnValue");
					boolean isAble = b.getBoolean("isAble");
					// Expiry of the countdown voids the token, so a later buy tap shows "请获取验证码"
					// instead of submitting.
					if (isAble) {
						retToken = "";
					}
					// During the countdown the button uses selector2. On the final tick the
					// background is swapped to details_btn_me_selector.
					btn_auth_code.setBackgroundResource(R.drawable.details_btn_me_selector2);
					btn_auth_code.setEnabled(isAble);
					btn_auth_code.setText(btnValue);
					if(isAble){
						btn_auth_code.setBackgroundResource(R.drawable.details_btn_me_selector);
					}
				}
				break;

			/**
			 * 发验证码： 0000=成功
			 */
			case R.id.handle_buy_begin:
				dmissLoadingDlg();
				// A null or empty reply does nothing beyond the dialog dismissal above.
				if (msg.obj != null && !"".equals(msg.obj.toString())) {
					try {
						JSONObject object = new JSONObject(msg.obj.toString());
						String reCode = object.getString("result_no");
						if ("0000".equals(reCode)) {
							// Replaces the token values that came from the intent with the ones in
							// this reply, using the same bank test as initValue.
							if (RuntimeConfig.RB.getString(
									"directbank_zl_bankid").equals(
									Session.directbankMybankBankid)) {
								retToken = object.getString("retToken");
							} else {
								// 派生的其他银行接口
								channel_no = object.getString("channel_no");
								order_id = object.getString("order_id");
								no_order = object.getString("no_order");
								money_order = object.getString("money_order");

								retToken = object.getString("retToken");
							}
							// The countdown restarts only after a successful send.
							toSendSMS();
						} else {
							MyDirectToast.show(BuyValiActivity.this,
									1,
									object.getString("result_description"));
						}
					} catch (Exception e) {
						MyDirectToast.show(BuyValiActivity.this,
								3, "服务繁忙，请稍后再试");
						dmissLoadingDlg();
					}
				}
				break;

			/**
			 * 验证手机、交易——> 当前交易2：buyEndFace（买入）
			 */
			case R.id.handle_buy_end:
				dmissLoadingDlg();
				if (msg.obj != null && !"".equals(msg.obj.toString())) {
					try {
						JSONObject object = new JSONObject(msg.obj.toString());
						String reCode = object.getString("result_no");
						if ("0000".equals(reCode)) {
							MyDirectToast.show(BuyValiActivity.this,
									2, "购买成功");
							// Adds the purchase details to the same bundle received from the
							// intent, so BankSucActivity gets the original keys plus these.
							bundle.putString("productname", productname);
							bundle.putString("profitfromdate", profitfromdate);
							bundle.putString("buymoney", buymoney);
							bundle.putString("producttype", producttype);
							bundle.putString("productsubtype", productsubtype);
							bundle.putString("rectype", rectype);
							bundle.putString("registerCode", registerCode);
							Intent it = new Intent(BuyValiActivity.this,
									BankSucActivity.class);
							it.putExtra("bundle", bundle);
							startActivity(it);
							finish();
						} else {
							MyDirectToast.show(BuyValiActivity.this,
									1,
									object.getString("result_description"));
							// Enabled again so the user can correct the code and retry.
							finance_next4.setEnabled(true);
						}
					} catch (Exception e) {
						MyDirectToast.show(BuyValiActivity.this,
								3, "服务繁忙，请稍后再试");
						finance_next4.setEnabled(true);
						dmissLoadingDlg();
					}
				} else {
					MyDirectToast.show(BuyValiActivity.this, 3,
							"服务繁忙，请稍后再试");
					finance_next4.setEnabled(true);
					dmissLoadingDlg();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		destroyed = true;
		// Drops countdown messages already queued so none reach the finished activity. The thread
		// itself exits at its next loop check.
		mHandler.removeMessages(UPD_CHECK_CODE);
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 点击空白处, 隐藏键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		// With no focused view there is no window token, so hiding the keyboard is skipped.
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}

		return super.onTouchEvent(event);
	}
}
