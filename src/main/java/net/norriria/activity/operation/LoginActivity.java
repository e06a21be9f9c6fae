/*
 * Drives the login screen: it checks the phone number and password, sends the login request on a
 * worker thread, and handles the replies on the UI thread through a single Handler. A successful
 * login fills an M0001VO with the account data and stores it. It then clears the saved gesture
 * lock and starts a second request that queries the customer's email. When that query succeeds,
 * the screen opens the activity that was waiting for a login, or the gesture-lock setup screen,
 * and then closes. The password field is typed with a ShowKeyBoak keyboard instead of the system
 * keyboard, and the showKeyBoak field tracks whether that keyboard is open.
 */
package net.norriria.activity.operation;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import global.Session;

import net.norriria.activity.R;
import net.norriria.activity.home.MainActivity;
import net.norriria.activity.loan.camera.ActivityManager;
import net.norriria.activity.mine.GeneratorLockActivity;
import net.norriria.base.BaseActivity;
import net.norriria.common.ClientConfigDao;
import net.norriria.common.MyApplication;
import net.norriria.common.ShowKeyBoak;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;
import net.norriria.vo.M0001VO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆
 */
public class LoginActivity extends BaseActivity {
	public static final String TAG = "LoginActivity";
	/** 锁屏密码存储 **/
	public static String KEY_LOCK_PWD = "";
	private EditText etPhone;//手机号
	private EditText etPass;//登陆密码
	private Button login_btn_login;//登陆
	private TextView login_btn_forget;//忘记密码
	private Intent intent;
	private TextView tv_register;//注册
	private ProgressDialog mWaitDlg = null;
	private Drawable drawable;
	private boolean flg = true;
	private Dialog mydialog;
	/**
	 * Non-null only while the custom keyboard is open; every path that hides it also sets it back
	 * to null, and onKeyDown relies on this to tell whether Back should only close the keyboard.
	 */
	private ShowKeyBoak showKeyBoak = null;// 键盘键入更新密码
	InputMethodManager imm;
	private int LOGIN_RES = 0;
	/**
	 * Copied from the fields by toLogin on the UI thread and then read by the worker thread that
	 * sends the login request.
	 */
	String loginMobile = "";
	String loginPass = "";
	private String emailAddr;
	InterfaceParam interfaceParam = new InterfaceParam();
	/**
	 * Filled from the first element of the login response's returnList, then given the email
	 * address by the customer query reply, so that reply relies on this object already being set.
	 */
	private M0001VO accInfo = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate");
		super .onCreate(savedInstanceState);
		// Other activities are removed before this one is registered, so the login screen starts
		// as the only tracked activity.
		ActivityManager.removeAllActivity();
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.login);
		initView();
		initListener();
		// Fetched after the listeners are set; the password touch listener uses it, and no touch
		// can be delivered before onCreate returns.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	private void initView() {
		initTopView();
		tv_title.setText("登录");
		etPhone = (EditText) findViewById(R.id.login_et_user);
		etPhone.requestFocus();
		etPass = (EditText) findViewById(R.id.login_et_pass);
		login_btn_login = (Button) findViewById(R.id.login_btn_login);// 登录
		login_btn_forget = (TextView) findViewById(R.id.tv_forget);// 忘记密码
		tv_register = (TextView) findViewById(R.id.tv_register);// 跳转到注册页面
	}
	
	private void initListener() {
		llt_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the shared session data before leaving, the same as the Back key does in
				// onKeyDown.
				Session.data = null;
				finish();
			}
		});
		etPhone.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				if (showKeyBoak != null) {
					showKeyBoak.hideBoard();
					showKeyBoak = null;
				}
				// Returning false lets the EditText still handle the touch, so it takes focus and
				// the system keyboard as usual.
				return false;
			}
		});
		etPass.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				imm.hideSoftInputFromWindow(etPass.getWindowToken(), 0);
				int inputback = etPass.getInputType();
				// The field handles the touch while its input type is TYPE_NULL, then gets its own
				// input type (and its masking) back, so the system keyboard stays hidden and the
				// custom keyboard created below takes the input instead.
				etPass.setInputType(InputType.TYPE_NULL);
				etPass.onTouchEvent(event);
				etPass.setInputType(inputback);
				// A new ShowKeyBoak is built on each touch and given this activity's handler, so
				// any message it sends goes to the same handleMessage as the network replies.
				showKeyBoak = new ShowKeyBoak(LoginActivity.this, handler);
				showKeyBoak.initView();
				showKeyBoak.getSelection(etPass);
				// Consuming the touch stops the EditText from handling it again with its real
				// input type, which would bring up the system keyboard.
				return true;
			}
		});
		login_btn_forget.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RetrievePassActivity.class));
			}
		});
		tv_register.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			}
		});
		login_btn_login.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toLogin();
			}
		});
		
	}
	
	@Override
	protected void onPause() {
		if (showKeyBoak != null) {
			showKeyBoak.hideBoard();
			showKeyBoak = null;
		}
		super .onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the custom keyboard if it is open and consumes the key. Otherwise it
		// finishes when no lock string is saved, or opens GeneratorLockActivity with locktype 5,
		// and then passes the key on to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Session.data  = null;
			if(showKeyBoak != null){
				showKeyBoak.hideBoard();
				showKeyBoak = null;
				return true;
			}else{
				if(getSaveLockstr(LoginActivity.this).equals("")){
					finish();
				}else{
					Intent intent = new Intent();
					intent.putExtra("locktype", 5);
					intent.setClass(LoginActivity.this, GeneratorLockActivity.class);
					startActivity(intent);
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created on the UI thread while the activity is built, so replies posted from the worker
	 * threads are handled on the UI thread. Each message closes the loading dialog first, whatever
	 * its what value.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dmissLoadingDlg();
			if (msg.what == 100) {
			} else if (msg.what == R.id.handle_login) {
				if (msg.obj != null) {
					try {
						String response = (String)msg.obj;
						JSONObject jarryToJob = new JSONObject(response);
						// A result_no of "0000" is the only value treated as success. Any other
						// value shows result_description as an error toast.
						if ("0000".equals(jarryToJob.getString("result_no"))){
							if(jarryToJob.getString("returnList") != null){
								JSONArray jsonArray = (JSONArray) jarryToJob.get("returnList");
								if (jsonArray != null && jsonArray.length() > 0) {
									//经个人客户登陆请求命令执行成功
									MyDirectToast.show(LoginActivity.this, 2,LoginActivity.this.getResources().getString(R.string.dlcg_str));
									Session.saveClickRate("","5");
									// Only the first account in returnList is used. Each field is
									// read with getString, so a missing key throws JSONException,
									// which is caught below and shows the retry toast.
									JSONObject jsonObj = new JSONObject(jsonArray.get(0).toString());
									accInfo = new M0001VO();
									accInfo.setCustNo(jsonObj.getString("custNo"));
									accInfo.setAffiliateBank(Integer.parseInt(jsonObj.getString("affiliateBank")));
									accInfo.setCustType(jsonObj.getString("custType"));
									accInfo.setCustStat(Integer.parseInt(jsonObj.getString("custStat")));
									accInfo.setRealnameFlag(jsonObj.getString("realnameFlag"));
									accInfo.setCustName(jsonObj.getString("custName"));
									accInfo.setCertType(jsonObj.getString("certType"));
									accInfo.setCertNo(jsonObj.getString("certNo"));
									accInfo.setCaFlag(jsonObj.getString("caFlag"));
									accInfo.setGrade(jsonObj.getString("grade"));
									accInfo.setContactMobile(jsonObj.getString("contactMobile"));
									accInfo.setIsHaveAcc(jsonObj.getString("isHaveAcc"));
									accInfo.setPinChkAmt(jsonObj.getString("pinChkAmt"));
									accInfo.setChkAmtFlag(jsonObj.getString("chkAmtFlag"));
									accInfo.setPoint(jsonObj.getString("point"));
									accInfo.setFinancAssessme(jsonObj.getString("financAssessme"));
									accInfo.setNickName(jsonObj.getString("nickName"));
									accInfo.setSignFlag(jsonObj.getString("signFlag"));
									LoginActivity.setLoginData(LoginActivity.this,accInfo);
									
									
									//重置本地保存的手势
									ClientConfigDao.SetConfigString(LoginActivity.this,getSaveLockstr(LoginActivity.this, null),"");
									
									//查客户信息
									queryCustomer();
								}
							}
						}else{
							MyDirectToast.show(LoginActivity.this, 3, jarryToJob.getString("result_description"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						MyDirectToast.show(LoginActivity.this, 3, "登录失败，请重试");
					}
				}
			} else if (msg.what == R.id.handle_querycustomer) {
				try {
					String response = (String)msg.obj;
					JSONObject jarryToJob = new JSONObject(response);
					if ("0000".equals(jarryToJob.getString("result_no"))){
						emailAddr = jarryToJob.getString("emailAddr");
						accInfo.setEmailAddr(emailAddr);
						Session.EMAIL = emailAddr;// 登录邮箱
						ClientConfigDao.SetConfigString(LoginActivity.this, "email", emailAddr);
						
						intent = new Intent();
						// A pending target in Session.toOpenActivity is cleared before it is
						// started, so a later login does not reuse it. For MainActivity,
						// selectIndex 2 is added to pick its tab.
						if (!Utils.IsNullOrEmpty(Session.toOpenActivity)) {
							Bundle bundle = new Bundle();
							bundle.putString("hha", "hha");
							intent.putExtra("bundle", bundle);
							intent.setClass(LoginActivity.this, Session.toOpenActivity);
							if (Session.toOpenActivity.toString().equals(MainActivity.class.toString())) {
								intent.putExtra("selectIndex", 2);
							}
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							Session.toOpenActivity = null;
							startActivity(intent);
						} else {
							Bundle bundle = new Bundle();
							intent = new Intent();
							bundle.putString("guestureType", "5");
							intent.putExtra("registerInfo", bundle);
							intent.putExtra("locktype", 4);
							intent.setClass(LoginActivity.this, GeneratorLockActivity.class);
							startActivity(intent);
						}
						// Reached on both branches, but only when the query returns "0000". Any
						// other result leaves the login screen open.
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MyDirectToast.show(LoginActivity.this, 3, "登录失败，请重试");
				}
			}
		}
	};

	/**
	 * The checks run in order and the first one that fails shows its toast. For example, an empty
	 * phone shows login_et_user, "123" fails isMobileNO, and a valid phone with an empty password
	 * shows err_pwd. Only when all three pass does the request go out.
	 */
	public void toLogin() {
		loginMobile = etPhone.getText().toString();
		loginPass = etPass.getText().toString();
		if (Utils.IsNullOrEmpty(loginMobile)) {
			MyDirectToast.show(LoginActivity.this, 3,getResources().getString(R.string.login_et_user));
		} else if (!Utils.isMobileNO(loginMobile)) {
			MyDirectToast.show(LoginActivity.this, 3, getResources().getString(R.string.input_phone_ok));
		} else if (Utils.IsNullOrEmpty(loginPass)) {
			MyDirectToast.show(LoginActivity.this, 3, getResources().getString(R.string.err_pwd));
		} else {
			showLoadingDlg(getResources().getString(R.string.waig_dlg));
			new Thread() {
				public void run() {
					// Runs off the UI thread, because the call delivers its result to handler
					// instead of returning it.
					interfaceParam.login(loginMobile, loginPass, "1", affiliateBank, handler);
				}
			}.start();
		}
	}
	
	/**
	 * 查询客户信息
	 */
	private void queryCustomer() {
		new Thread() {
			public void run() {
				// Sends Session.loginMobile, not the loginMobile field; the reply is handled as
				// handle_customer-query in handleMessage under R.id.handle_querycustomer.
				interfaceParam.callQueryCustomer(Session.loginMobile, handler);
			}
		}.start();
	}
	
	/**
	 * Touches that no child view consumes hide the system keyboard from whichever view has focus;
	 * when nothing has focus, no window token is available, so the call is skipped.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		return super.onTouchEvent(event);
	}
}
