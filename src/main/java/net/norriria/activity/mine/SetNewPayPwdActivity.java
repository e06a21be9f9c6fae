/*
 * Lets the customer set a new payment password by entering the old password once and the new one
 * twice. The new-password and confirm fields bypass the system keyboard and share one ShowKeyBoak.
 * It is created on the first touch of either field and dropped when it sends message 100 to
 * mHandler. On submit, onClick checks the fields in a fixed order; if every check passes, sendSms
 * calls callUpdateCustomer on a worker thread. mHandler parses the reply, and on result_no "0000"
 * it returns to PasswordManagerActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package net.norriria.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import global.Session;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import net.norriria.common.MyApplication;
import net.norriria.common.ShowKeyBoak;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.view.MyDirectToast;

import org.json.JSONException;
import org.json.JSONObject;

/***********
 * 
* @Description: 设置或重置支付密码
*  
 */

public class SetNewPayPwdActivity extends BaseActivity implements View.OnClickListener {

	private EditText new_pwd;
	private Button next;
	private EditText register_et_affirm_pass;

	InputMethodManager imm; //输出键盘管理工具
	private Intent intent;
	private String type = "";
	
	private EditText edt_owpwd;//旧密码
	private CheckBox setUpPwd;
	private TextView tv_current;//原密码
	private TextView tv_new;//设置新密码
	
	/**
	 * Holds the intent's loginpwd extra; onClick rejects a new password equal to it.
	 */
	private String loginpwd;

	private ShowKeyBoak showKeyBoak;//键盘类
	InterfaceParam interfaceParam = new InterfaceParam();
	
	private String pwd,repwd,owpwd;//支付密码，确认密码，旧密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.setnewpaypwd);
		intent = this.getIntent();
		 if (null != intent) {
			 // loginpwd is null when MsgCheckActivity opens this screen; the submit check then finds no match.
			 type = intent.getStringExtra("type");
			 loginpwd=intent.getStringExtra("loginpwd");
		 }
		initView();
		// imm is assigned after initView has registered the listeners, which is enough because the
		// confirm field's listener reads it only on a touch.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private void initView() {
		initTopView();
		tv_title.setText(getResources().getString(R.string.set_new_pass));
		new_pwd = (EditText) findViewById(R.id.new_pwd);
		edt_owpwd=(EditText) findViewById(R.id.edt_owpwd);
		register_et_affirm_pass = (EditText) findViewById(R.id.register_et_affirm_pass);
		tv_current=(TextView) findViewById(R.id.tv_current);
		next = (Button) findViewById(R.id.next);
		next.setOnClickListener(this);
		//自定义键盘
		new_pwd.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The input type is TYPE_NULL only while the EditText handles the touch, so the
				// tap can move the cursor without the system keyboard appearing; the original type
				// is restored afterwards.
				int inputback = new_pwd.getInputType(); // backup the input method
				new_pwd.setInputType(InputType.TYPE_NULL);
				new_pwd.onTouchEvent(event); // call native handler
				new_pwd.setInputType(inputback); // restore input method
				// One ShowKeyBoak serves both fields; after mHandler clears it on message 100, the
				// next touch builds a new one.
				if(showKeyBoak==null){
					showKeyBoak=new ShowKeyBoak(SetNewPayPwdActivity.this,mHandler);
					showKeyBoak.initView();
				}
				showKeyBoak.getSelection(new_pwd);
				// Returning true consumes the touch, while the confirm field's listener returns
				// false and lets the default touch handling continue.
				return true;
			}
		});
		//禁止系统键盘
		register_et_affirm_pass.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Unlike the new-password field, the confirm field hides the system
						// keyboard explicitly through imm instead of routing the touch through
						// TYPE_NULL.
						imm.hideSoftInputFromWindow(register_et_affirm_pass.getWindowToken(), 0); // 强制隐藏键盘
						int inputback=register_et_affirm_pass.getInputType();
		            	register_et_affirm_pass.setInputType(InputType.TYPE_NULL);
		            	register_et_affirm_pass.setInputType(inputback);
		                if(showKeyBoak==null){
		                	showKeyBoak=new ShowKeyBoak(SetNewPayPwdActivity.this,mHandler);
		                	showKeyBoak.initView();
		                }
		                showKeyBoak.getSelection(register_et_affirm_pass);
						return false;
					}
				});
	}

	// 处理响应
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The dialog is dismissed for every message, including the keyboard's 100.
				dmissLoadingDlg();
				switch (msg.what) {
				case 100://键盘返回点击事件
					showKeyBoak=null;
					break;
				case R.id.handle_updatecustomer:
					if (msg.obj != null) {
						try {
							String json = (String) msg.obj;
							JSONObject jo = new JSONObject(json);
							String result_no = jo.getString("result_no");
							// Any other result_no shows the failure toast; a null msg.obj shows
							// nothing at all.
							if ("0000".equals(result_no)) {
								MyDirectToast.show(SetNewPayPwdActivity.this,
										3, "支付密码设置成功!");
								Intent intent = new Intent();
								// If PasswordManagerActivity is already in the task, CLEAR_TOP
								// brings it forward and finishes every activity above it, this one
								// included.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.setClass(SetNewPayPwdActivity.this,
										PasswordManagerActivity.class);
								startActivity(intent);
							} else {
									MyDirectToast.show(SetNewPayPwdActivity.this,
											1, "支付密码设置失败!");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							MyDirectToast.show(SetNewPayPwdActivity.this,
									1, "支付密码设置失败!");
						}
					}
					break;
				default:
					break;
				}

			}
		};


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imgbtn_return:
		case R.id.rlt_top:
			finish();
			break;
		case R.id.next:
			// All three values are trimmed first, so surrounding spaces don't count toward the
			// six-character minimum; for example, "  12345 " trims to 5 characters and is
			// rejected.
			pwd = new_pwd.getText().toString().trim();
			repwd = register_et_affirm_pass.getText().toString().trim();
			owpwd = edt_owpwd.getText().toString().trim();
			// Only the first failing check shows a toast, in this order: old password present, old
			// password at least 6 characters, new password present, new password at least 6
			// characters, confirmation matching, and new password different from loginpwd.
			if("".equals(owpwd)){
				MyDirectToast.show(this,3,"请输入旧密码");
			}
			else if (owpwd.length()<6) {
				MyDirectToast.show(this,3,"旧密码不能少于6位");
			}
			else if ("".equals(pwd)) {
				MyDirectToast.show(this,
						3,
						getResources().getString(R.string.input_payoff_pass));
			} else if (pwd.length() < 6) {
				MyDirectToast.show(this,
						3,
						getResources().getString(R.string.p_six_zfmm));
			} else if (!pwd.equals(repwd)) {
				MyDirectToast.show(
						this,
						3,
						getResources().getString(R.string.mmbyz));
			} else if (pwd.equals(loginpwd)) {
				MyDirectToast.show(this,
						3,getResources().getString(R.string.mmbnyz));
			} else {
				sendSms();
			}

			break;
		}
	}

	// 提交支付密码修改
	private void sendSms() {
		// The loading dialog is shown on the main thread; mHandler dismisses it when any message
		// arrives.
		showLoadingDlg(getResources().getString(R.string.waig_dlg));
		new Thread() {
			@Override
			public void run() {
				// Sends type "3" with the customer number, the old password and the confirmed new
				// password; repwd equals pwd here because onClick has already compared them.
				interfaceParam.callUpdateCustomer("3", Session.custNo, "", "", "",
						affiliateBank, "",owpwd, repwd, mHandler);
			}
		}.start();
	}
}
