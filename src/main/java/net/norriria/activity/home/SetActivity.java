/*
 * Builds the settings screen, showing the app version and an environment label and routing each
 * row click to another screen, a login prompt, an update check or an exit dialog. onCreate reads
 * the package version before initView so the label can show it. The login-gated invite row goes
 * through a network call whose JSON reply reaches the shared Handler, which opens the share or
 * invite screen. One Intent and one Bundle field are reused across clicks and that Handler. The
 * exit button only opens a confirmation dialog whose buttons route back into onClick.
 */
package net.norriria.activity.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import global.RuntimeConfig;
import global.Session;

import net.norriria.activity.R;
import net.norriria.activity.loan.camera.ActivityManager;
import net.norriria.activity.mine.InviteFirendActivity;
import net.norriria.activity.set.AboutMybankActivity;
import net.norriria.activity.set.Invita_No_Activity;
import net.norriria.activity.set.RecommendActivity;
import net.norriria.activity.set.ShareFriendActivity;
import net.norriria.activity.set.SuggestionFeedBackActivity;
import net.norriria.base.BaseActivity;
import net.norriria.common.MyApplication;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.CheckUpdate;
import net.norriria.view.MyDirectToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：设置界面
 */
public class SetActivity extends BaseActivity implements View.OnClickListener{
	
	
	private Button btn_exit;						//退出
	private LinearLayout llt_tj;					//推荐
	private LinearLayout llt_yq;					//邀请
	private LinearLayout llt_fk;					//反馈
	private LinearLayout llt_about;					//关于
	private LinearLayout llt_check;					//检查更新
	private Dialog mydialog;						//对话框
	/**
	 * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 means
	 * the first press always differs by more than 2000 and only shows the toast.
	 */
	private long firstTime=0;  
	private TextView tv_version;	
	private TextView tv_environment;
	private SharedPreferences userInfo;
	/**
	 * Filled by getVerCode in onCreate, before initView reads it. It stays empty if the package
	 * lookup fails, and then the version label keeps its layout text.
	 */
	private String version = "";
	private int versionCode = 0;
	private InterfaceParam interfaceParam = new InterfaceParam();
	private String img,content,product_url,rule;		//查询邀请活动信息返回
	/**
	 * Shared by every click and by the handler, and setClass just retargets the same object. The
	 * bundle collects keys: the "dataFlag" set on the logged-out invite path stays in it when the
	 * invite fields are added later, and the same object is held by Session.data.
	 */
	private Intent intent = new Intent();
	private Bundle bundle = new Bundle();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.set);
		//获取版本号
		getVerCode(this);
		MyApplication.getInstance().addActivity(this);
		// Runs after getVerCode so that version is already known when the label is filled.
		initView();
	}
	
	/**
	 * 控件初始化
	 */
	private void initView(){
		initTopView();
		tv_title.setText(getResources().getString(R.string.shezhi));
		llt_left.setVisibility(View.GONE);
		
		tv_version = ((TextView) findViewById(R.id.tv_version));
		if(!version.equals("")){
			tv_version.setText(version);
		}
		
		llt_tj = ((LinearLayout) findViewById(R.id.llt_tj));
		llt_tj.setOnClickListener(this);
		
		llt_yq = ((LinearLayout) findViewById(R.id.llt_yq));
		llt_yq.setOnClickListener(this);
		
		llt_fk = ((LinearLayout) findViewById(R.id.llt_fk));
		llt_fk.setOnClickListener(this);
		
		llt_check = ((LinearLayout) findViewById(R.id.llt_check));
		llt_check.setOnClickListener(this);

		llt_about = ((LinearLayout) findViewById(R.id.llt_about));
		llt_about.setOnClickListener(this);
		
		btn_exit = ((Button) findViewById(R.id.btn_exit));
		btn_exit.setOnClickListener(this);
		
		tv_environment = ((TextView) findViewById(R.id.tv_environment));
		// A flag of "1" hides the label, and any other value shows the test-environment text.
		if(RuntimeConfig.MYBANK_FLAG.equals("1")){
			tv_environment.setText("正式环境：1");
			tv_environment.setVisibility(View.GONE);
		}else{
			tv_environment.setText("测试环境：0");
		}
		// Visibility follows Session.isLogin only at creation and is not updated again in this
		// class.
		if (Session.isLogin) {
			btn_exit.setVisibility(View.VISIBLE);
		}else{
			btn_exit.setVisibility(View.GONE);
		}
		
	}

    	
	@Override
	public void onClick(View v) {
		// The base class gets every click before the local switch runs.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.llt_tj:
			intent.setClass(SetActivity.this, RecommendActivity.class);
			startActivity(intent);
			break;
		case R.id.llt_yq:
			if (Session.isLogin) {
				try {
					showLoadingDlg("");
					// The reply comes back to handler as R.id.handle_queryActivityInfo, where the
					// loading dialog is dismissed.
					interfaceParam.callQueryActivityInfo(getVersionName(),RuntimeConfig.RB.getString("affiliate_bank"),handler);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// When not logged in, the bundle is tagged with this screen's name and parked in
				// Session.data before the login prompt, with no target activity passed.
				bundle.putString("dataFlag", "SetActivity");
				Session.data = bundle;
				getInstanse().isLogin(SetActivity.this, null);
			}
			break;
		case R.id.llt_fk:
			if (Session.isLogin) {
				intent.setClass(SetActivity.this, SuggestionFeedBackActivity.class);
				startActivity(intent);
			} else {
				// The target screen is stored in Session.toOpenActivity so the login flow can open
				// it.
				Session.toOpenActivity = SuggestionFeedBackActivity.class;
				getInstanse().isLogin(SetActivity.this, Session.toOpenActivity);
			}
			break;
		case R.id.llt_check:
			if (getInstanse().isNetworkAvailable(SetActivity.this, false)) {
				// CheckUpdate receives this activity's handler for its replies.
				new CheckUpdate(this, handler);
			} else {
				MyDirectToast.show(SetActivity.this,3,getString(R.string.msg_no_network));
			}
			break;
		case R.id.llt_about:
			intent.setClass(SetActivity.this, AboutMybankActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_exit:
			// Only builds and shows the confirmation dialog. The actual exit happens in the
			// dialog_button_ok case.
			doNewVersionUpdate();
			break;
		// These ids reach this switch because doNewVersionUpdate registers this activity as the
		// buttons' listener. mydialog is assigned there, before either button can be pressed.
		case R.id.dialog_button_ok: // 单击确定按钮退出应用
			mydialog.dismiss();
			getInstanse().setCannelLoginData(this);
			MyApplication.getInstance().exit();
			break;
		case R.id.dialog_button_cancel: // 单击取消按钮
			mydialog.dismiss();
			break;
		default:
			break;
		}

	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Code 100 is checked before the switch and only shows the R.string.is_new toast.
			if (msg.what == 100) {
				MyDirectToast.show(SetActivity.this,3,getString(R.string.is_new));
			}
			switch (msg.what) {
				case R.id.handle_queryActivityInfo:
					dmissLoadingDlg();
					try {
						// All four keys are required. If any one is missing, getString throws
						// JSONException and control goes to the catch branch.
						JSONObject json = new JSONObject(msg.obj.toString());
						img = json.getString("img");
						product_url = json.getString("product_url");
						content = json.getString("content");
						rule = json.getString("rule");
						
						intent.setClass(SetActivity.this, ShareFriendActivity.class);
						bundle.putString("img", img);
						bundle.putString("product_url", product_url);
						bundle.putString("content", content);
						bundle.putString("rule", rule);
						intent.putExtra("bundle", bundle);
						startActivity(intent);
						
					}catch (JSONException e) {
						// Fallback when the reply can't be read: logged-in users get
						// InviteFirendActivity, others get Invita_No_Activity.
						if (Session.isLogin){
							intent.setClass(SetActivity.this, InviteFirendActivity.class);
							startActivity(intent);
						}else{
							intent.setClass(SetActivity.this, Invita_No_Activity.class);
							startActivity(intent);
						}
						e.printStackTrace();
					}
				break;
			}
		}
	};
	
	protected void doNewVersionUpdate() {
		mydialog = new Dialog(SetActivity.this,R.style.MyDialog);
		mydialog.setContentView(R.layout.exit_dialog);
		TextView title = (TextView) mydialog.findViewById(R.id.tv_title);
		TextView content = (TextView) mydialog.findViewById(R.id.content);
		RelativeLayout llt_right = (RelativeLayout) mydialog.findViewById(R.id.llt_right);
		LinearLayout llt_left = (LinearLayout) mydialog.findViewById(R.id.llt_left);
		llt_right.setVisibility(View.GONE);
		llt_left.setVisibility(View.GONE);
		Button dialog_button_ok = (Button) mydialog.findViewById(R.id.dialog_button_ok);
		Button dialog_button_cancel = (Button) mydialog.findViewById(R.id.dialog_button_cancel);
		title.setText(getResources().getString(R.string.sys_title));
		content.setText(getResources().getString(R.string.is_ext_str));
		dialog_button_ok.setOnClickListener(this);
		dialog_button_cancel.setOnClickListener(this);
		// Skips show() while the activity is finishing, because showing a dialog on a finishing
		// window fails.
		if (!isFinishing())
			mydialog.show();
	}
	
	// 实现按两次返回键退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime=System.currentTimeMillis();
			// Example: a press at 10000 ms with firstTime 0 gives 10000 > 2000, so it toasts and
			// stores 10000. A press at 11500 gives 1500, so it takes the exit path. A gap of
			// exactly 2000 also exits.
			if(secondTime-firstTime>2000){   
	            	Toast.makeText(this,getResources().getString(R.string.exis_app), Toast.LENGTH_SHORT).show();  
	                firstTime=secondTime;      
	                return true;      
	        }else{ 
	        	
	        	//关闭所有的Activity  
	        	ActivityManager.removeAllActivity();
	        	
	            // After every tracked activity is removed, the home screen is brought up. The
	            // event then still falls through to super.onKeyDown.
	            Intent intent = new Intent (Intent.ACTION_MAIN);  
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	            intent.addCategory(Intent.CATEGORY_HOME);  
	            startActivity(intent);  
	            }      
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/* 得到当前版本号 */
	protected int getVerCode(Context context) {
		// The method returns -1 if the package can't be found. onCreate ignores the return value
		// and uses only the version side effect.
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			// 获取版本名称
			version = context.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			Log.i("version", version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}
	
}
