/*
 * Home service screen: it lays out a banner carousel and eight tiles, then requests an
 * advertisement list and homepage module data off the main thread. The results come back as
 * Messages to mHandler, which runs on the main thread and fills views. For cases 0 and 1 the
 * worker threads first store the JSON in the fields productJSON and homepageJSON, and the handler
 * reads those fields instead of msg.obj. onResume repeats both requests whenever the network check
 * passes. Each tile opens its own product screen, and two back presses within two seconds send the
 * user to the launcher.
 */
package net.norriria.activity.home;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norriria.support.verify.CertUtil;

import global.RuntimeConfig;
import global.SearchDao;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.norriria.activity.R;
import net.norriria.activity.installment.InstallmentListActivity;
import net.norriria.activity.loan.camera.ActivityManager;
import net.norriria.activity.product.CreditMoreActivity;
import net.norriria.activity.product.CurrentFinance;
import net.norriria.activity.product.FinanceInvestment;
import net.norriria.activity.product.LoanProductActivity;
import net.norriria.activity.product.MyLoan;
import net.norriria.activity.product.Recommendation;
import net.norriria.activity.product.TerminalFinance;
import net.norriria.base.BaseActivity;
import net.norriria.common.MyApplication;
import net.norriria.common.ViewFlowCommon;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;
import net.norriria.vo.ProductVO;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for all eight tiles, so onClick dispatches on the clicked view's id.
 */
public class MyServeActivity extends FragmentActivity implements View.OnClickListener{
	private final String TAG = "MyServeActivity";
	/**
	 * Display size in pixels, read once in onCreate. The width picks the advertisement type code
	 * and the banner height; the height only matters for the exact 320x480 case.
	 */
	private int WindowWidth;
	private int WindowHeight;
	private RelativeLayout viewflow_parent;
	private ViewFlowCommon viewFlow;// 广告栏
	/**
	 * Time of the last back press in milliseconds. Starting at 0 means the first press always
	 * falls more than 2000 ms after it and only shows the toast.
	 */
	private long firstTime = 0;
	private List<NameValuePair> params; 
	// 产品列表信息
	private String  productJSON = "";
	private String productJSONStr = "";
	/**
	 * Written by the getProductData worker thread before it posts message 1, then read by handler
	 * case 1.
	 */
	private String homepageJSON = "";

	private LinearLayout main_terminal;
	private LinearLayout current_financial;
	private LinearLayout main_finance;
	private LinearLayout main_recommendation;
	private LinearLayout main_myloan;
	private LinearLayout main_loan_product;
	private LinearLayout main_caculator;
	private LinearLayout main_aging;
	private Button btn_buy;
	private TextView tv_term;
	private LinearLayout ll_syl;
	private String type ="00";
	private String state  ="00";
   private Boolean flgBoolean = false;
   
	/**
	 * Uses grouping separators and exactly two decimals, e.g. 1234.5 formats as "1,234.50".
	 */
	private DecimalFormat df = new DecimalFormat(",##0.00");//格式化设置
   /**
    * Sends the advertisement request, whose result is delivered to mHandler under
    * R.id.handle_getadvertisement.
    */
   InterfaceParam interfaceParam = new InterfaceParam();
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("activityee", "onCreate");
		MyApplication.getInstance().addActivity(this);
		WindowWidth = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		Log.i("WindowWidth", "WindowWidth" + WindowWidth);
		WindowHeight = this.getWindow().getWindowManager().getDefaultDisplay().getHeight();
		Log.i("WindowHeight", "WindowHeight" + WindowHeight);
		// chanceStyle must run first because it calls setContentView and finds tv_term and ll_syl,
		// which handler case 1 later writes to.
		chanceStyle();
		getProductData();
	}
	public void chanceStyle() {
		setContentView(R.layout.wp_myserver);
		try {
			// Widths strictly between 750 and 1000 request type "02" and all others "00", e.g. 800
			// gives "02" while 720 or 1080 give "00". If getVersionName throws, the request is
			// skipped but initView_Wp still runs.
			if (WindowWidth>750 && 1000>WindowWidth){
				interfaceParam.getAdvertisement("02",RuntimeConfig.RB.getString("affiliate_bank"),"",getVersionName(),mHandler);
			}else{
				interfaceParam.getAdvertisement("00",RuntimeConfig.RB.getString("affiliate_bank"),"",getVersionName(),mHandler);	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		initView_Wp();
	}
	private void initView_Wp() {
		viewflow_parent = (RelativeLayout) findViewById(R.id.viewflow_parent);
		// 得到自适应View的高度
		if (WindowWidth == 320 && WindowHeight == 480) {
			viewflow_parent.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 150));
		}  else if(WindowWidth <500){
			viewflow_parent.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 200));
			
		}else if (WindowWidth == 540) {
			viewflow_parent.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 260));
		} else if (WindowWidth == 720) {
			viewflow_parent.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 340));

		}else if (WindowWidth > 750 && 1000>WindowWidth){
			viewflow_parent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 270));
		}else if(WindowWidth>=1024){
			viewflow_parent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400));
		}
		
		main_terminal=(LinearLayout) findViewById(R.id.main_terminal);
		main_terminal.setOnClickListener(this);
		current_financial=(LinearLayout) findViewById(R.id.current_financial);
		current_financial.setOnClickListener(this);
		main_finance=(LinearLayout) findViewById(R.id.main_finance);
		main_finance.setOnClickListener(this);
		main_recommendation=(LinearLayout) findViewById(R.id.main_recommendation);
		main_recommendation.setOnClickListener(this);
		main_myloan=(LinearLayout) findViewById(R.id.main_myloan);
		main_myloan.setOnClickListener(this);
		main_loan_product=(LinearLayout) findViewById(R.id.main_loan_product);
		main_loan_product.setOnClickListener(this);
		main_caculator=(LinearLayout) findViewById(R.id.main_caculator);
		main_caculator.setOnClickListener(this);
		main_aging=(LinearLayout) findViewById(R.id.main_aging);
		main_aging.setOnClickListener(this);
		

		tv_term=(TextView) findViewById(R.id.tv_term);
		
		
		ll_syl=(LinearLayout) findViewById(R.id.ll_syl);
	
	}
	/*
	 * 重写返回键
	 * */  
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		   // If the gap since the last press exceeds 2000 ms, it shows the toast, stores the time
		   // and consumes the event. Otherwise it clears ActivityManager's list and opens the home
		   // screen, then still falls through to super. For example, presses at 10000 and 11500
		   // are 1500 ms apart, so the second one exits.
		   if (keyCode == KeyEvent.KEYCODE_BACK) {
	           long secondTime = System.currentTimeMillis();  
	           if (secondTime - firstTime > 2000) {// 如果两次按键时间间隔大于2秒，则不退出  
	              Toast.makeText(MyServeActivity.this, getResources().getString(R.string.exis_app),  
	                      Toast.LENGTH_SHORT).show();  
	             firstTime = secondTime;// 更新firstTime  
	             return true;  
	           } else {// 两次按键小于2秒时，退出应用  
            	 ActivityManager.removeAllActivity();
	       		
	        	 // ACTION_MAIN with CATEGORY_HOME brings the launcher to the front. NEW_TASK
	        	 // starts it in its own task.
	        	 Intent intent = new Intent(Intent.ACTION_MAIN);
	        	 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        	 intent.addCategory(Intent.CATEGORY_HOME);
	        	 startActivity(intent); 
	           }  
	      }  
	      return super.onKeyDown(keyCode, event);  
	} 
	
	@Override
	public void onClick(View v) {
		// Maps each tile to its screen, e.g. main_caculator opens CreditMoreActivity and
		// main_aging opens InstallmentListActivity. Ids not listed are ignored.
		switch (v.getId()) {

		case R.id.current_financial:
			startActivity(new Intent(this, CurrentFinance.class));
			break;
		case R.id.main_terminal:
			startActivity(new Intent(this, TerminalFinance.class));
			
			break;
		case R.id.main_finance:
			startActivity(new Intent(this, FinanceInvestment.class));
			
			break;
			
		case R.id.main_aging:
			startActivity(new Intent(this, InstallmentListActivity.class));
			break;
		case R.id.main_recommendation:
			startActivity(new Intent(this, Recommendation.class));
			break;
		case R.id.main_myloan:
			startActivity(new Intent(this, MyLoan.class));
			break;
		case R.id.main_loan_product:
			startActivity(new Intent(this, LoanProductActivity.class));
			break;
		case R.id.main_caculator:
			startActivity(new Intent(this, CreditMoreActivity.class));
			
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

				switch (msg.what) {
				// msg.obj is a JSON array of ad objects, and each one becomes a map keyed img,
				// ad_href, ad_type, ad_no, ad_product, ad_producttype and id. A parse error stops
				// the loop, but the maps already added are still passed to ViewFlowCommon.
				case R.id.handle_getadvertisement:// 获取广告栏(轮播)
					String data1 = msg.obj.toString();
					List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
					try {
						Log.v("MyServeActivity----------广告首页-------------", data1);
						String imgURL = null;
						JSONArray jarry = new JSONArray(data1);
						for (int i = 0; i < jarry.length(); i++) {
							JSONObject object = new JSONObject(jarry.getString(i));
							Map<String, Object> map = new HashMap<String, Object>();
							imgURL=imgURL+object.getString("ad_img");
							map.put("img", object.getString("ad_img"));
							map.put("ad_href", object.getString("ad_href"));
							map.put("ad_type", object.getString("ad_type"));
							map.put("ad_no", object.getString("ad_no"));
							map.put("ad_product",object.getString("ad_product"));
							map.put("ad_producttype", object.getString("ad_producttype"));
							map.put("id", object.getString("id"));
							mapList.add(map);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (mapList != null) {
						try {
							viewFlow = new ViewFlowCommon(
									MyServeActivity.this, mapList);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				// Requires "total" and "list" in productJSON. An empty string or a total of 0 or
				// less shows the no_newwork_cn message, and any parse failure is caught below.
				case 0:
					try {
						Log.d(TAG, productJSON);
						if (!Utils.IsNullOrEmpty(productJSON)) {
							JSONObject job = new JSONObject(productJSON);
							int total = job.getInt("total");
							if (total > 0) {
								List<ProductVO> allVOList = new ArrayList<ProductVO>();
								JSONArray jsonArray = (JSONArray) job.get("list");
								String tempStr = null;
								// Removes every square bracket, including any inside values, e.g.
								// [{"a":1},{"b":2}] becomes {"a":1},{"b":2}.
								tempStr = jsonArray.toString().replace("[", "");
								tempStr = tempStr.replace("]", "");
								productJSONStr=tempStr;
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jarryToJob = new JSONObject(	jsonArray.getString(i));
									ProductVO productVO = Utils.createProductByJson(jarryToJob);
									allVOList.add(productVO);
								}
							} else {
								MyDirectToast.show(MyServeActivity.this, 
										3,getResources().getString(R.string.no_newwork_cn));
							}
						} else {
							MyDirectToast.show(MyServeActivity.this,
									3,getResources().getString(R.string.no_newwork_cn));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
					
					
				// Only entries whose "no" is "1" are used. If several match, the last one decides
				// the label's state.
				case 1:
					try {
						if (!Utils.IsNullOrEmpty(homepageJSON)) {
							JSONArray jarry = new JSONArray(homepageJSON);
							
							for (int i = 0; i < jarry.length(); i++) {
								JSONObject object = new JSONObject(
										jarry.getString(i));
								if("1".equals(object.getString("no"))){
								// A cumvalue below 20 is shown as a percentage, e.g. 4.5 displays
								// through substringDot followed by "%". An empty value or one of
								// 20 or more hides the row but keeps its space. A non-numeric
								// value throws and ends the loop through the outer catch.
								if(!Utils.isEmpty(object.getString("cumvalue"))&& Double.parseDouble(object.getString("cumvalue"))<20){
									tv_term.setText(Utils.substringDot(object.getString("cumvalue"))+"%");
									ll_syl.setVisibility(View.VISIBLE);
								}else{
									ll_syl.setVisibility(View.INVISIBLE);
								}
								}
								
							}
						} else {
							MyDirectToast.show(MyServeActivity.this,
									3,getResources().getString(R.string.no_newwork_cn));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;

				}

		}

	};

	/**
	 * Asks queryMainRecommend for up to 100 rows from offset 0, sorted by ranking in descending
	 * order, with a wildcard filter. The reply arrives as message 0.
	 */
	private void getData() {

		new Thread() {

			@Override
			public void run() {
				String Url = "";
				try {
					Url = RuntimeConfig.getUrl() + "queryMainRecommend";

					StringBuffer param = new StringBuffer();

					param.append(Utils.getKeyAndValue("recommendtype", "0"));
					Log.v(TAG, Utils.getParams(param.toString()));
					String query ="{\"sellplatform\":\""+getVersionName()+"\","
							+"\"sort\":\"ranking\","
							+"\"sc\":\"desc\","
							+"\"start\":\"0\","
							+"\"row\":\"100\","
							+"\"param\":[{\"key\":\"*\",\"val\":\"*\"}]}";

					params = new ArrayList<NameValuePair>();
				
					params.add(new BasicNameValuePair("query", query));
					Log.v(TAG+"|Url=============", Url);
					Log.v(TAG+"|params=================", params.toString());
					// Assigned before posting so that case 0 reads the new value. Any exception
					// here means no message is posted.
					productJSON = SearchDao.getSearchPorductList(Url, params);
					mHandler.obtainMessage(0, productJSON).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * Builds the string from versionCode rather than versionName, e.g. versionCode 12 gives
	 * "ANDROID12". A lookup failure propagates to the caller, whose catch then skips the request.
	 */
	public String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		String version = "ANDROID" + packInfo.versionCode;
		return version;
	}
	/**
	 * Only productType "2" with buyState "1" makes the button visible and clickable with
	 * top_color. Every other pair hides it. Both arguments must be non-null because equals is
	 * called on them, and btn_buy must be assigned first.
	 */
	private void getBuyState(String productType,String buyState){
		if(productType.equals("2")&&buyState.equals("1")){
			btn_buy.setClickable(true);
			btn_buy.setText("购买");
			btn_buy.setVisibility(View.VISIBLE);
			btn_buy.setBackgroundColor(getResources().getColor(R.color.top_color));
		}else{
			btn_buy.setClickable(false);
			btn_buy.setText("即将售卖");
			btn_buy.setVisibility(View.GONE);
			Log.i("productType", productType+"");
			Log.i("buys", buyState+"");
			btn_buy.setBackgroundColor(getResources().getColor(R.color.buystate));
		}
	}
	
	/**
	 * Posts jsonStr, its signature and device parameters to queryHomePage, then sends the reply as
	 * message 1. The local params list hides the field of the same name.
	 */
	private void getProductData() {

		new Thread() {

			@Override
			public void run() {
				String Url = "";
				try {
					Url=RuntimeConfig.getMybankGatewayUrl()+"query/queryHomePage";
					
					String jsonStr = "{\"platform\":\"00\"}";			
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("jsonStr", jsonStr));
					// The signature is computed over the same string that is sent, so any change
					// to jsonStr must keep the two in step.
					params.add(new BasicNameValuePair("signStr", CertUtil.SignMsg(jsonStr)));
					params.add(new BasicNameValuePair("equipment", Utils.getEquipmentParams()));
					Log.v(TAG+"|Url===首页8个模块=============", Url);
					Log.v(TAG+"|params====首页8个模块=============", params.toString());
					homepageJSON = SearchDao.getSearchPorductList(Url, params);
					Log.v(TAG+"|result=====首页8个模块============", homepageJSON);
					mHandler.obtainMessage(1, homepageJSON).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}
	/**
	 * onResume also runs right after onCreate, so on first launch the advertisement and homepage
	 * requests are each issued twice. When the network check fails, nothing is requested.
	 */
	@Override
	protected void onResume() {
		if(BaseActivity.isNetworkAvailable(MyServeActivity.this, true)){
			try{
				if (WindowWidth>750 && 1000>WindowWidth){
					interfaceParam.getAdvertisement("02",RuntimeConfig.RB.getString("affiliate_bank"),"",getVersionName(),mHandler);
				}else{
					interfaceParam.getAdvertisement("00",RuntimeConfig.RB.getString("affiliate_bank"),"",getVersionName(),mHandler);	
				}
				
			}catch (Exception e) {
				e.printStackTrace();
			}
			getProductData();			
		}
		super.onResume();
	}
	
}
