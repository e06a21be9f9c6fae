/*
 * A reservation form where the user enters an amount, name, phone, optional WeChat and QQ, and an
 * SMS code. The code is generated locally by Utils.genCheckCode and sent through callSaveSms. On a
 * "0000" reply a 120-second countdown thread feeds mHandler, which updates the code button. Submit
 * checks the typed code and phone against the stored mCheckCode and mCheckPhone before calling
 * callSaveReservation. On success a confirmation dialog appears, and a second thread closes the
 * screen three seconds later through handler. Once the countdown ends mCheckCode is cleared, so
 * the sent code stops matching.
 */
package net.norriria.activity.operation;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import global.RuntimeConfig;
import global.Session;

import net.norriria.activity.R;
import net.norriria.activity.home.MainActivity;
import net.norriria.base.BaseActivity;
import net.norriria.common.MyApplication;
import net.norriria.common.ParamCommon;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.Constant;
import net.norriria.utils.StringUtil;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;

public class ContactMeActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton ibBack;
	private Button btnReChoise;// contact_me_choise
	private Button btnGetAuthCard;// contact_me_auth_card
	private Button btnSubmit;// contact_me_submit

	private EditText contactMeName;
	private EditText contactMeInput;
	private EditText contactMePhone;
	private EditText contactMeMoney;
	private EditText contactMeWx;
	private EditText contactMeQq;
	private TextView tvContactJetitle;
	private Bundle bundle;
	public static final int SEND_CHECK_CODE = R.id.handle_savesms;
	public static final int UPD_CHECK_CODE = 1;
	public static final int SAVE_NEED_INFO = R.id.handle_savereservation;

	private TextView contactMeProduct;
	private String productId = "";
	private String productType = "";
	private String productName = "";
	private String bankId = "";
	private String linkphone = "";
	/**
	 * Both are set together when a code is requested. Submit accepts the form only when both still
	 * match what is typed.
	 */
	private String mCheckCode = "";
	private String mCheckPhone = "";
	/**
	 * Kept so the phone TextWatcher can tell whether a countdown is running and onDestroy can
	 * interrupt it.
	 */
	private Thread countDownThread;
	private String valiCode = "";
	private String financAmt = "";
	private String custName = "";
	private String custPhone = "";
	private String custWx = "";
	private String custQq = "";
	Dialog dialog;
	private Intent intent;
	InterfaceParam interfaceParam = new InterfaceParam();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_me);
		MyApplication.getInstance().addActivity(this);

		intent = getIntent();
		// Without the "comment" extra, every product field keeps its "" default.
		bundle = intent.getBundleExtra("comment");
		if (bundle != null) {
			productName = (String) bundle.get("productName");
			productId = (String) bundle.get("productId");
			bankId = (String) bundle.get("bankId");
			productType = (String) bundle.get("productType");
			linkphone = (String) bundle.get("linkphone");
		}
		initView();
		initValue();
		initListener();
	}

	private void initView() {
		initTopView();
		tv_title.setText(getResources().getString(R.string.contact_me));
		btn_right.setVisibility(View.GONE);
		btnReChoise = (Button) findViewById(R.id.contact_me_choise);
		btnGetAuthCard = (Button) findViewById(R.id.contact_me_auth_card);
		btnSubmit = (Button) findViewById(R.id.contact_me_submit);
		contactMeMoney = (EditText) findViewById(R.id.contact_me_money);
		contactMeName = (EditText) findViewById(R.id.contact_me_name);
		contactMePhone = (EditText) findViewById(R.id.contact_me_phone);
		contactMeInput = (EditText) findViewById(R.id.contact_me_input);
		contactMeWx = (EditText) findViewById(R.id.contact_me_wx);
		contactMeQq = (EditText) findViewById(R.id.contact_me_qq);
		contactMeProduct = (TextView) findViewById(R.id.contact_me_product);
		tvContactJetitle = (TextView) findViewById(R.id.tv_contact_jetitle);
	}

	private void initValue() {
		contactMeProduct.setText(productName);
		// Treats null, empty and the literal text "null" alike as no stored login number.
		if (!(null == Session.loginMobile || "".equals(Session.loginMobile) || "null"
				.equals(Session.loginMobile))) {
			contactMePhone.setText(Session.loginMobile);
			if (Utils.isMobileNO(Session.loginMobile)) {
				btnGetAuthCard.setEnabled(true);
			} else {
				btnGetAuthCard.setEnabled(false);
			}
		}
		// Only types 101, 102 and 201 change the amount title and hint. Any other type keeps the
		// layout's own text.
		if (Constant.PRODUCT_TYPE_101.equals(productType)) {
			tvContactJetitle.setText(getString(R.string.deposit_str));
			contactMeMoney.setHint(getString(R.string.input_deposit_money));
		} else if (Constant.PRODUCT_TYPE_102.equals(productType)) {
			tvContactJetitle.setText(getString(R.string.loan_str));
			contactMeMoney.setHint(getString(R.string.input_loan_money));
		} else if (Constant.PRODUCT_TYPE_201.equals(productType)) {
			tvContactJetitle.setText(getString(R.string.finac_str));
			contactMeMoney.setHint(getString(R.string.input_financ_money));
		}
	}

	private void initListener() {
		btnReChoise.setOnClickListener(this);
		btnGetAuthCard.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		contactMePhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// While a countdown runs, typing must not enable the button early, because the
				// countdown alone controls it until it ends.
				if (countDownThread != null && countDownThread.isAlive()) {
					return;
				}
				if (Utils.isMobileNO(s.toString())) {// 校验手机号码是否合法
					btnGetAuthCard.setEnabled(true);
				} else {
					btnGetAuthCard.setEnabled(false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.contact_me_choise:
			// Goes back to MainActivity with CLEAR_TOP and selectIndex 2, then closes this form.
			intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("selectIndex", 2);
			intent.setClass(ContactMeActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.contact_me_auth_card:
			// Only emptiness is checked here. Phone validity is already enforced by the button's
			// enabled state.
			if (!StringUtil.isEmpty(contactMePhone.getText().toString())) {
				// The code is made on the device and stored with the phone as typed at this
				// moment. The later submit check compares against both.
				mCheckCode = Utils.genCheckCode();
				mCheckPhone = contactMePhone.getText().toString();
				showLoadingDlg(getResources().getString(R.string.waig_dlg));
				interfaceParam.callSaveSms(contactMePhone.getText().toString(), mCheckCode,
						RuntimeConfig.RB.getString("sms_phone_val"), affiliateBank, mHandler);
			}
			break;
		case R.id.contact_me_submit:// 提交预约
			financAmt = contactMeMoney.getText().toString();
			custName = contactMeName.getText().toString();
			custPhone = contactMePhone.getText().toString();
			custWx = contactMeWx.getText().toString();
			custQq = contactMeQq.getText().toString();
			// Removes all whitespace, so "1 2 3 4" becomes "1234".
			valiCode = contactMeInput.getText().toString().replaceAll("\\s*", "");
			if (Utils.IsNullOrEmpty(financAmt)) {
				MyDirectToast.show(this, 3,
						getString(R.string.input_financ_money));
			} else if (Utils.IsNullOrEmpty(custName)) {
				MyDirectToast.show(this, 3,
						getString(R.string.input_xm));
			} else if (Utils.IsNullOrEmpty(custPhone)) {
				MyDirectToast.show(this, 3,
						getString(R.string.login_et_user));
			} else if (Utils.IsNullOrEmpty(valiCode)) {
				MyDirectToast.show(this, 3,
						getString(R.string.auth_code));
			} else if (!mCheckCode.equals(valiCode) || !custPhone.equals(mCheckPhone)) {
				MyDirectToast.show(this, 3,
						getString(R.string.ps_auth_code));
			} else {
				showLoadingDlg(getResources().getString(R.string.waig_dlg));
				interfaceParam.callSaveReservation(productId, financAmt, custName,
						custPhone, custWx, custQq, mHandler);
			}
			break;
		// The confirmation dialog's button. showToast registers this activity as its click
		// listener.
		case R.id.sure:
			if (null != dialog) {
				dialog.dismiss();
			}
			finish();
			break;
		default:
			break;
		}
	}

	private void toSendSMS() {
		// mHandler dismisses the loading dialog on every message, so the first countdown tick
		// closes it.
		showLoadingDlg(getResources().getString(R.string.waig_dlg));
		// Counts 120 down to 0 and posts one UPD_CHECK_CODE message per second, 121 in all. On the
		// last message isAble is true.
		countDownThread = new Thread() {
			@Override
			public void run() {
				boolean isAble = false;
				int count = 120;
				String btnValue = "";
				do {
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
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						// Returning on interrupt lets onDestroy end the countdown at once.
						return;
					}
				} while (count >= 0);
			}
		};
		countDownThread.start();
	}

	@Override
	protected void onDestroy() {
		if (countDownThread != null) {
			countDownThread.interrupt();
		}
		// Passing null removes every pending callback and message of mHandler, so no tick or reply
		// arrives after destruction.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Runs for every message type, including each countdown tick, so any open loading
			// dialog closes here.
			dmissLoadingDlg();
			switch (msg.what) {
			case SEND_CHECK_CODE:
				Bundle result = Utils.replyBundle(msg.obj);
				// For any other result code nothing is shown and no countdown starts, so the
				// button stays usable for another try.
				if ("0000".equals(result.getString("resultCode"))) {
					toSendSMS();
				}
				break;

			case UPD_CHECK_CODE:
				if (msg.obj != null) {
					Bundle b = (Bundle) msg.obj;
					String btnValue = b.getString("btnValue");
					boolean isAble = b.getBoolean("isAble");
					// Expiry empties the expected code, which makes the submit check fail until a
					// new code is requested.
					if (isAble) {
						mCheckCode = "";
					}
					// On the last tick the button is enabled whatever the phone field holds at
					// that moment.
					btnGetAuthCard.setEnabled(isAble);
					btnGetAuthCard.setText(btnValue);
				}

				break;
			case SAVE_NEED_INFO:
				if (null != msg.obj) {
					Bundle bundle = Utils.replyBundle(msg.obj);
					String resultCode = bundle.getString("resultCode");
					// A reply other than "0000" only closes the loading dialog, which happened at
					// the top of handleMessage.
					if ("0000".equals(resultCode)) {
						showToast();
						dismissDialog();
					}
				}
				break;
			default:
				break;
			}
		};
	};

	private void showToast() {
		// Touching outside or pressing back cancels the dialog, and onCancel then finishes the
		// activity. The sure button takes the same path through onClick.
		dialog = new Dialog(ContactMeActivity.this, R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.sumbit_toast);
		TextView tvContactYou = (TextView) dialog
				.findViewById(R.id.tv_contact_you);
		// Financing products of type 201 get the contact_you text, and every other type gets
		// contact_you_two.
		if (Constant.PRODUCT_TYPE_201.equals(productType)) {
			tvContactYou.setText(getResources().getString(R.string.contact_you));
		} else {
			tvContactYou.setText(getResources().getString(
					R.string.contact_you_two));
		}
		RelativeLayout rlt_title = (RelativeLayout) dialog
				.findViewById(R.id.rlt_top);
		// The dialog's title bar takes its color from ParamCommon.getColorValue.
		rlt_title.setBackgroundColor(getResources().getColor(
				ParamCommon.getColorValue(this)));
		Button btnSureButton = (Button) dialog.findViewById(R.id.sure);
		btnSureButton.setOnClickListener(this);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * Message 0, sent by dismissDialog, closes the confirmation dialog and the activity.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (null != dialog) {
					dialog.dismiss();
				}
				finish();
				break;

			default:
				break;
			}
		};
	};

	private void dismissDialog() {
		new Thread() {
			@Override
			public void run() {
				// dismissDialog is called right after showToast has assigned dialog, so after 3000
				// ms the close message is sent unless the thread is interrupted during the sleep.
				if (null != dialog) {
					try {
						Thread.sleep(3000);
						handler.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
}
