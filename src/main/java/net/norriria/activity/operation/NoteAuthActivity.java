/*
 * Confirms a phone number with an SMS code before a password is reset. onCreate takes the phone
 * number and code from the launching intent's "retBundle", and sendSms then asks the server, on a
 * worker thread, to send that code. The reply comes back to mHandler, which on success starts a
 * 120-second countdown that locks the resend button. Resending makes a new code and repeats that
 * path. Next compares the typed code with mCheckCode and, on a match, opens SetNewPassActivity and
 * finishes. The countdown thread and the handler share mCheckCode and the destroyed flag.
 */
package net.norriria.activity.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import global.RuntimeConfig;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import net.norriria.common.MyApplication;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信验证
 * 
 */
public class NoteAuthActivity extends BaseActivity implements View.OnClickListener {
	private Button btnNext;
	private EditText etNoteAuth;
	private Intent intent;
	private TextView tvPhone;
	public final static int RET_PAWSS = 1;
	public final static int QUERY_ECU = 2;
	private Button sentCheckCode;
	/**
	 * Code the user must type; it is cleared to "" when the countdown ends, after which Next
	 * refuses any input until a new code is sent.
	 */
	private String mCheckCode = "";	
	
	private Bundle retBundle;
	private String phoneNumber;
	//短信验证码
	private String valiCode = "";
	private String isAccount="";
	/**
	 * Volatile because the countdown thread reads it while onDestroy writes it on the UI thread.
	 */
	private volatile boolean destroyed = false;
	
	InterfaceParam interfaceParam=new InterfaceParam();
	
	  /**
	   * Runs on the UI thread, so every widget update from a worker thread goes through here. Each
	   * message first dismisses the loading dialog, countdown ticks included.
	   */
	  private Handler mHandler = new Handler() {
	        public void handleMessage(Message msg) {
	    		dmissLoadingDlg();
	            switch (msg.what) {
	            // Countdown tick from toSendSMS: the Bundle carries the button text and whether
	            // the button may be pressed again.
	            case 1:
	           	 	if(null != msg.obj){
	           	 		Bundle b=(Bundle)msg.obj;
	           	 		String btnValue = b.getString("btnValue");
	           	 		boolean isAble = b.getBoolean("isAble");
	           	 		if(isAble){
	           	 			mCheckCode="";
	           	 		}
	           	 		sentCheckCode.setEnabled(isAble);
	           	 		sentCheckCode.setText(btnValue);
	           	 	}
	                break;
	            case R.id.handle_savesms:
	            	boolean sent = false;
	            	if(null != msg.obj){
		   	    		try {
		   	    			String b=(String)msg.obj;
		   	    			JSONObject datajson = new JSONObject(b);
		   	    			// Only a result_no of "0000" counts as sent and starts the countdown;
		   	    			// a parse error or any other result falls through to the toast below.
		   	    			if("0000".equals(datajson.getString("result_no"))){ 		
		   	    				sent = true;
		   	    				toSendSMS();
		   	    			}
		    			} catch (JSONException e) {
		    				e.printStackTrace();
		    			}
	            	}
	            	if(!sent){
	            		MyDirectToast.show(NoteAuthActivity.this, 3, getResources().getString(R.string.get_auth_code_t));
	            	}
	                break;
	            default:
	                break;
	            }
	        };
	    };	
	   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		//保存Activity
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.note_auth);
		
		intent = getIntent();

		if (intent != null)
		{
			// The launcher must supply retBundle with a phoneNumber of at least 11 characters, or
			// the masking substring in initView throws. mCheckCode from the bundle is the code
			// that sendSms sends right after.
			retBundle = getIntent().getBundleExtra("retBundle");
			phoneNumber = retBundle.getString("phoneNumber");
			mCheckCode = retBundle.getString("mCheckCode");
			isAccount = retBundle.getString("isAccount");
		} 
		
		initView();
		
		initListener();
		
		//发送短信
		sendSms();
	}
	
	private void initView() 
	{
		initTopView();
		tv_title.setText(getResources().getString(R.string.msg_check));
		tvPhone = (TextView) findViewById(R.id.note_auth_phone_number);
		etNoteAuth = (EditText) findViewById(R.id.note_auth_authcard);
		
		sentCheckCode = (Button) findViewById(R.id.note_auth_retry);
		
		btnNext = (Button) findViewById(R.id.note_auth_next);
		
		
		//返回Bundle中有手机号，替换手机号中间四位为4个*号(以138****1234)形式展示
		tvPhone.setText(phoneNumber.substring(0,3)+"****"+phoneNumber.substring(7,11));
								
	}
	/**
	 * 启动发送短信线程
	 */
	private void sendSms()
	{
		showLoadingDlg(getResources().getString(R.string.waig_dlg)); 
		new Thread(){
			@Override
			public void run() {
				// The SMS type key comes from RuntimeConfig.RB; the server reply reaches mHandler
				// as R.id.handle_savesms.
				String smsType= RuntimeConfig.RB.getString("sms_phone_val");
				interfaceParam.callSaveSms(phoneNumber,mCheckCode,smsType,affiliateBank,mHandler);
			}
		}.start();
	}
	/**初始化监听器*/
	private void initListener() 
	{
		
		sentCheckCode.setOnClickListener(this);
		
		btnNext.setOnClickListener(this);
	}
	/**重新发送按钮倒计时*/
	private void toSendSMS(){ 
		showLoadingDlg(getResources().getString(R.string.waig_dlg)); 
		new Thread() {
	        public void run() {
	        	// Worked run: ticks go out for 120 down to 0, which is 121 messages one second
	        	// apart. The tick at 0 sets isAble, re-enables the button and clears mCheckCode,
	        	// then count becomes -1 and the loop ends. The destroyed flag stops it early,
	        	// after the current sleep.
	        	int count=120;
	        	boolean isAble;
	        	String btnValue;
	        	do {
	        		if(count<=0){
	        			isAble=true;
	        		}else{
	        			isAble=false;
	        		}
	        		if(!isAble){
	        			btnValue=count+getResources().getString(R.string.mh_send);
	        		}else{
	        			btnValue=getResources().getString(R.string.cx_send);
	        		}
	        		Bundle b=new Bundle();
	        		b.putBoolean("isAble", isAble);
	        		b.putString("btnValue", btnValue);
					mHandler.sendMessage(mHandler.obtainMessage(1, b)); 
					count--;	// 计数
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}	
				} while (count>= 0 && !destroyed);
	        };
	    }.start();
	}
	@Override
	public void onClick(View v) 
	{
		super.onClick(v);
		switch (v.getId()) 
		{
		//重新发送
		case R.id.note_auth_retry:
			// A fresh code replaces the old one before sending, so only the latest sent code can
			// match.
			mCheckCode = Utils.genCheckCode();
			sendSms();
			break;
		//下一步
		case R.id.note_auth_next:
			// All whitespace is stripped from the input, so typing "12 34" matches a code of
			// "1234".
			valiCode=etNoteAuth.getText().toString().replaceAll("\\s*", "");
			// Checks run in order: no current code, then empty input, then mismatch; only a full
			// match moves on.
			if(Utils.IsNullOrEmpty(mCheckCode)){
				MyDirectToast.show(this, 3,getResources().getString(R.string.get_auth_code_t));
			}else if(Utils.IsNullOrEmpty(valiCode)){
				MyDirectToast.show(this, 3,getResources().getString(R.string.auth_code));
			}else if(!mCheckCode.equals(valiCode)){
				MyDirectToast.show(this, 3,getResources().getString(R.string.ps_auth_code));
			}else{
				Intent intent=new Intent(this,SetNewPassActivity.class);
				intent.putExtra("phoneNumber", phoneNumber);
				startActivity(intent);
				finish();
			}

			break;

		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		destroyed = true;
		// Drops queued countdown ticks so none reach the handler after destruction.
		mHandler.removeMessages(1);
		super.onDestroy();
	}
	/**点击空白区域，键盘消失*/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumes reach here; they hide the soft keyboard for
		// whichever view has focus.
		InputMethodManager inputMethodManager =(InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);  
		View focus = getCurrentFocus();
		if (focus != null) {
			inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0); 
		}
        return super.onTouchEvent(event);
	}
}
