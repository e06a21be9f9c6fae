/*
 * Registers a new customer by phone number, SMS code and password. Sending a code first asks the
 * server whether the number already belongs to a customer; only a reply with an empty custNo
 * generates a code and sends it, and a successful send starts a 120-second countdown on the send
 * button. The register button checks the fields in a fixed order and then submits them on a worker
 * thread. Each server call runs on its own thread and reports to mHandler, which updates the UI,
 * fills Session after a successful registration and opens the success screen. The password field
 * uses the app's ShowKeyBoak keyboard in place of the system one.
 */
package net.norriria.activity.operation;

import android.app.Activity;
import android.content.Context;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import global.RuntimeConfig;
import global.Session;

import net.norriria.activity.R;
import net.norriria.activity.home.MainActivity;
import net.norriria.base.BaseActivity;
import net.norriria.common.MyApplication;
import net.norriria.common.ShowKeyBoak;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.Constant;
import net.norriria.utils.Utils;
import net.norriria.view.EmailAutoCompleteTextView;
import net.norriria.view.MyDirectToast;
import net.norriria.vo.M0001VO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面<br>
 * 
 */
public class RegisterActivity extends BaseActivity {
	// 注册
	public final static int Register = 10;
	public final static int UPD_CHECK_CODE = 2; // 更新短信验证码
	private CheckBox cb_isagree;// 同意用户协议
	private TextView investment_agreement;
	public static final String TAG = "RegisterActivity";
	private long firstTime = 0;
	private Button btnRegister;
	private Button btn_send_code;
	private EditText etPhone; // 注册
	private EditText etPass;
	private EditText et_reg_vcode;
	private Button register_pass;
	private EmailAutoCompleteTextView register_email;
	private EditText registerYaoqing;
	// 短信验证
	private String mCheckCode = "";
	// 短信验证码输入
	private String valCode;
	private String registPass;
	private String registPhone;
	private String registYqm;

	private String seacondPss;
	// 跳转的意图
	private Intent intent;
	private Bundle bundle;

	private Context ctx;
	private Activity act;
	InputMethodManager imm;
	// 输入密码键盘
	private ShowKeyBoak showKeyBoak;
	// 密码强度
	private TextView weak, medium, strong;
	/**
	 * 1 while the password is masked, 0 while it is shown; the eye button flips it.
	 */
	private int passi = 1;
	private String email;
	/**
	 * Volatile because the countdown thread polls it while onDestroy sets it on the UI thread.
	 */
	private volatile boolean destroyed = false;
	InterfaceParam interfaceParam = new InterfaceParam();
	/**
	 * Handles every server reply and countdown tick on the UI thread; each message first dismisses
	 * the loading dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			/** 取消加载动画 **/
			dmissLoadingDlg();
			switch (msg.what) {
			case UPD_CHECK_CODE:
				if (null != msg.obj) {
					Bundle b = (Bundle) msg.obj;
					String btnValue = b.getString("btnValue");
					boolean isAble = b.getBoolean("isAble");
					if (isAble) {
						mCheckCode = "";
					}
					btn_send_code.setEnabled(isAble);
					btn_send_code.setText(btnValue);
				}
				break;

			// Drops the reference to the custom keyboard; mHandler is handed to each ShowKeyBoak
			// created in the password touch listener.
			case 100: // 隐藏密码框界面
				showKeyBoak = null;
				break;

			case R.id.handle_register:	// 注册完成后进入注册成功页面
				if (null != msg.obj) {
					try {
						intent = new Intent();
						String b = (String) msg.obj;
						JSONObject jarryToJob = new JSONObject(b);
						// On "0000" the new customer counts as logged in. Session gets the
						// returned custNo, the phone and default name, cert and rate values; the
						// login data is stored, a message-center entry is sent, and the success
						// screen receives the phone and password before this screen finishes. Any
						// other result shows the server's result_description.
						if ("0000".equals(jarryToJob.getString("result_no"))) {
							Session.custNo = jarryToJob.getString("custNo");
							Session.isLogin = true;
							Session.loginMobile = registPhone;
							Session.custName = "";
							Session.custCertNo = "";
							Session.custRate = "1";
							M0001VO info = new M0001VO();
							info.setContactMobile(registPhone);
							info.setCustNo(Session.custNo);
							info.setCustName("");
							setLoginData(RegisterActivity.this, info);
							saveMsgCenter();
							Session.saveClickRate("", "4");
							intent.putExtra("registPass", registPass);
							intent.putExtra("registPhone", registPhone);
							intent.setClass(RegisterActivity.this, RegisterSussActivity.class);
							startActivity(intent);
							finish();
						} else {
							MyDirectToast.show(RegisterActivity.this,
									1,
									jarryToJob.getString("result_description"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				break;

			// Only a result_no of "0000" starts the countdown; a parse error or any other result
			// shows the failure toast.
			case R.id.handle_savesms:
				boolean sent = false;
				if (null != msg.obj) {
					try {
						String b = (String) msg.obj;
						JSONObject datajson = new JSONObject(b);
						if ("0000".equals(datajson.getString("result_no"))) {
							sent = true;
							toSendSMS(); // 短信验证界面
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (!sent) {
					MyDirectToast.show(RegisterActivity.this, 3,
							getResources().getString(R.string.get_auth_code_t));
				}
				break;
			case R.id.handle_querycustomer:
				if (null != msg.obj) {
					try {
						String b = (String) msg.obj;
						JSONObject datajson = new JSONObject(b);
						// An empty custNo means the number is not registered yet, so a code is
						// generated and sent; otherwise the user is told the phone already exists.
						// Because custNo is read with getString, a reply without that key ends in
						// the JSONException catch and shows nothing.
						if (Utils.isEmpty(datajson.getString("custNo"))) {
							mCheckCode = Utils.genCheckCode();
							sendSms();
						} else {
							MyDirectToast.show(RegisterActivity.this, 3,
									getResources().getString(R.string.phone_exist));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		ctx = this;
		act = this;
		// 保存Activity
		MyApplication.getInstance().addActivity(this);
		initView();
		initListener();
		// Kept for the password field's touch listener, which must hide the system keyboard.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private void initView() {
		initTopView();
		tv_title.setText(getResources().getString(R.string.rigester));
		etPhone = (EditText) findViewById(R.id.register_et_user);
		etPass = (EditText) findViewById(R.id.register_et_pass);
		et_reg_vcode = (EditText) findViewById(R.id.et_reg_vcode);
		registerYaoqing = (EditText) findViewById(R.id.register_yaoqing);
		btnRegister = (Button) findViewById(R.id.register_btn_register);
		btn_send_code = (Button) findViewById(R.id.btn_send_code);
		investment_agreement = (TextView) findViewById(R.id.investment_agreement);
		cb_isagree = (CheckBox) findViewById(R.id.cb_isagree);
		register_pass = (Button) findViewById(R.id.register_pass);
		register_email = (EmailAutoCompleteTextView) findViewById(R.id.register_email);
	}

	/** 页面类监听器 **/
	private void initListener() {
		register_pass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (passi == 1) {
					etPass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD );
					register_pass
							.setBackgroundResource(R.drawable.ll_eye_password_see);
					passi = 0;
				} else if (passi == 0) {
					etPass.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					register_pass
							.setBackgroundResource(R.drawable.ll_eye_password_hidden);
					passi = 1;
				}
			}
		});

		// Touching the phone or email field closes the custom password keyboard, then forwards the
		// event by hand; returning true marks the touch as consumed.
		etPhone.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (showKeyBoak != null) {
					showKeyBoak.hideBoard();
					showKeyBoak = null;
				}
				etPhone.onTouchEvent(event);
				return true;
			}
		});

		etPass.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The system keyboard is hidden and the input type is set to TYPE_NULL while the
				// touch is forwarded, so the cursor moves without the system keyboard opening. The
				// saved type is then restored so the masking state is kept.
				imm.hideSoftInputFromWindow(etPass.getWindowToken(), 0);
				int inputback = etPass.getInputType();
				etPass.setInputType(InputType.TYPE_NULL);
				etPass.onTouchEvent(event);
				etPass.setInputType(inputback);
				// One custom keyboard is reused while it is shown; getSelection hands it the
				// password field.
				if (showKeyBoak == null) {
					showKeyBoak = new ShowKeyBoak(act, mHandler);
					showKeyBoak.initView();
				}
				showKeyBoak.getSelection(etPass);
				return true;
			}
		});

		register_email.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (showKeyBoak != null) {
					showKeyBoak.hideBoard();
					showKeyBoak = null;
				}
				register_email.onTouchEvent(event);
				return true;
			}
		});

		investment_agreement.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the agreement screen with "agreement" set to "3" inside a Bundle
						// stored under the key "bundle".
						intent = new Intent(RegisterActivity.this, net.norriria.activity.set.Agreement.class);
						bundle = new Bundle();
						bundle.putString("agreement", "3");
						intent.putExtra("bundle", bundle);
						startActivity(intent);
					}
				});

		btn_send_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The number must pass the empty and mobile-format checks before isReg runs; no
				// code is sent until the existence query returns.
				registPhone = etPhone.getText().toString();
				if (Utils.IsNullOrEmpty(registPhone)) {
					MyDirectToast.show(RegisterActivity.this, 3,
							getResources().getString(R.string.login_et_user));
				} else if (!Utils.isMobileNO(registPhone)) {
					MyDirectToast.show(RegisterActivity.this, 3,
							getResources().getString(R.string.input_phone_ok));
				} else {
					isReg();
				}
			}
		});

		/** 注册 * */
		btnRegister.setOnClickListener(new View.OnClickListener() {
			/** 点击事件 **/
			@Override
			public void onClick(View v) {

				registPhone = etPhone.getText().toString();
				registPass = etPass.getText().toString().trim();
				valCode = et_reg_vcode.getText().toString().trim();
				email = register_email.getText().toString().trim();
				registYqm = registerYaoqing.getText().toString().trim();
				// Checks stop at the first failure: phone empty, phone format, code empty, code
				// mismatch, password empty, password shorter than 6, agreement unchecked. Example:
				// with code 1234 sent and 1234 typed, the password 12345 fails the length check
				// and nothing is submitted.
				if (Utils.IsNullOrEmpty(registPhone)) {
					MyDirectToast.show(RegisterActivity.this, 3,
							getResources().getString(R.string.login_et_user));
				} else if (!Utils.isMobileNO(registPhone)) {
					MyDirectToast.show(RegisterActivity.this, 3, "请输入正确的手机号码！");
				} else {
					// Clears the phone field's background once the number passes both checks.
					etPhone.setBackgroundDrawable(null);
					if (Utils.IsNullOrEmpty(valCode)) {
						MyDirectToast.show(RegisterActivity.this,
								3,
								getResources().getString(
										R.string.input_note_auth_card));
					} else if (!mCheckCode.equals(valCode)) {
						Log.i("mCheckCode", "check code mismatch");
						MyDirectToast.show(RegisterActivity.this, 3,
								"请输入正确的短信验证码");
					} else if (Utils.IsNullOrEmpty(registPass)) {
						MyDirectToast.show(RegisterActivity.this, 3,
								getResources().getString(R.string.err_pwd));
					} else if ("".equals(registPass)) {
						MyDirectToast.show(RegisterActivity.this, 3,
								getResources().getString(R.string.err_pwd));
					} else if (registPass.length() < 6) {
						MyDirectToast.show(RegisterActivity.this, 3,
								getResources().getString(R.string.srlwmm));
					} else if (!cb_isagree.isChecked()) {
						MyDirectToast.show(RegisterActivity.this, 3,
								"请同意用户协议");
					} else {
						toReg();
					}
				}
			}
		});

	}

	// 调用查询客户是否注册接口
	private void isReg() {
		showLoadingDlg(getResources().getString(R.string.waig_dlg));
		new Thread() {
			public void run() {
				interfaceParam.callQueryCustomer(registPhone, mHandler);
			}
		}.start();
	}

	/**
	 * 短信验证界面<br>
	 * 更新短信验证码界面倒计时
	 */
	private void toSendSMS() {
		new Thread() {
			public void run() {
				// Sends 121 ticks, one per second, from 120 down to 0. The last tick re-enables
				// the button and clears mCheckCode, and the destroyed flag ends the loop early
				// after the current sleep.
				int count = 120;
				// 倒计时子循环，每个1秒更新一次
				boolean isAble;
				String btnValue;
				do {
					if (count <= 0) {
						isAble = true;
					} else {
						isAble = false;
					}
					if (!isAble) {
						btnValue = count + "秒后重发";
					} else {
						btnValue = "重新发送";
					}
					Bundle b = new Bundle();
					b.putBoolean("isAble", isAble);
					b.putString("btnValue", btnValue);
					mHandler.sendMessage(mHandler.obtainMessage(UPD_CHECK_CODE,
							b));
					count--; // 计数
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} while (count >= 0 && !destroyed);
			};
		}.start();
	}

	/**
	 * 启动发送短信线程
	 */
	private void sendSms() {
		showLoadingDlg(getResources().getString(R.string.waig_dlg));
		new Thread() {
			@Override
			public void run() {
				// Uses the registration SMS type; the reply arrives as R.id.handle_savesms.
				String smsType = RuntimeConfig.RB.getString("sms_reg");
				interfaceParam.callSaveSms(registPhone, mCheckCode, smsType,
						affiliateBank, mHandler);
			}
		}.start();
	}

	/**
	 * 发送消息推送
	 */
	private void saveMsgCenter() {
		showLoadingDlg(getResources().getString(R.string.waig_dlg));
		new Thread() {
			@Override
			public void run() {

				interfaceParam
						.callSaveMsgCenter(
								Session.custNo,
								getResources().getString(R.string.msg_reg_finsh),
								getResources().getString(
										R.string.msg_reg_finsh_cont),
								Constant.MSG_CENTER_TYPE_1, affiliateBank,
								mHandler);
			}
		}.start();
		// Runs right after the thread starts, not when the reply comes back, so the dialog shown
		// above closes at once.
		dmissLoadingDlg();
	}

	

	@Override
	protected void onPause() {
		// The custom keyboard is closed and dropped whenever the screen pauses, so the next touch
		// on the password field builds a new one.
		if (showKeyBoak != null) {
			showKeyBoak.hideBoard();
			// 置空
			showKeyBoak = null;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		// Removes queued countdown ticks so none are handled after destruction.
		mHandler.removeMessages(UPD_CHECK_CODE);
		super.onDestroy();
	}

	/**
	 * 监听后退按钮<br>
	 * 密码键盘显示时先关闭键盘<br>
	 * 未登录时关闭本页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the custom keyboard if it is open. Otherwise, when not logged in, it
		// returns to MainActivity unless Session.toOpenActivity is set, clears Session.data and
		// finishes; when logged in, the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (showKeyBoak != null) {
				showKeyBoak.hideBoard();
				// 置空
				showKeyBoak = null;
				return true;
			} else {
				if (!Session.isLogin) {
					if (Utils.IsNullOrEmpty(Session.toOpenActivity)) {
						intent = new Intent();
						intent.setClass(this, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}

					Session.data = null;
					finish();
					return true;
				}
			}

		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 执行注册
	 */
	private void toReg() {
		showLoadingDlg(getResources().getString(R.string.waig_dlg));
		new Thread() {
			@Override
			public void run() {
				// Submits the phone, password, an empty third argument, "9", affiliateBank, the
				// issue sign from RuntimeConfig.RB, the email and registYqm; the reply arrives as
				// R.id.handle_register.
				interfaceParam.register(registPhone, registPass, "", "9",
						affiliateBank, RuntimeConfig.RB.getString("issue_sign"),
						email, registYqm, mHandler);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

	}

	/** 点击空白区域，键盘消失 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumes reach here; they hide the system keyboard for
		// the focused view.
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (focus != null) {
			inputMethodManager.hideSoftInputFromWindow(focus
					.getWindowToken(), 0);
		}
		return super.onTouchEvent(event);
	}
}
