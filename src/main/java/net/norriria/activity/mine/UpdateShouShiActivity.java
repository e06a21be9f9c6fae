/*
 * Asks the user to re-enter the login password before a gesture-lock or payment-password change,
 * or sends them straight on to message checking, depending on the "type" extra. onCreate reads
 * that extra and wires the Next button and the password field. onClick strips whitespace from the
 * typed password and, for types "1" and "4", starts a background login call whose reply arrives in
 * mHandler. mHandler parses the JSON reply and, on result "0000", fills the Intent built in
 * onClick and opens the next screen. Types "2" and "3" skip verification and open MsgCheckActivity
 * directly.
 */
package net.norriria.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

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
 * 修改手势密码
 */
public class UpdateShouShiActivity extends BaseActivity implements
		OnClickListener {

	public static final String TAG = "UpdateShouShiActivity";

	private Bundle bundle;

	public String phone = "";
	// 下一步
	private Button next;
	/**
	 * Screen mode from the launching Intent: "1" leads to a new payment password, "4" to the
	 * gesture lock generator, and "2" and "3" to MsgCheckActivity.
	 */
	private String type = "";
	private EditText current_pwd;
	/**
	 * Whitespace-stripped password, kept in a field so mHandler can forward it as "loginpwd" after
	 * the login reply.
	 */
	private String pwd = "";
	/** 页面跳转 */
	private Intent intent;
	
	private ShowKeyBoak showKeyBoak;

	InterfaceParam interfaceParam = new InterfaceParam();
	InputMethodManager imm;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, "onCreate");
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.shoushi);
		intent = getIntent();
		if (intent != null) {
			type = intent.getStringExtra("type");
		}
		initView();
		initListener();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs first for every message, so the dialog from toValiLoginPwd is closed whether
			// the reply succeeds, fails or cannot be parsed.
			dmissLoadingDlg();
			switch (msg.what) {
			case R.id.handle_login:
				if (msg.obj != null) {
					try {
						String b = (String) msg.obj;
						JSONObject jarryToJob = new JSONObject(b);
						if ("0000".equals(jarryToJob.getString("result_no"))) {
							// The Intent filled here is the fresh one made in onClick, not the
							// launching one; for type "4" it carries a bundle with guestureType
							// "2" and locktype 3.
							if (type.equals("4")) {
								bundle = new Bundle();
								bundle.putString("guestureType", "2");
								intent.putExtra("registerInfo", bundle);
								intent.putExtra("locktype", 3);
								intent.setClass(UpdateShouShiActivity.this,
										GeneratorLockActivity.class);
							} else if (type.equals("1")) {// 登录密码验证通过，设置新支付密码
								intent.setClass(UpdateShouShiActivity.this,
										SetNewPayPwdActivity.class);
								intent.putExtra("loginpwd", pwd);
								intent.putExtra("type", "1");
							}

							startActivity(intent);
							// Finishing removes the verification screen from the back stack once
							// the next screen is started.
							finish();
						} else {// 返回值错误
							MyDirectToast.show(UpdateShouShiActivity.this,
									3,
									jarryToJob.getString("result_description"));
						}
					} catch (JSONException e) {
						// The loading dialog was already dismissed at the top, so a malformed
						// reply is logged and the user is told.
						e.printStackTrace();
						MyDirectToast.show(UpdateShouShiActivity.this, 3, "数据解析异常");
					}
				}
				break;
			}
		};
	};

	private void initView() {
		initTopView();
		tv_title.setText(getResources().getString(R.string.yzdlmm));
		next = (Button) findViewById(R.id.next);
		current_pwd = (EditText) findViewById(R.id.current_pwd);
		next.setOnClickListener(this);
	}
	private void initListener() {
		current_pwd.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the system keyboard and resets the input type to 0 and back, so the
				// ShowKeyBoak keypad bound to current_pwd and mHandler is used instead; returning
				// false lets the field still process the touch.
				imm.hideSoftInputFromWindow(current_pwd.getWindowToken(), 0);
                //屏蔽系统输入法
				{
					int inputback = current_pwd.getInputType();
                    current_pwd.setInputType(0); 
					current_pwd.setInputType(inputback);
				}
				showKeyBoak = new ShowKeyBoak(UpdateShouShiActivity.this,mHandler);
				showKeyBoak.initView();
				showKeyBoak.getSelection(current_pwd);
				return false;
			}
		});
	}
	/**
	 * 验证登陆密码
	 */
	private void toValiLoginPwd() {
		showLoadingDlg(getResources().getString(R.string.waig_dlg));
		// The login request runs off the main thread, and its reply reaches mHandler, which acts
		// only on R.id.handle_login.
		new Thread() {
			public void run() {
				interfaceParam.login(Session.loginMobile, pwd, "1",
						affiliateBank, mHandler);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imgbtn_return:
		case R.id.rlt_top: {
			finish();
		}
			break;
		case R.id.next: {
			// A new Intent replaces the launching one, so extras from the caller are not carried
			// to the next screen.
			intent = new Intent();
			if (type.equals("1")) {
				// Removes every whitespace character, e.g. " 12 34 " becomes "1234"; an entry of
				// only spaces ends up empty and only shows the prompt toast.
				pwd = current_pwd.getText().toString().replaceAll("\\s*", "");
				if (Utils.IsNullOrEmpty(pwd)) {
					MyDirectToast.show(UpdateShouShiActivity.this,
							3, getResources().getString(
									R.string.loginpwd_prompt));
				} else {
					toValiLoginPwd();// 验证登陆密码
				}
			} else if (type.equals("2")) {
				intent.setClass(UpdateShouShiActivity.this,
						MsgCheckActivity.class);
				startActivity(intent);
			}

			else if (type.equals("3")) {
				intent.setClass(UpdateShouShiActivity.this,
						MsgCheckActivity.class);
				startActivity(intent);
			}

			else if (type.equals("4")) {
				pwd = current_pwd.getText().toString().replaceAll("\\s*", "");
				if (Utils.IsNullOrEmpty(pwd)) {
					MyDirectToast.show(UpdateShouShiActivity.this,
							3, getResources().getString(
									R.string.loginpwd_prompt));
				} else {
					toValiLoginPwd();
				}
			}
			break;
		}
		default:
			break;
		}
	}
}
