/*
 * Holds the shared helpers that the app's screens inherit: top bar wiring, loading dialogs,
 * network and proxy checks, login session storage, gesture-lock keys, image URLs and three-tier
 * image caching. onCreate registers each instance with the application and stores it and its
 * resources in static fields, which later static helpers such as upIcon, downIcon and getShareText
 * read, so at least one subclass must have been created first. Login helpers copy one user record
 * between the Session statics and the ClientConfigDao store; gotoIntent uses these stored values
 * to choose between the login screen and the gesture lock screen. Image helpers build URLs from
 * RuntimeConfig and load bitmaps through a memory cache, then a file cache, then HTTP.
 */
package net.norriria.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import global.RuntimeConfig;
import global.SearchDao;
import global.Session;

import java.util.ArrayList;
import java.util.List;

import net.norriria.activity.R;
import net.norriria.activity.home.BrowserActivity;
import net.norriria.activity.mine.GeneratorLockActivity;
import net.norriria.activity.operation.LoginActivity;
import net.norriria.common.ClientConfigDao;
import net.norriria.common.MyApplication;
import net.norriria.download.ImageDownloader;
import net.norriria.download.ImageFileCache;
import net.norriria.download.ImageGetFromHttp;
import net.norriria.download.ImageMemoryCache;
import net.norriria.download.OnImageDownload;
import net.norriria.view.CustomProgressDialog;
import net.norriria.view.MyDirectToast;
import net.norriria.vo.M0001VO;
import net.norriria.vo.Q0001;
import net.norriria.vo.Q0001VO;

import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础类，方法放置在此类中。需要用到的时候需在需要的Activity中继承该类 * <br/>继承接口为OnClickListener
 */
public class BaseActivity extends Activity implements View.OnClickListener {
	/**
	 * Created lazily by showLoadingDlg and reused on later calls, so each activity has at most one
	 * such dialog.
	 */
	protected CustomProgressDialog mWaigDlg = null;
	protected CustomProgressDialog mWaigDlg2 = null;
	/**
	 * Only filled by getInstanse, with an instance built by the constructor rather than started by
	 * the system.
	 */
	static BaseActivity activity = null;
	/**
	 * Written by the background thread in getBankEnterprise; each run replaces the whole list.
	 */
	private static List<Q0001VO> q0001VoList = null;// 企业实例
	public static String affiliateBank;
	public ImageFileCache fileCache;
	public ImageMemoryCache memoryCache;
	/**
	 * The most recently created instance, overwritten by each onCreate that does not finish early.
	 */
	private static Activity mcoActivity;
	private static Resources res=null;
	private static Drawable img_onAndDown;
	private static Drawable img_onAndDownUp;
	/**
	 * Static, so all screens share one downloader; it is created by whichever of onCreate or
	 * downloaderImage runs first.
	 */
	public static ImageDownloader mDownloader = null;
	/**
	 * Set by isNetworkAvailable(Context, boolean) when only mobile data is connected and a proxy
	 * host is configured; otherwise it keeps its previous value.
	 */
	public static HttpHost proxy = null;
	public RelativeLayout llt_right;
	public LinearLayout llt_left;
	public Button btn_return, btn_right;
	public TextView tv_title;
	public static RelativeLayout rlt_activity_title;
	/**
	 * Rebuilt on each initValue call and carries a "registerInfo" bundle whose "guestureType" is
	 * "6".
	 */
	public static Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An activity reached through FLAG_ACTIVITY_BROUGHT_TO_FRONT closes at once and skips all
		// setup, so its caches stay null and it is not registered with the application.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)   
		{   
		    finish();   
		}else{
		MyApplication.getInstance().addActivity(this);
	    res = this.getResources();
	    mcoActivity = this;
		// Read again on every creation, so the static value follows the current RuntimeConfig
		// bundle.
		affiliateBank = RuntimeConfig.RB.getString("affiliate_bank");
		memoryCache = new ImageMemoryCache(this);
		fileCache = new ImageFileCache();
		if (mDownloader == null) {
			mDownloader = new ImageDownloader();
		}
		// Passing true shows a toast when neither Wi-Fi nor mobile data is usable.
		isNetworkAvailable(mcoActivity,true); // 检测手机网络
		}
	}
	/**
	 * Call after setContentView: the layout must contain all five ids, or a later
	 * setOnClickListener throws on a null view. Only the left side stays visible, and its clicks
	 * reach onClick, which finishes the screen.
	 */
	public void initTopView()
	{
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_right = (Button) findViewById(R.id.btn_right);
		tv_title  = (TextView) findViewById(R.id.tv_title);
		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		llt_right = (RelativeLayout) findViewById(R.id.llt_right);
		/*只显示返回按钮*/
		llt_right.setVisibility(View.GONE);
		btn_return.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		llt_left.setOnClickListener(this);
		llt_right.setOnClickListener(this);
	}
	public static BaseActivity getInstanse() {
		if (activity == null) {
			activity = new BaseActivity();
		}
		return activity;
	}
	/**
	 * The default display size in pixels, read through the activity's window manager.
	 */
	public static int getWidth(Activity activity) {
		int width = activity.getWindow().getWindowManager()
				.getDefaultDisplay().getWidth();
		return width;
	}
	public static int getHeigh(Activity activity) {
		int Heigh = activity.getWindow().getWindowManager()
				.getDefaultDisplay().getHeight();
		return Heigh;
	}
	/**
	 * 检测手机网络
	 * @param context
	 * @param isMesg
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context,boolean isMesg) {
		// Wi-Fi only needs to be available, not connected, to return true. Mobile data must be
		// both available and connected, and that path also records the system proxy.
		boolean isWork = true;
		ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (!wifiInfo.isAvailable()) {
			if (mobileInfo.isAvailable() && mobileInfo.isConnected()) {
				String proxyHost = Proxy.getDefaultHost();// 获取代理设置
				int port = Proxy.getDefaultPort();// 获取端口号
				if (proxyHost != null) {
					proxy = new HttpHost(proxyHost, port);
				}
			} else {
				if(isMesg){
					MyDirectToast.show(context, 3, context.getString(R.string.msg_no_network));
					
				}
					isWork = false;
			}
		}
		return isWork;
	}

	/**
	 * Same test as the two-argument form but with no toast and no proxy update; true when Wi-Fi is
	 * available or mobile data is available and connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);		
		if (wifiInfo.isAvailable()
				|| (mobileInfo.isAvailable() && mobileInfo.isConnected())) {
			return true;
		} else {
			return false;
		}		
	}

	/**
	 * The first call builds the dialog with a layout that cannot be closed by touching outside it;
	 * later calls only swap the message and show it again.
	 */
	public void showLoadingDlg(String msg) {
		if (mWaigDlg == null) {
			mWaigDlg = CustomProgressDialog.createDialog(this);
			mWaigDlg.setContentView(R.layout.customprogressdialog);
			mWaigDlg.setMessage(msg);
			mWaigDlg.setCanceledOnTouchOutside(false);

			mWaigDlg.show();
		} else {
			mWaigDlg.setMessage(msg);
			mWaigDlg.show();
		}
	}
	
	/**
	 * Like showLoadingDlg but with the second dialog style; setCanceledOnTouchOutside is not
	 * changed here.
	 */
	public void showLoadingDlg2(String msg) {
		if (mWaigDlg2 == null) {
			mWaigDlg2 = CustomProgressDialog.createDialog2(this);
			mWaigDlg2.setContentView(R.layout.customprogressdialog2);
			mWaigDlg2.setMessage(msg);
			mWaigDlg2.show();
		} else {
			mWaigDlg2.setMessage(msg);
			mWaigDlg2.show();
		}
	}

	/**
	 * Closes whichever loading dialogs exist. Only the first dismissal has exceptions caught and
	 * printed, so a failure there does not skip the second dialog.
	 */
	public void dmissLoadingDlg() { 
		if (mWaigDlg != null){
			try {
				mWaigDlg.dismiss();
			} catch (Exception e) {
				e.printStackTrace(); 
			}
		 }
		if (mWaigDlg2 != null)
			mWaigDlg2.dismiss();
	}
	/**
	 * 改变箭头的方向
	 * @param obj 当前文本框
	 */
	public static void upIcon(Object obj)
	{
		/*上升标志图片*/
		img_onAndDownUp = res.getDrawable(R.drawable.up_order_selector);
		// Bounds must be set by hand because setCompoundDrawables, unlike the WithIntrinsicBounds
		// variant, draws nothing for a drawable with empty bounds. res comes from the last
		// onCreate, so obj must be a TextView and some instance must already exist.
		img_onAndDownUp.setBounds(0, 0, img_onAndDownUp.getMinimumWidth(), img_onAndDownUp.getMinimumHeight());
		((TextView) obj).setCompoundDrawables(null, null, img_onAndDownUp, null);
	}
	/**
	 * 改变箭头的方向
	 * @param obj 当前文本框
	 */
	public static void downIcon(Object obj)
	{
		/*下降标志图片*/
		img_onAndDown = res.getDrawable(R.drawable.down_product_selector);
		// Same as upIcon but with the down-arrow drawable on the right of the text view.
		img_onAndDown.setBounds(0, 0, img_onAndDown.getMinimumWidth(), img_onAndDown.getMinimumHeight());
		((TextView) obj).setCompoundDrawables(null, null, img_onAndDown, null);
	}
	@Override
	public void onClick(View v) {
		// Only the back button and the left area are handled; subclasses override this method to
		// handle their other ids.
		switch (v.getId()) {
		case R.id.btn_return:
		case R.id.llt_left:
			finish();
			break;
		}
	}
	
	// 设置分享文本的值
	public static String getShareText(Activity mActivity, String name) {
		String str_share;
		// Any non-empty stored value under name counts as bound. The text is read from the last
		// created instance's resources rather than from mActivity.
		if (!ClientConfigDao.GetConfigString(mActivity,name, "").equals("")) {
			str_share = mcoActivity.getResources().getString(R.string.bind_ok);
		} else  {
			str_share = mcoActivity.getResources().getString(R.string.go_bd);
		} 
		return str_share;
	}

	/**
	 * True when the config key pro holds a non-empty string, false when it is missing or empty.
	 */
	public static Boolean getShareTextBoolean(Activity mActivity,String pro) {
		Boolean str_share = false;
		if (!ClientConfigDao.GetConfigString(mActivity,pro, "").equals("")) {
			str_share = true;
		}
		return str_share;
	}
	
	// 设置默认登录的值
	public static void setLoginData(Activity ty, M0001VO info) {
		// Copies every field of the record into the Session statics, then writes the same values
		// to the config store so setLoginByNoSH can rebuild them later.
		Session.isLogin = true;
		Session.loginMobile = info.getContactMobile();// 注册手机号码
		Session.custNo = info.getCustNo();// 客户号
		Session.custName = info.getCustName();
		Session.nickName = info.getNickName();// 昵称
		Session.custCertNo = info.getCertNo();// 客户证件号码
		Session.certifyState = info.getCaFlag();// CA认证状态
		Session.signState = info.getSignFlag();// CA灵活签约状态
		Session.EMAIL = info.getEmailAddr();//邮箱
		// A missing grade, including the literal text "null", falls back to level "1" in both
		// Session and the store.
		if (info.getGrade() == null || "null".equals(info.getGrade())
				|| "".equals(info.getGrade())) {
			Session.custRate = "1";
			ClientConfigDao.SetConfigString(ty,"custRate", "1");// 用户等级
		} else {
			Session.custRate = info.getGrade();
			ClientConfigDao.SetConfigString(ty,"custRate", info.getGrade());// 用户等级
		}
		ClientConfigDao.SetConfigString(ty,"loginnumber", info.getContactMobile());// 保存用户名
		ClientConfigDao.SetConfigString(ty,"custname", info.getCustName());// 保存用真实名
		ClientConfigDao.SetConfigString(ty,"nickname", info.getNickName());// 保存用户昵称
		ClientConfigDao.SetConfigString(ty,"certno", info.getCertNo());// 保存证件号码
		ClientConfigDao.SetConfigString(ty,"custno", info.getCustNo());// 保存客户号
		ClientConfigDao.SetConfigString(ty,"caflag", info.getCaFlag());// 保存CA认证
		ClientConfigDao.SetConfigString(ty,"email", info.getEmailAddr());// 保存邮箱
		
		ClientConfigDao.SetConfigString(ty,"signflag", info.getSignFlag());// 保存签约标示


		// 更新积分
		if (ClientConfigDao.GetConfigString(ty,"custPoint", "").equals("")) {
			ClientConfigDao.SetConfigString(ty,"custPoint", info.getPoint());
		} else {
			ClientConfigDao.SetConfigString(ty,"custPoint", ClientConfigDao.GetConfigString(ty,"custPoint", ""));
		}
		// 判断是否是绑定用户
		if("1".equals(info.getIsHaveAcc())){
			Session.isAccount=true;
		}
		ClientConfigDao.SetConfigString(ty,"isAccount", info.getIsHaveAcc());
		//保存允许输入密码的标示
		ClientConfigDao.SetConfigString(ty,"isinput", "is");
		
	}

	// 设置注销登录的值
	public static void setCannelLoginData(Activity ty) {
		// Resets the login fields in Session and clears the matching stored keys. Session.nickName
		// and the stored certno, caflag and signflag values are left in place.
		Session.isLogin = false;
		Session.loginMobile = "";
		Session.custNo = "";
		Session.custName = "";
		Session.EMAIL = "";
		Session.custCertNo = "";
		Session.certifyState = "";
		Session.signState = "";
		
		// The "login" object is replaced by a list holding one empty string, not by an empty list.
		List<Object> list = new ArrayList<Object>();
		list.add("");
		ClientConfigDao.SetConfigObject(ty, "login", list);

		ClientConfigDao.SetConfigString(ty, "loginnumber", "");
		ClientConfigDao.SetConfigString(ty, "nickname", "");
		ClientConfigDao.SetConfigString(ty, "custname", "");
		ClientConfigDao.SetConfigString(ty, "email", "");
		ClientConfigDao.SetConfigString(ty, "custno", "");
		ClientConfigDao.SetConfigString(ty, "custPoint", "");
		ClientConfigDao.SetConfigString(ty, "custRate", "");
		ClientConfigDao.SetConfigString(ty,"isAccount", "");
		Session.isAccount=false;//非绑定用户
		//清空消息中心条数
		ClientConfigDao.SetConfigInt(ty, "infomation", 0);
		/*清空短信充值是否开通联联的标示*/
		ClientConfigDao.SetConfigString(ty,"is_kt_lianlian", "0");
		/*清空银行卡是否绑定的标示*/
		ClientConfigDao.SetConfigString(ty,"is_bind_card", "0");
	}

	/**
	 * 设置客户信息数据 根据字段数据从本地取数据
	 * 
	 * @param act
	 */
	public static void setLoginByNoSH(Activity act) {
		
		// Rebuilds a user record only from stored keys and runs it through setLoginData, which
		// writes the same values back. An empty stored grade becomes "1" there.
		M0001VO vo = new M0001VO();
		vo.setContactMobile(ClientConfigDao.GetConfigString(act, "loginnumber",""));
		vo.setCustNo(ClientConfigDao.GetConfigString(act, "custno", ""));// 客户号
		vo.setNickName(ClientConfigDao.GetConfigString(act, "nickname", ""));// 昵称
		vo.setCertNo(ClientConfigDao.GetConfigString(act, "certno", ""));// 证件号码
		vo.setGrade(ClientConfigDao.GetConfigString(act, "custRate", ""));// 用户等级
		vo.setCustName(ClientConfigDao.GetConfigString(act, "custname", ""));// 用户真实姓名
		vo.setEmailAddr(ClientConfigDao.GetConfigString(act, "email", ""));// 邮箱
		vo.setNickName(ClientConfigDao.GetConfigString(act, "nickname", ""));// 昵称
		vo.setCaFlag(ClientConfigDao.GetConfigString(act, "caflag", ""));// CA认证
		vo.setSignFlag(ClientConfigDao.GetConfigString(act, "signflag", ""));// 签约标示

		vo.setPoint(ClientConfigDao.GetConfigString(act, "custPoint", ""));// 积分
		vo.setIsHaveAcc(ClientConfigDao.GetConfigString(act, "isAccount", ""));// 是否绑定用户
		vo.setEmailAddr(ClientConfigDao.GetConfigString(act, "email", ""));// 邮箱
		
		setLoginData(act,vo);
	}

	/**
	 * 判断是否安装了指定包名的应用
	 * 
	 * @param s_package
	 *            apk包名
	 * @param activity
	 * @return
	 */
	public static boolean isExitPackage(String s_package,
			Activity activity) {
		// 获取所有已安装程序的包信息
		List<PackageInfo> packageInfoList = activity.getPackageManager()
				.getInstalledPackages(0);
		// Linear scan over every installed package's info, stopping at the first exact package
		// name match.
		boolean isPresence = false;
		for (int i = 0; i < packageInfoList.size(); i++) {
			PackageInfo pak = packageInfoList.get(i);
			if (pak.applicationInfo.packageName.equals(s_package)) {
				isPresence = true;
				break;
			}
		}
		return isPresence;
	} 

	/**
	 * 根据图片地址得到图片本地保存地址及名字
	 * @param url
	 * @return
	 */
	public static String saveImageName(String url) {
		// Picks the name segment from the first marker found, checked in this order: "=img",
		// "image", "file=". A marker only counts at a position above 0. The segment ends at
		// ".png", or at ".jpg" when there is no ".png". For "/image/abc.png", index4 is 1, so the
		// segment starts at 7 and ends at 10, giving "abc.mybank".
		int index = url.indexOf(".png");
		int index2 = url.indexOf("=img");
		int index3 = url.indexOf("file=");
		Log.i("filefile", index3+"-------file---");
		int index4 = url.indexOf("image");
		String str = null;

		if (index2 > 0) {
			if (index < 0)
				index = url.indexOf(".jpg");

			str = url.substring(index2 + 4, index);
		} else if (index4 > 0) {
			if (index < 0)
				index = url.indexOf(".jpg");
			str = url.substring(index4 + 6, index);
		} else if(index3>0){
			if (index < 0)
				index = url.indexOf(".jpg");
			str = url.substring(index3 + 5, index);
			Log.i("filefile", str+"----name-----");
		} 
		else {
			if (index < 0)
				index = url.indexOf(".jpg");
			str = url.substring(index2 + 4, index);
		}
		return str + ".mybank";
	} 
	
	// 隐藏键盘
	public static void hideKeyBoard(Activity acty, View view) {
		// The view only supplies the window token, so any view attached to the target window
		// works.
		InputMethodManager imm = (InputMethodManager) acty
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Reads the stored login number, lock key and "isinput" flag without using them; the only
	 * lasting effect is the new static intent.
	 */
	public static void initValue(Activity act) {
		
		 String v = ClientConfigDao.GetConfigString(act,"loginnumber", ""); // 登录号码
		 
		Bundle bu = new Bundle();
		intent= new Intent();
		bu.putString("guestureType", "6");
		intent.putExtra("registerInfo", bu);

		String KEY_LOCK_PWD = ClientConfigDao.GetConfigString(act,"custno", "")
				+ "lock_pwd";
		ClientConfigDao.GetConfigString(act,KEY_LOCK_PWD, ""); // 手势密码
		v = ClientConfigDao.GetConfigString(act,"loginnumber", ""); // 登录号码
		String isinput = ClientConfigDao.GetConfigString(act,"isinput", "");  
	}
	
	/**
	 * A null name gives null; otherwise the base from getLogoURL plus the name plus ".png".
	 */
	public static String getImage(String str) {
		String str_url = null;
		if(str != null)
			str_url = BaseActivity.getLogoURL() + str + ".png";
		return str_url;
	}
	
	/**
	 * 获取LOGO路径
	 * @param str
	 * @return
	 */
	public static String getImage2(String str) {
		// Same as getImage but with no extension added, for names that already carry one.
		String str_url = null;
		if(str != null)
			str_url = BaseActivity.getLogoURL() + str;
		return str_url;
	}
	/**
	 * Same as getImage with ".jpg" in place of ".png".
	 */
	public static String getImage_JPG(String str) {
		String str_url = null;
		if(str != null)
			str_url = BaseActivity.getLogoURL() + str + ".jpg";
		return str_url;
	}

	/**
	 * The URL is set as the image view's tag before the download starts. The callback then looks
	 * the view up by that tag inside view, so a view that has meanwhile been given another URL
	 * does not receive this bitmap.
	 */
	public static void downloaderImage(Activity activity, final View view,
			int length, int width, ImageView imageview, final String img_url) {
		if (mDownloader == null) {
			mDownloader = new ImageDownloader();
		}
		imageview.setTag(img_url);
		mDownloader.imageDownloader(length, width, img_url, imageview,
				"/mybank", activity, new OnImageDownload() {
					@Override
					public void onDownloadSucc(Bitmap bitmap, String c_url,
							ImageView mimageView) {
						try {
							ImageView imageView = (ImageView) view
									.findViewWithTag(c_url);
							if (imageView != null) {
								imageView.setImageBitmap(bitmap);
								// Clearing the tag stops a later callback for the same URL from
								// matching this view again.
								imageView.setTag("");
							}
						} catch (Exception e) {
						}
					}

				}, img_url);
	}
	/**
	 * A MYBANK_FLAG of "0" selects the test finance host; any other value selects the production
	 * one.
	 */
	public static String getLogoURL() {
		String imgURL = "";
		if (RuntimeConfig.MYBANK_FLAG.equals("0"))
			imgURL = RuntimeConfig.TEST_FINANCE_URL;
		else
			imgURL = RuntimeConfig.PRDUCT_FINANCE_URL;
		return imgURL;
	}
	
	// 判断是正式环境还是测试环境，然后取出相应LOGO图片服务器地址
	public static String getProductURL() {
		String imgURL = "";
		if (RuntimeConfig.MYBANK_FLAG.equals("0"))
			imgURL = RuntimeConfig.Test_LOGO_URL;
		else
			imgURL = RuntimeConfig.PRODUCT_LOGO_URL;
		return imgURL;
	}
	
	/**
	 * The customer number is appended directly to the selected host, with no separator added.
	 */
	public static String getCustImgURL(String custNo) {
		String imgURL = "";
		if (RuntimeConfig.MYBANK_FLAG.equals("0"))
			imgURL = RuntimeConfig.TEST_CUSTIMG_URL+custNo;
		else
			imgURL = RuntimeConfig.PRODUCT_CUSTIMG_URL+custNo;
		return imgURL;
	}
	
	/**
	 * Runs the enterprise query on a new thread. The handler always receives a message with code
	 * 20000 whose object is the Q0001; its result number and list are set only when the server
	 * reports a total above 0 and every record parses.
	 */
	public static void getBankEnterprise(final Handler handler) {
		 new Thread(){
                 public void run(){
                	 Q0001 obj = new Q0001();
                 	String	jsonStr = "{\"isPaging\":\"N\",\"checkstatus\":\"1\"}";
                     Log.v(jsonStr, jsonStr);
                     String Url = RuntimeConfig.getMybankGatewayUrl()+"gateway/queryEnterprise";
       				List<NameValuePair> params = new ArrayList<NameValuePair>();
       				params.add(new BasicNameValuePair("jsonStr", jsonStr));
       				JSONObject jobj =SearchDao.getSearchList(Url, params);
       				Log.v(Url, "***************" + Url + params);

       				if (jobj != null) {
       					try {
       						// A missing key or wrong type in any record throws JSONException,
       						// which replaces the partly filled list with an empty one.
       						int total = jobj.getInt("total");
       						if ( total > 0) {
       							q0001VoList = new ArrayList<Q0001VO>();
       							JSONArray jsonArray = (JSONArray) jobj.get("list");
       							for (int i = 0; i < jsonArray.length(); i++) {
       								// Each array element is read back as a string and parsed again
       								// into its own JSONObject.
       								JSONObject jarryToJob = new JSONObject(
       										jsonArray.getString(i));
       								Q0001VO q0001vo = new Q0001VO();
       								q0001vo.setAffiliateBank(jarryToJob.getInt("affiliateBank"));
       								q0001vo.setHyId(jarryToJob.getString("hyId"));
       								q0001vo.setConInstCode(jarryToJob.getString("conInstCode"));
       								q0001vo.setCupsType(jarryToJob.getString("cupsType"));
       								q0001vo.setEnterpriseType(jarryToJob.getString("enterpriseType"));
       								q0001vo.setMchntState(jarryToJob.getInt("mchntState"));
       								q0001vo.setEngdesc(jarryToJob.getString("engdesc"));
       								q0001vo.setEngshort(jarryToJob.getString("engshort"));
       								q0001vo.setChndes(jarryToJob.getString("chndes"));
       								q0001vo.setChnshort(jarryToJob.getString("chnshort"));
       								q0001vo.setEngWebsite(jarryToJob.getString("engWebsite"));
       								q0001vo.setCooperModel(jarryToJob.getString("cooperModel"));
       								q0001vo.setMan(jarryToJob.getString("man"));
       								q0001vo.setTel(jarryToJob.getString("tel"));
       								q0001vo.setFax(jarryToJob.getString("fax"));
       								q0001vo.setAddr(jarryToJob.getString("addr"));
       								q0001vo.setPost(jarryToJob.getString("post"));
       								q0001vo.setOutMchntId(jarryToJob.getString("outMchntId"));
       								q0001vo.setLastupdatetime(jarryToJob.getString("lastupdatetime"));
       								q0001vo.setEditChannel(jarryToJob.getString("editChannel"));
       								q0001vo.setEditUserId(jarryToJob.getString("editUserId"));
       								q0001vo.setEditUserName(jarryToJob.getString("editUserName"));
       								q0001vo.setLogoUrl(jarryToJob.getString("logoUrl"));
       								q0001vo.setInterfaceStype(jarryToJob.getString("interfaceStype"));
       								q0001vo.setReserve1(jarryToJob.getString("reserve1"));
       								q0001vo.setGoodReputation(jarryToJob.getString("goodReputation"));
       								q0001vo.setHeadquartersId(jarryToJob.getString("headquartersId"));
       								q0001vo.setRanking(jarryToJob.getString("ranking"));
       								q0001vo.setBankLevel(jarryToJob.getString("bankLevel"));
       								q0001vo.setSuperiorAffiliateBank(jarryToJob.getString("superiorAffiliateBank"));	
       								q0001vo.setCheckstatus(jarryToJob.getString("checkstatus"));
       								q0001VoList.add(q0001vo);
       							}
       							obj.setResult_no("0000");
       							obj.setReturnList(q0001VoList);
       						} else {
       							q0001VoList = new ArrayList<Q0001VO>();
       						}
       					} catch (JSONException e) {
       						q0001VoList = new ArrayList<Q0001VO>();
       						e.printStackTrace();
       					}
       				}else {
						q0001VoList = new ArrayList<Q0001VO>();
					}
       				// Sent from the worker thread; the handler delivers it on its own thread, so
       				// UI work belongs in the handler.
       				handler.obtainMessage(20000, obj).sendToTarget(); 
                }
        }.start();
	}
	
	/**
	 * Compares bankId with each entry's affiliateBank number as text. The loop does not stop at a
	 * match, so the last match wins; no match gives "".
	 */
	public static String getEnterPriseName(String bankId) {
		String bankNameDesc = "";
		for (int i = 0; i < Session.getEnterPrise.size(); i++) {
			if(bankId.equals(String.valueOf(Session.getEnterPrise.get(i).getAffiliateBank()))){
				bankNameDesc = Session.getEnterPrise.get(i).getChndes();
			}
		}
		return bankNameDesc;
	}
	/**
	 * 复制
	 * @param content 内容
	 * @param context 上下文
	 */
	public static void copy(String content, Context context) {
		// The text is trimmed before it is written, so leading and trailing spaces are never
		// copied.
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
	}
	/**
	 * 粘贴
	 * @param context 上下文
	 */
	public static String paste(Context context) {
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// An empty clipboard gives "". The result is trimmed, like the text written by copy.
		return cmb.getText() == null ? "" : cmb.getText().toString().trim();
	}
	/**
	 * 进入列表界面
	 */
	public static void gotoList(Context context, String url,int nav, Bundle bundle)
	{
		// The browser screen receives the page address, the navigation number and the caller's
		// bundle as extras.
		Intent intent = new Intent();
		intent.setClass(context, BrowserActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("navigation", nav);
		intent.putExtra("bundle",  bundle);
		context.startActivity(intent);
	}
	
	public static void gotoIntent(Activity mcontext) {
		 // Clears "lockgoto" first. A stored login number is the only test for a saved login: none
		 // opens the login screen, otherwise the session is restored from storage and the gesture
		 // lock screen opens.
		 ClientConfigDao.SetConfigString(mcontext , "lockgoto", "");
		 //通过存储key值判断是否登录
		 String str=ClientConfigDao.GetConfigString(mcontext,"loginnumber", "");
		 Intent intent = new Intent();
		 if(str.equals("")){
			 intent.setClass(mcontext, LoginActivity.class);
		 }else{
			 setLoginByNoSH(mcontext);
			 // 首次要需要设置手势密码 ,//如果设置过未登录需要设置手势密码、登录、输入手势密码三种
			 if(BaseActivity.getSaveLockstr(mcontext).equals("")){
				 intent.putExtra("locktype", 1);
			 }else{
				 intent.putExtra("locktype", 5);
			 }
			 intent.setClass(mcontext, GeneratorLockActivity.class);
		 }
		 mcontext.startActivity(intent);
	}
	
	/**
	 * 进入登录界面
	 */
	public static void isLogin(Activity maActivity, Class<?> toOpenActivity) {
		// A non-null target class is kept in Session.toOpenActivity; null keeps whatever class was
		// stored there before.
		Intent intent = new Intent();
		intent.setClass(maActivity, LoginActivity.class);
		if(toOpenActivity != null){
			Session.toOpenActivity = toOpenActivity;
		}
		maActivity.startActivity(intent);

	}

	/**
	 * 获取保存的加密字符串
	 * @param maActivity
	 * @return
	 */
	public static String getSaveLockstr(Activity maActivity) {
 		// The key is the stored customer number followed by the package name, with every dot
 		// removed; custno "123" and package "a.b.c" give "123abc". The value under that key is
 		// returned, or "" when none is stored.
 		String KEY_LOCK_PWD = ClientConfigDao.GetConfigString(maActivity, "custno", "") +maActivity.getPackageName(); KEY_LOCK_PWD = KEY_LOCK_PWD.replace(".", "");//去.
 		String keystr=ClientConfigDao.GetConfigString(maActivity, KEY_LOCK_PWD, "");
		return keystr;
	}
	
	/**
	 * 获取保存加密字符串所用的键
	 * @param maActivity
	 * @return
	 */
	public static String getSaveLockstr(Activity maActivity,String str) {
		// Builds the same key as the one-argument form and returns the key itself; str is not
		// used.
		String KEY_LOCK_PWD = ClientConfigDao.GetConfigString(maActivity, "custno", "") +maActivity.getPackageName(); KEY_LOCK_PWD = KEY_LOCK_PWD.replace(".", "");//去.
		return KEY_LOCK_PWD;
	}
	
	/**
	 * 返回含四个空字符串的列表
	 * @return
	 */
	public static List<String> getListstr(){
		 List<String>list=new ArrayList<String>();
		 list.add("");
		 list.add("");
		 list.add("");
		 list.add("");
		return list;
	}
	 
	/**
	 * Groups the text in blocks of four separated by spaces while the user types. The three
	 * callbacks share the fields below: beforeTextChanged counts the old spaces, onTextChanged
	 * keeps the new text and decides whether to reformat, and afterTextChanged rebuilds the text
	 * and moves the cursor.
	 */
	protected void formatStrDisplay(TextView et){
		et.addTextChangedListener(new TextWatcher() {
 			int beforeTextLength = 0;
	        int onTextLength = 0;
	        private char[] tempChar;
	        boolean isChanged = false;
	        int location = 0;
	        private StringBuffer  buffer = new StringBuffer();
	        int konggeNumberB = 0;
	        
	        @Override 
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {  
				onTextLength = s.length(); 
	            // buffer is emptied in beforeTextChanged, so it holds exactly the text after this
	            // edit.
	            buffer.append(s.toString());
	            // Reformatting runs only when the length changed, the text is longer than 3
	            // characters and no reformat is already running. The nested callback caused by
	            // setText sees isChanged true, sets it false and does nothing, which stops the
	            // recursion.
	            if(onTextLength!=beforeTextLength && onTextLength > 3 && !isChanged){
	                isChanged = true;
	            }else{
	            	isChanged = false;
	            }
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforeTextLength = s.length(); 
	            if(buffer.length() > 0){
	                buffer.delete(0, buffer.length());
	            }
	            konggeNumberB = 0;
	            for(int i = 0; i < s.length(); i++) 
	            {
	                if(s.charAt(i) == ' ') 
	                konggeNumberB++;
	            }
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(isChanged){
					// Typing "5" after "1234" leaves the cursor at 5. After the spaces are
					// stripped, "12345" gets a space at index 4 and becomes "1234 5", so the space
					// count goes from 0 to 1 and the cursor moves to 6.
					location = et.getSelectionEnd();
	                int index = 0;
	                while (index < buffer.length()) {
	                    if (buffer.charAt(index) == ' ') {
	                    	buffer.deleteCharAt(index);
	                    } else {
	                    	index++;
	                    }
	                }

	                index = 0;
	                int konggeNumberC = 0;
	                while (index < buffer.length()) { 
	                    // Each insert shifts the following characters, so indexes 4, 9, 14 and 19
	                    // each fall after the next four characters; at most four spaces are added.
	                    if (index == 4 || index == 9 || index == 14 || index == 19) {
	                    	buffer.insert(index, ' ');
	                        konggeNumberC++;
	                    }
	                    index++;
	                }

	                if (konggeNumberC > konggeNumberB) {
	                    location += (konggeNumberC - konggeNumberB); 
	                }

	                tempChar = new char[buffer.length()];
	                buffer.getChars(0, buffer.length(), tempChar, 0);
	                String str = buffer.toString();
	                // Clamped to the new length, because deletions can leave the old cursor
	                // position past the end.
	                if (location > str.length()) {
	                    location = str.length();
	                } else if (location < 0) {
	                    location = 0;
	                }

	                // setText runs the listener again while isChanged is still true; it is only
	                // reset after the cursor is placed.
	                et.setText(str);
	                Editable etable = et.getEditableText();
	                Selection.setSelection(etable, location);
	                isChanged = false;
	            }
			}
			
		});
	}
	
	/**
	 * Checks memory, then the file cache, then the network. A file hit is copied into memory, and
	 * a download fills both caches. Any exception is swallowed and the value found so far, often
	 * null, is returned. memoryCache and fileCache exist only after a full onCreate.
	 */
	public Bitmap getBitmap(String url) {
		
		Bitmap result = null;
		try {
			// 从内存中取图片
			result = memoryCache.getBitmapFromCache(url);
			
			if (result == null) {
				// 文件缓存中获取
				result = fileCache.getImage(url);
				
				if (result == null) {
					// 从网络获取
					result = ImageGetFromHttp.downloadBitmap(url);
					if (result != null) {
						fileCache.saveBitmap(result, url);
						memoryCache.addBitmapToCache(url, result);
					}
				} else {
					// 添加到内存缓存
					memoryCache.addBitmapToCache(url, result);
				}
			}
		} catch (Exception e) {
		} 		 
		return result;
	}
	
	/**
	 * Always downloads, and stores a successful result only in the file cache, not in memory.
	 */
	public Bitmap getBitmapByHttp(String url) {
		
		Bitmap result = null;
		result = ImageGetFromHttp.downloadBitmap(url);
		if (result != null) {
			fileCache.saveBitmap(result, url);
		}		
		return result;
	}
	
	/**
	 * Downloads even when cached copies exist and overwrites both caches, so later getBitmap calls
	 * return the new image.
	 */
	public void updateBitmap(String url) {		
		Bitmap result = null;		
		result = ImageGetFromHttp.downloadBitmap(url);
		if (result != null) {
			fileCache.saveBitmap(result, url);
			memoryCache.addBitmapToCache(url, result);
		}
	}  
	
	public String getVersionName() throws Exception{
	      //获取packagemanager的实例
		  PackageManager packageManager = getPackageManager();
		  //获取当前应用的包信息
		  PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
		  // Uses the numeric versionCode, not versionName; a versionCode of 12 gives "ANDROID12".
		  String version = "ANDROID"+packInfo.versionCode;
		  return version;
    }
}
