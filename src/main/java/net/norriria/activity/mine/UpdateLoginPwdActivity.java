/*
 * Changes the login password (type "1") or the payment password (type "2") in two network steps
 * before moving to a code-entry screen. Pressing next strips whitespace from the three fields and
 * checks them. It then verifies the current password through interfaceParam.login on a worker
 * thread. A "0000" reply makes mHandler generate a check code and send it by SMS through
 * callSaveSms. A second "0000" opens LoginPwdSendCodeActivity with the old password, new password,
 * code and type. The password fields open a custom ShowKeyBoak keyboard instead of the system one,
 * and the new-password field shows a live strength label.
 */
package net.norriria.activity.mine;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import global.RuntimeConfig;
import global.Session;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import net.norriria.common.MyApplication;
import net.norriria.common.ShowKeyBoak;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description：修改登录密码/支付密码处理类
 */
public class UpdateLoginPwdActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Only one of weak, medium and strong has text and is selected at a time; an empty or unrated
	 * password clears all three.
	 */
	private TextView tv_current, tv_new, weak, medium, strong;
	private Button next;
	private CheckBox setUpPwd;
	private EditText current_pwd, new_pwd, etAffirmPass;// 当前密码，新登录密码，确认密码
	/**
	 * Read from the "type" extra. It picks the labels and hints, the login call arguments, the SMS
	 * template and the next screen's mode.
	 */
	private String type = "";// 1 是修改登录密码 2 是支付密码
	private Intent intent;
	private Bundle bundle;
	private ProgressDialog mWaitDlg = null;
	private String pwd = "";
	private String newPwd = "";
	/**
	 * Created locally once the current password is accepted. The same code is sent by SMS and
	 * passed to the next screen, so it must be set before sendSms runs.
	 */
	private String mCheckCode = "";// 验证码

	InputMethodManager imm;

	/**
	 * Built lazily on the first touch of a password field. Null means no custom keyboard is
	 * showing, which onKeyDown and onPause rely on.
	 */
	private ShowKeyBoak showKeyBoak;

	InterfaceParam interfaceParam = new InterfaceParam();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.update_loginpwd);
		intent = getIntent();
		if (intent != null) {
			type = intent.getStringExtra("type");
		}
		initView();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private void initView() {
		this.initTopView();

		tv_title.setText(getResources().getString(R.string.update_loginpwd));
		current_pwd = (EditText) this.findViewById(R.id.current_pwd);

		new_pwd = (EditText) this.findViewById(R.id.new_pwd);

		tv_current = (TextView) this.findViewById(R.id.tv_current);
		tv_new = (TextView) this.findViewById(R.id.tv_new);
		setUpPwd = (CheckBox) this.findViewById(R.id.setUpPwd);
		next = (Button) this.findViewById(R.id.next);
		weak = (TextView) this.findViewById(R.id.weak);
		medium = (TextView) this.findViewById(R.id.medium);
		strong = (TextView) this.findViewById(R.id.strong);
		etAffirmPass = (EditText) this.findViewById(R.id.affirm_pass);

		next.setOnClickListener(this);

		if (!type.equals("")) {
			if (type.equals("1")) {
				tv_current.setText(getResources()
						.getString(R.string.current_pwd));
				tv_new.setText(getResources().getString(R.string.new_pwd));
				current_pwd.setHint(getResources().getString(
						R.string.input_loginpwd));
				new_pwd.setHint(getResources().getString(
						R.string.input_new_loginpwd));
			} else if (type.equals("2")) {
				tv_current.setText(getResources().getString(R.string.pay_pwd));
				tv_new.setText(getResources().getString(R.string.new_pwd));
				current_pwd.setHint(getResources().getString(
						R.string.input_paypwd));
				new_pwd.setHint(getResources().getString(
						R.string.input_new_paypwd));
			}
		}

		setUpPwd
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// Checking the box switches both the new and current fields to one
							// input type, and unchecking it switches them back to another. Each
							// switch moves the cursor to the end so editing continues after the
							// last character. The confirm field is not switched.
							new_pwd.setInputType(144);
							Editable etable = new_pwd.getText();
							Selection.setSelection(etable, etable.length());

							current_pwd.setInputType(144);
							Editable e = current_pwd.getText();
							Selection.setSelection(e, e.length());
						} else {
							new_pwd.setInputType(129);
							Editable etable = new_pwd.getText();
							Selection.setSelection(etable, etable.length());

							current_pwd.setInputType(129);
							Editable e = current_pwd.getText();
							Selection.setSelection(e, e.length());
						}
					}
				});

		// 当前密码
		current_pwd.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The input type is set to 0 while the EditText handles the touch, so the cursor
				// still moves but the system keyboard does not open. The saved type is then
				// restored so the show/hide choice is kept.
				int inputback = current_pwd.getInputType(); // backup the input
															// type
				current_pwd.setInputType(0); // disable soft input
				current_pwd.onTouchEvent(event); // call native handler
				current_pwd.setInputType(inputback); // restore input type
				// One keyboard instance is shared by all three fields. getSelection points it at
				// whichever field was touched last.
				if (showKeyBoak == null) {
					showKeyBoak = new ShowKeyBoak(UpdateLoginPwdActivity.this,
							mHandler);
					showKeyBoak.initView();
				}
				showKeyBoak.getSelection(current_pwd);
				// Returning true consumes the event, so the default handling that would raise the
				// system keyboard never runs.
				return true; // consume touch even
			}
		});
		// 新密码
		new_pwd.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int inputback = new_pwd.getInputType(); // backup the input
														// type
				new_pwd.setInputType(0); // disable soft input
				new_pwd.onTouchEvent(event); // call native handler
				new_pwd.setInputType(inputback); // restore input type
				if (showKeyBoak == null) {
					showKeyBoak = new ShowKeyBoak(UpdateLoginPwdActivity.this,
							mHandler);
					showKeyBoak.initView();
				}
				showKeyBoak.getSelection(new_pwd);
				return true; // consume touch even
			}
		});
		etAffirmPass.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int inputback = etAffirmPass.getInputType(); // backup the input
				// type
				etAffirmPass.setInputType(0); // disable soft input
				etAffirmPass.onTouchEvent(event); // call native handler
				etAffirmPass.setInputType(inputback); // restore input type
				if (showKeyBoak == null) {
					showKeyBoak = new ShowKeyBoak(UpdateLoginPwdActivity.this,
							mHandler);
					showKeyBoak.initView();
				}
				showKeyBoak.getSelection(etAffirmPass);
				return true; // consume touch even
			}
		});
		// 密码强弱
		new_pwd.addTextChangedListener(new TextWatcher() {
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
				// The score bands are 0–59 weak, 60–89 medium and 90 or more strong. For example,
				// a score of 75 shows only the medium label. An empty field, or a negative score,
				// falls to the last branch and clears all labels.
				int strongth = Utils.pwdStrongth(s.toString());
				if (strongth >= 0 && strongth < 60
						&& !Utils.IsNullOrEmpty(s.toString())) {// 弱
					weak.setText(getResources().getString(R.string.ruo_str));
					medium.setText("");
					strong.setText("");
					weak.setSelected(true);
					medium.setSelected(false);
					strong.setSelected(false);
				} else if (strongth >= 60 && strongth < 90) {// 中
					weak.setText("");
					medium.setText(getResources()
							.getString(R.string.zhong_str));
					strong.setText("");
					weak.setSelected(false);
					medium.setSelected(true);
					strong.setSelected(false);
				} else if (strongth >= 90) {// 强
					weak.setText("");
					medium.setText("");
					strong.setText(getResources()
							.getString(R.string.qiang_str));
					weak.setSelected(false);
					medium.setSelected(false);
					strong.setSelected(true);
				} else {
					weak.setText("");
					medium.setText("");
					strong.setText("");
					weak.setSelected(false);
					medium.setSelected(false);
					strong.setSelected(false);
				}
			}
		});

	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every reply first dismisses the loading dialog, because each of the two network
			// steps shows one before it starts.
			dmissLoadingDlg();
			switch (msg.what) {
			case R.id.handle_login: // 核对密码
				if (msg.obj != null) {
					try {
						String json = (String) msg.obj;
						JSONObject jarryToJob = new JSONObject(json);
						String result_no = jarryToJob.getString("result_no");
						if ("0000".equals(result_no)) {
							// A new code is generated on each successful password check, so
							// pressing next again replaces the code from the earlier attempt.
							mCheckCode = Utils.genCheckCode();
							sendSms();
						} else {
							String result_description = jarryToJob
									.getString("result_description");
							MyDirectToast.show(UpdateLoginPwdActivity.this, 3,
									result_description);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.handle_savesms: // 发验证码
				if (msg.obj != null) {
					try {
						String json = (String) msg.obj;
						JSONObject jarryToJob = new JSONObject(json);
						String result_no = jarryToJob.getString("result_no");
						if ("0000".equals(result_no)) {
							// The old password, new password and code are bundled under "pwdInfo",
							// and the type is passed separately. This screen stays open
							// underneath.
							Intent intent = new Intent();
							bundle = new Bundle();
							bundle.putString("pwd", pwd);
							bundle.putString("newPwd", newPwd);
							bundle.putString("mCheckCode", mCheckCode);
							intent.putExtra("pwdInfo", bundle);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.setClass(UpdateLoginPwdActivity.this,
									LoginPwdSendCodeActivity.class);
							intent.putExtra("type", type);
							startActivity(intent);
						} else {
							String result_description = jarryToJob
									.getString("result_description");
							MyDirectToast.show(UpdateLoginPwdActivity.this, 3,
									result_description);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			// Message id 100 only drops the keyboard reference, so the next touch builds a fresh
			// ShowKeyBoak.
			case 100:
				showKeyBoak = null;
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onPause() {
		// The keyboard is hidden and released on pause, so it is never left attached when the
		// screen returns; a later touch recreates it.
		if (showKeyBoak != null) {
			showKeyBoak.hideBoard();
			showKeyBoak = null;
		}
		super.onPause();
	}

	private void toValiLoginPwd() {
		showLoadingDlg(this.getResources().getString(R.string.waig_dlg));
		new Thread() {
			public void run() {
				// A login check passes "1" with affiliateBank, while a payment check passes "2"
				// with an empty string in that position. Both reply to mHandler with handle_login.
				if ("1".equals(type)) { // 核对登录密码
					interfaceParam.login(Session.loginMobile, pwd, "1",
							affiliateBank, mHandler);
				} else if ("2".equals(type)) { // 核对支付密码
					interfaceParam.login(Session.loginMobile, pwd, "2", "",
							mHandler);
				}

			}
		}.start();
	}

	/**
	 * 保存短信验证码 MSISDN 手机号 MSISDN_PIN 短信验证码 sms 短信类型 AFFILIATE_BANK 所属平台
	 */
	private void sendSms() {
		showLoadingDlg(this.getResources().getString(R.string.waig_dlg));
		new Thread() {
			public void run() {
				// The SMS template key comes from RuntimeConfig.RB by type. For any other type it
				// stays empty but the call is still made.
				String smsType = "";
				if ("1".equals(type)) {
					smsType = RuntimeConfig.RB.getString("sms_update_loginpin");
				} else if ("2".equals(type)) {
					smsType = RuntimeConfig.RB.getString("sms_update_paypin");
				}
				interfaceParam.callSaveSms(Session.loginMobile, mCheckCode,
						smsType, affiliateBank, mHandler);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imgbtn_return:
		case R.id.rlt_top:
			finish();
			break;
		case R.id.next:
			// The pattern removes whitespace anywhere in the text, not just at the ends, so "ab c
			// " becomes "abc".
			pwd = current_pwd.getText().toString().replaceAll("\\s*", "");
			newPwd = new_pwd.getText().toString().replaceAll("\\s*", "");
			String affirmPass = etAffirmPass.getText().toString()
					.replaceAll("\\s*", "");
			// Checks run in order and stop at the first failure: current password present, new
			// password present, new differs from current, confirmation matches. Only when all pass
			// does the network check start.
			if (Utils.IsNullOrEmpty(pwd)) {
				if ("1".equals(type)) {
					MyDirectToast.show(this, 3,
							getResources().getString(R.string.loginpwd_prompt));
				} else if ("2".equals(type)) {
					MyDirectToast.show(this, 3,
							getResources().getString(R.string.paypin_prompt));
				}
			} else if (Utils.IsNullOrEmpty(newPwd)) {
				MyDirectToast.show(this, 3,
						getResources().getString(R.string.newpwd_prompt));
			} else if (newPwd.equals(pwd)) {
				MyDirectToast.show(this, 3,
						getResources().getString(R.string.pwd_newpwd_prompt));
			} else if (!affirmPass.equals(newPwd)) {
				// A mismatched confirmation also turns the confirm field to the error background.
				etAffirmPass.setBackgroundResource(R.drawable.et_err_style);
				MyDirectToast.show(this, 3,
						getResources().getString(R.string.mmbyz));
			} else {
				toValiLoginPwd();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDown = false;
		// Back with the custom keyboard open only closes the keyboard and consumes the key. A
		// second back press reaches the default handling and leaves the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && showKeyBoak != null) {
			showKeyBoak.hideBoard();
			showKeyBoak = null;
			isDown = true;
		} else {
			isDown = super.onKeyDown(keyCode, event);
		}
		return isDown;
	}
}
