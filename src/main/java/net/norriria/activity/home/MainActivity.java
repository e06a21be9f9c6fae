/*
 * Hosts four tabs in a TabHost, each backed by an activity, and keeps them in step with a bottom
 * radio group. onCreate applies the saved language and opens a push detail screen when the extras
 * ask for it. It then builds the tabs and picks the starting tab from the selectIndex extra or
 * Session.TAB_HOST_INDEX. initView also starts an update check once per process when the network
 * is up, fills Session.phoneInfo, and sends users who are not logged in to the login flow. The
 * instance and the radio buttons are kept in static fields so that the static getInstance can
 * relabel the buttons.
 */
package net.norriria.activity.home;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import cn.jpush.android.api.JPushInterface;

import global.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.norriria.activity.R;
import net.norriria.activity.mine.JPushInfoDetailsActivity;
import net.norriria.base.BaseActivity;
import net.norriria.common.ClientConfigDao;
import net.norriria.common.MyApplication;
import net.norriria.utils.CheckUpdate;
import net.norriria.utils.Constant;
import net.norriria.utils.Utils;
import net.norriria.vo.Q0001;
import net.norriria.vo.Q0001VO;

public class MainActivity extends ActivityGroup implements RadioGroup.OnCheckedChangeListener {
	public static final String TAG = "MainActivity";
	TabHost mainTabHost;
	private RadioGroup bottomGroup;
	private static RadioButton rb_main,rb_more;
	private static RadioButton rb_product,rb_my;
	private Intent intent;
	/**
	 * Set in onCreate; getInstance reads it and the static buttons, so it needs a MainActivity
	 * created first.
	 */
	public static MainActivity mainActivity;
	public List<Q0001VO> q0001voList = new ArrayList<Q0001VO>();
	public int selectIndex = 0;
	private ImageView img_info ;//消息中心
	private Bundle bundle;
	//用于指示是否需要打开手势密码界面，当= KEY_LOCK_PWD 不打开,其他情况打开
	public static String KEY_LOCK_PWD = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		// Joins the saved customer number, "lock_pwd" and the package name, e.g. custno "123" in
		// package "p" gives "123lock_pwdp".
		KEY_LOCK_PWD = ClientConfigDao.GetConfigString(this, "custno","")+"lock_pwd"+getPackageName();
		mainActivity = this;
		//语言切换
		Resources res = getResources();
        Configuration config  = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        String language = ClientConfigDao.GetConfigString(this, "language","cn");
        Session.language = language;
        // The locale is updated before super.onCreate and setContentView so the layout and strings
        // load in the chosen language; any value other than "en" falls back to Chinese.
        if("en".equals(language))
        {
        	config.locale = Locale.ENGLISH;
        	res.updateConfiguration(config, dm) ;
        }else{
        	config.locale = Locale.CHINESE;
        	res.updateConfiguration(config, dm) ;
        }
		
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.main);
		//推送消息点击处理
		bundle = getIntent().getExtras();
		// Only bundleType "1" opens the push detail screen; the tabs are still built beneath it.
		if(bundle != null && bundle.getString("bundleType") != null){
			String title = bundle.getString("bundleType");
			if("1".equals(title)){
				Intent it = new Intent(MainActivity.this,JPushInfoDetailsActivity.class);
				it.putExtras(bundle);
				startActivity(it);
			}
		}
		initView();
		setSessionValue();
		// A value of 1 or 2 selects the "my" or "message" tab, and the index is reset to 0 so it
		// applies once. Because this runs after initView, it overrides the selectIndex extra.
		if (Session.TAB_HOST_INDEX == 1) {
			mainTabHost.setCurrentTabByTag("my");
			rb_product.setChecked(true);
			Session.TAB_HOST_INDEX = 0;
		} else if (Session.TAB_HOST_INDEX == 2) {
			mainTabHost.setCurrentTabByTag("message");
			rb_my.setChecked(true);
			Session.TAB_HOST_INDEX = 0;
		}
		JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
		JPushInterface.init(this);     		// 初始化 JPush
	}
	
	/**
	 * Relabels the four bottom buttons with strings from the most recently created MainActivity.
	 */
	public static void getInstance() {		
			
			rb_main.setText(mainActivity.getString(R.string.myserve));
			rb_product.setText(mainActivity.getString(R.string.productlist));
			rb_my.setText(mainActivity.getString(R.string.mys));
			rb_more.setText(mainActivity.getString(R.string.shezhi));// 设置
	}
	
	@SuppressWarnings("deprecation")
	public void initView() {
		
		rb_main = (RadioButton) findViewById(R.id.rb_main);
		rb_product = (RadioButton) findViewById(R.id.rb_product);
		rb_my = (RadioButton) findViewById(R.id.rb_my);
		rb_more = (RadioButton) findViewById(R.id.rb_more);
		img_info = (ImageView)findViewById(R.id.img_info);
		
		// The badge shows when the count saved by DirectInfoCenterActivity under "infomation" is
		// above 0.
		if(ClientConfigDao.GetConfigInt(this, "infomation", 0) > 0)
			img_info.setVisibility(View.VISIBLE);
		else
			img_info.setVisibility(View.GONE);
		try {
			BaseActivity.getInstanse();
			if (BaseActivity.isNetworkAvailable(this, true)) {
				// Session.Is_Dialog_Update limits the update check to one until onDestroy clears
				// it.
				if (!Session.Is_Dialog_Update) {
					new CheckUpdate(this, handler);
					Session.Is_Dialog_Update = true;
				}
			}
		} catch (Exception e) {
		}
		if(Utils.IsNullOrEmpty(Session.phoneInfo))
			Session.phoneInfo = getPhoneNumber(MainActivity.this);
		if(!Session.isLogin){
			BaseActivity.gotoIntent(MainActivity.this);
		}
		mainTabHost = (TabHost) findViewById(R.id.main_tabhost);
		mainTabHost.setup();

		mainTabHost.setup(this.getLocalActivityManager());
		// The message tab opens DirectInfoCenterActivity with extra "type" set to "1"; the other
		// three tabs add FLAG_ACTIVITY_CLEAR_TOP.
		intent = new Intent(this, DirectInfoCenterActivity.class);
		intent.putExtra("type","1");
		mainTabHost.addTab(mainTabHost
				.newTabSpec("main")
				.setIndicator("main")
				.setContent(
						new Intent(this, MyServeActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

		mainTabHost
				.addTab(mainTabHost
						.newTabSpec("my")
						.setIndicator("my")
						.setContent(
								new Intent(this, MybankActivity.class)
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

		mainTabHost.addTab(mainTabHost.newTabSpec("message")
				.setIndicator("message").setContent(intent));

		mainTabHost
				.addTab(mainTabHost
						.newTabSpec("more")
						.setIndicator("more")
						.setContent(
								new Intent(this, SetActivity.class)
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))); 
		
		bottomGroup = (RadioGroup) this.findViewById(R.id.bottom_rg);
		bottomGroup.setOnCheckedChangeListener(this);

		// selectIndex 0 to 3 maps to tabs main, my, message and more, and any other value falls
		// back to main. The listener is already set, so setChecked also runs onCheckedChanged.
		if(getIntent() !=null){
			selectIndex = getIntent().getIntExtra("selectIndex", 0);
			switch (selectIndex){
			case 0:
				mainTabHost.setCurrentTabByTag("main");
				rb_main.setChecked(true);
				break;
			case 1:
				mainTabHost.setCurrentTabByTag("my");
				rb_product.setChecked(true);
				break;
			case 2:
				mainTabHost.setCurrentTabByTag("message");
				rb_my.setChecked(true);
				break;
			case 3:
				mainTabHost.setCurrentTabByTag("more");
				rb_more.setChecked(true);
				break;
			default:
				mainTabHost.setCurrentTabByTag("main");
				rb_main.setChecked(true);
				break;
			}
			
		}
		
				
	}



	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		// Button ids and tab tags differ: rb_product shows "my" and rb_my shows "message". The
		// "my" tab needs a login; without one, the main tab is restored and the login check runs.
		switch (checkedId) {
		case R.id.rb_main: 
			mainTabHost.setCurrentTabByTag("main");
			break;
		case R.id.rb_product:
			if (Session.isLogin) { 
				mainTabHost.setCurrentTabByTag("my");
				img_info.setVisibility(View.GONE);
			} else {
				mainTabHost.setCurrentTabByTag("main");
				rb_main.setChecked(true);
				BaseActivity.isLogin(MainActivity.this, null);
			}
			break;
		case R.id.rb_my://消息中心
			mainTabHost.setCurrentTabByTag("message");
			break;
		case R.id.rb_more:
			mainTabHost.setCurrentTabByTag("more");
			break;
		}
	}


	@Override
	protected void onRestart() {
		// Reselects the tab that matches the checked button, so the visible tab follows the radio
		// group when the activity returns.
		switch (bottomGroup.getCheckedRadioButtonId()) {
		case R.id.rb_main:
			mainTabHost.setCurrentTabByTag("main");
			break;
		case R.id.rb_product:
			mainTabHost.setCurrentTabByTag("my");
			break;
		case R.id.rb_my:
			mainTabHost.setCurrentTabByTag("message");
			break;
		case R.id.rb_more:
			mainTabHost.setCurrentTabByTag("more");
			break;
		}
			
			super.onRestart();
	}
	
	
	/**
	 * When a 20000 message carries result_no "0000", its list is saved here and in
	 * Session.getEnterPrise; getQ0001List triggers the request.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 20000:
				Q0001 q0001 = (Q0001) msg.obj;
				if ("0000".equals(q0001.getResult_no())) {
					q0001voList = q0001.getReturnList();
					Session.getEnterPrise = q0001voList;

				}
			default:
				break;
			}
		}
	};
	
	public void getQ0001List(){
		BaseActivity.getBankEnterprise(mHandler);
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the flag so that the next MainActivity created checks for updates again.
		Session.Is_Dialog_Update = false;
	}
	/*
	 * 获取缓存
	 */
	private void setSessionValue() {
		//通用入口的银行信息
		Session.CURRENT_BANK_NAME_OUT = ClientConfigDao.GetConfigString(this, "bankname", "");
		Session.CURRENT_BANK_PY_OUT = ClientConfigDao.GetConfigString(this, "bankpy", "");
		Session.CURRENT_BANK_ID_OUT = ClientConfigDao.GetConfigString(this, "bankId", "");
		// CURRENT_TYPE reads the same "bankpy" key as CURRENT_BANK_PY_OUT.
		Session.CURRENT_TYPE = ClientConfigDao.GetConfigString(this, "bankpy", "");
		Session.CURRENT_BANK_STYLE_OUT = ClientConfigDao.GetConfigString(this, "style", "");
		Session.CURRENT_BANK_COLOR_OUT = ClientConfigDao.GetConfigString(this, "color", "");
	}
	
	/**
	 * When the SIM is ready, returns "ANDROID", the device model and the device id joined by
	 * Constant.DELIMITER2; otherwise, or if reading fails, it returns an empty string.
	 */
	public String getPhoneNumber(Activity maActivity) {
		String phoneInfo = "";
		TelephonyManager tm = (TelephonyManager) maActivity.getSystemService(Context.TELEPHONY_SERVICE);
		try
		{
			int simState = tm.getSimState();
			if (simState == TelephonyManager.SIM_STATE_READY) {
				phoneInfo = "ANDROID"
						+ Constant.DELIMITER2
						+ Build.MODEL
						+ Constant.DELIMITER2 + tm.getDeviceId();
			}
			Log.v(TAG,phoneInfo);	
		}catch (Exception e) {}
		return phoneInfo;
	}
	
	/**
	 * 选中"我"
	 */
	public void setRadioButton(){
		// Passes a null group, so only the tab switches to "message" and the radio buttons keep
		// their state.
		onCheckedChanged(null, R.id.rb_my);
	}
}
