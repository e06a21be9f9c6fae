package net.norriria.activity.operation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import global.Session;

import net.norriria.activity.R;
import net.norriria.activity.home.MainActivity;
import net.norriria.activity.mine.GeneratorLockActivity;
import net.norriria.base.BaseActivity;
import net.norriria.common.MyApplication;
import net.norriria.common.ShowKeyBoak;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;

/**
 * Screen shown after registration. It takes the phone and password from the launching intent, and
 * its finish button sets the pay password typed in its two fields, or, with both empty, either opens
 * the activity waiting in Session.toOpenActivity or goes on to gesture lock setup.
 */
public class RegisterSussActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btn_finish;
	private EditText edt_pwd, edt_repwd;
	private Intent intent;
	private ShowKeyBoak showKeyBoak;
	InputMethodManager imm;
	private String phone, pwd;
	InterfaceParam interfaceParam = new InterfaceParam();
	String payPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		intent = getIntent();
		if (intent!=null) {
			phone = intent.getStringExtra("registPhone");
			pwd = intent.getStringExtra("registPass");
		}
		Log.i("registPhone",phone);
		setContentView(R.layout.register_success);
		initView();
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	private long firstTime = 0;
	private void initView() {
		initTopView();
		llt_left.setVisibility(View.GONE);
		tv_title.setText("注册");
		edt_pwd = (EditText) findViewById(R.id.edt_pwd);
		edt_repwd = (EditText) findViewById(R.id.edt_repwd);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(this);

		edt_pwd.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The EditText handles the touch while its input type is TYPE_NULL, so the cursor
				// moves without raising the system keyboard. ShowKeyBoak is shown in its place.
				int inputback = edt_pwd.getInputType(); // backup the input type

				edt_pwd.setInputType(InputType.TYPE_NULL); // disable soft input
				edt_pwd.onTouchEvent(event); // call native handler

				edt_pwd.setInputType(inputback); // restore input type

				// One ShowKeyBoak is built lazily and shared by both fields. Message 100 clears
				// it, so the next touch builds a fresh one.
				if (null == showKeyBoak) {
					showKeyBoak = new ShowKeyBoak(RegisterSussActivity.this,
							mHandler);
					showKeyBoak.initView();
				}
				showKeyBoak.getSelection(edt_pwd);

				return true; // should consume the event
			}
		});
		edt_repwd.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The system keyboard is hidden first, and the field handles the touch while its
				// input type is TYPE_NULL, so the system keyboard is not raised.
				imm.hideSoftInputFromWindow(edt_repwd.getWindowToken(), 0);
				int inputback = edt_repwd.getInputType(); // backup the input
															// type

				edt_repwd.setInputType(InputType.TYPE_NULL); // disable soft
															// input

				edt_repwd.onTouchEvent(event); // call native handler

				edt_repwd.setInputType(inputback); // restore input type

				if (null == showKeyBoak) {
					showKeyBoak = new ShowKeyBoak(RegisterSussActivity.this,
							mHandler);
					showKeyBoak.initView();
				}
				showKeyBoak.getSelection(edt_repwd);

				return true; // should consume the event
			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.btn_finish:
			payPwd = edt_pwd.getText().toString().trim();
			String repwd = edt_repwd.getText().toString().trim();
			// Navigation goes through mHandler so it runs in handleMessage after dmissLoadingDlg,
			// like every other message here.
			if ("".equals(payPwd) && "".equals(repwd)) {
				mHandler.obtainMessage(1, "").sendToTarget();
			} else if (payPwd.length() < 6) {
				MyDirectToast.show(this, 3, getResources().getString(R.string.p_six_zfmm));
			} else if (!payPwd.equals(repwd)) {
				MyDirectToast.show(this, 3, getResources().getString(R.string.mmbyz));
			} else if (payPwd.equals(pwd)) {
				MyDirectToast.show(this, 3, getResources().getString(R.string.mmbnyz));
			} else {
				showLoadingDlg(getResources().getString(R.string.waig_dlg));
				interfaceParam.callUpdateCustomer("3", Session.custNo, "", "", "",
						affiliateBank, "", "", payPwd, mHandler);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Every message dismisses the loading dialog first. The handled codes are handle_updatecustomer
	 * (the pay password's result, "0000" means success), 100 (keyboard closed) and 1 (leave this screen).
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			dmissLoadingDlg();
			switch (msg.what) {

			case R.id.handle_updatecustomer:
				Bundle data = Utils.replyBundle(msg.obj);
				if ("0000".equals(data.getString("resultCode"))) {
					MyDirectToast.show(RegisterSussActivity.this,
							3, "支付密码设置成功!");
					startActivity(new Intent(RegisterSussActivity.this, MainActivity.class));
				}
				break;
			case 100:

				showKeyBoak = null;

				break;
			case 1:
				intent = new Intent();
				// A pending target in Session is used once and then set to null. Later passes
				// without a target fall through to gesture lock setup.
				if (!Utils.IsNullOrEmpty(Session.toOpenActivity)) {
					Bundle bundle = new Bundle();
					bundle.putString("hha", "hha");
					intent.putExtra("bundle", bundle);
					intent.setClass(RegisterSussActivity.this,
							Session.toOpenActivity);
					if (Session.toOpenActivity.toString().equals(
							MainActivity.class.toString())) {
						intent.putExtra("selectIndex", 2);
					}

					// CLEAR_TOP brings an existing instance of the target forward and removes the
					// activities above it.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Session.toOpenActivity = null;
					startActivity(intent);

				} else {
					Bundle bundle = new Bundle();
					intent = new Intent();
					bundle.putString("guestureType", "5");
					intent.putExtra("registerInfo", bundle);
					intent.putExtra("locktype", 4);
					intent.setClass(RegisterSussActivity.this,
							GeneratorLockActivity.class);
					startActivity(intent);

				}
				// Runs in both branches, so pressing back on the next screen does not return here.
				finish();
				break;

			default:
				break;
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 退出键
			long secondTime = System.currentTimeMillis();
			// Two back presses within 2000 ms exit the app. firstTime starts at 0, so the first
			// press always shows the toast and is consumed. A second press 1500 ms later calls
			// exit().
			if (secondTime - firstTime > 2000) {
				MyDirectToast.show(this, 3, getResources()
						.getString(R.string.exis_app));
				firstTime = secondTime;
				return true;
			} else {
				// After exit() the key still reaches super.onKeyDown.
				MyApplication.getInstance().exit();
			}

		}
		return super.onKeyDown(keyCode, event);
	}
}
