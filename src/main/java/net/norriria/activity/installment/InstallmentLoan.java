/*
 * Shows an installment-purchase product screen built from an incoming bundle, lets the user pick
 * colour, version, phone number and plan, and passes those choices on to the next step. onCreate
 * settles which bundle to use, fills the labels and image flipper in initValue, then starts two
 * chained queries whose replies arrive on handlerMy: first the phone list, then the plan list. The
 * grid click listeners store selections in shared fields, and beforeBuyCheck validates them before
 * starting StudentInformationActivity with the bundle. Login and identity confirmation each leave
 * this screen and re-enter beforeBuyCheck when they finish.
 */
package net.norriria.activity.installment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import global.Session;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.norriria.activity.R;
import net.norriria.activity.loan.camera.ActivityManager;
import net.norriria.activity.operation.IdCardComfired;
import net.norriria.activity.product.FinanceWebViewActivity;
import net.norriria.adapter.product.InstallmentAdapter;
import net.norriria.adapter.product.InstallmentItemAdapter;
import net.norriria.base.BaseActivity;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.Constant;
import net.norriria.utils.ResultConstant;
import net.norriria.utils.StringUtil;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;
import net.norriria.vo.PackageVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分期产品购买
 * 
 */
public class InstallmentLoan extends BaseActivity implements
		GestureDetector.OnGestureListener, View.OnTouchListener {
	/**
	 * Request code for IdCardComfired; onActivityResult retries the purchase check only when this
	 * code returns with RESULT_OK.
	 */
	private static int REQUESTCODE_IDCARDCOMFIRED = 1000;
	private ViewFlipper flipper;
	private LinearLayout layout;
	private GestureDetector gestureDetector;
	private TextView tv_title;
	private LinearLayout llt_toolbar;
	private LinearLayout llt_left;
	private Button btn_return, btn_next;
	private GridView gridview,gridview2,gridview3,gridview4,gridview5;
	private TextView tv_product_name,tv_version_name,tv_product_sf,tv_product_yg,tv_price,tv_qs,tv_saleareas,tv_tc,tv_yy,tv_th,tv_dx,tv_ll,tv_zs,tv_rwy;
	private LinearLayout llt_fq,llt_sp,zdy_color,zdy_bb,zdy_phone,llt_flipper;
	private View view_flipper;
	private Context context;
	private SimpleAdapter sgridItem, sgridItem2,sgridItem3,sgridItem4;
	private InstallmentItemAdapter adapter2;
	private InstallmentAdapter adapter;
	/**
	 * The color and version grids map position to the same index in the comma-split code strings.
	 * phoneGridItem is the displayed phone list, which may be shortened and carry a toggle row;
	 * phoneAllGridItem holds every available phone, and both share the same map objects.
	 */
	private ArrayList<HashMap<String, Object>> colorGridItem,versionGridItem,phoneGridItem,phoneAllGridItem,packageGridItem;
	private List<PackageVO> packageVOList;
	// 当前图片
	private int now = 0;
	// 图片数量
	private int pictureCounts = 0;
	private Intent intent = new Intent();
	/**
	 * Current selections, copied into the bundle by beforeBuyCheck; null means nothing is chosen
	 * yet.
	 */
	private String seLColourCode,selVersionCode,selPackage,selLowestConsume,selPhone;
	private String TAG = "InstallmentLoan";
	private ImageView[] imageView;
	private Bundle bundle;
	
	/**
	 * itemPhoneInt is the selected row in the displayed phone list, with -1 for none.
	 * itemPhoneInt2 keeps a selection that collapsing the list has hidden, so expanding can
	 * restore it.
	 */
	private int itemPhoneInt=-1;
	private int itemPhoneInt2=-1;
	/**
	 * Written by the loader threads and read on the UI thread, so every access locks on the list
	 * itself. Its size is fixed to the image count, so set(index) never grows it.
	 */
	private List<Bitmap> imgBitmapList = null; // 图片  
	private InterfaceParam interfaceParam = new InterfaceParam();
	/**
	 * Groups thousands and keeps one decimal, so 12345.67 is shown as "12,345.7" and 5 as "5.0".
	 */
	private DecimalFormat df = new DecimalFormat(",##0.0");
	
	/**
	 * Receives the replies of the two queries started by callQueryPhone. The phone reply always
	 * triggers the plan query, even when it is empty or fails to parse, and only the plan reply
	 * closes the loading dialog.
	 */
	Handler handlerMy = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.handle_queryphone:
				if (!msg.obj.toString().equals("")) {
					try {
						JSONObject ject = new JSONObject(msg.obj.toString());
						if (ject.getString("result_no").equals("0000")) {
							HashMap<String, Object> map2;
							phoneGridItem = new ArrayList<HashMap<String, Object>>();
							phoneAllGridItem = new ArrayList<HashMap<String, Object>>();
							// Only entries whose status is "0" are offered as phones. Each kept
							// map goes into both lists, so the short and full lists share
							// identical items.
							JSONArray jarry = new JSONArray(ject.getString("list"));
							 for(int i = 0; i < jarry.length(); i ++) {
								 JSONObject jsonVO = new JSONObject(jarry.getString(i));
								 if("0".equals(jsonVO.getString("status"))){
									map2 = new HashMap<String, Object>();
									map2.put("ItemPhone", jsonVO.getString("phone"));
									phoneGridItem.add(map2);
									phoneAllGridItem.add(map2);
								 }
							 }
							 // With more than three phones, the display list is cut back to its
							 // first three rows and a "更多" toggle row is added. For example, 5
							 // phones give rows 0 to 2 plus the toggle at row 3. Removing from the
							 // end keeps the lower indices stable.
							 if(phoneAllGridItem.size()>3){
								 for(int i = phoneAllGridItem.size()-1; i > 2; i --){
									 phoneGridItem.remove(i);
								 }
								 map2 = new HashMap<String, Object>();
								 map2.put("ItemPhone", "更多");
								 phoneGridItem.add(map2);
							 }
							 // The adapter gets the current selected row so that its highlight
							 // survives a reload.
							 adapter = new InstallmentAdapter(InstallmentLoan.this, phoneGridItem, itemPhoneInt);
							 gridview3.setAdapter(adapter);
							 gridview3.setOnItemClickListener(new ItemClickListener3());
						}
					} catch (JSONException e1) {
						dmissLoadingDlg();
						e1.printStackTrace();
					}
				}
				// Chains the second query here so the two requests run one after the other instead
				// of in parallel.
				callQueryPhonePackage();
				break;
			case R.id.handle_queryphonepackage:
				// The loading dialog opened by callQueryPhone is closed here, at the end of the
				// chain.
				dmissLoadingDlg();
				if (!msg.obj.toString().equals("")) {
					try {
						JSONObject ject = new JSONObject(msg.obj.toString());
						if (ject.getString("result_no").equals("0000")) {
							HashMap<String, Object> map;
							packageGridItem = new ArrayList<HashMap<String, Object>>();
							// packageGridItem and packageVOList are filled in the same loop, so a
							// grid position indexes the matching PackageVO in ItemClickListener4.
							packageVOList = new ArrayList<PackageVO>();
							PackageVO packageVO = null;
							JSONArray jarry = new JSONArray(ject.getString("list"));
							 for(int i = 0; i < jarry.length(); i ++) {
								 JSONObject jsonVO = new JSONObject(jarry.getString(i));
								 map = new HashMap<String, Object>();
								 map.put("ItemTC", jsonVO.getString("package_name"));
								 packageGridItem.add(map);
								 packageVO = new PackageVO();
								 packageVO.setOperator_id(jsonVO.getString("operator_id"));
								 packageVO.setPackage_id(jsonVO.getString("package_id"));
								 packageVO.setPackage_name(jsonVO.getString("package_name"));
								 packageVO.setLowest_consume(jsonVO.getString("lowest_consume"));
								 packageVO.setCall_time(jsonVO.getString("call_time"));
								 packageVO.setSms_num(jsonVO.getString("sms_num"));
								 packageVO.setFlow_content(jsonVO.getString("flow_content"));
								 packageVO.setCall_show(jsonVO.getString("call_show"));
								 packageVO.setNet_deposit(jsonVO.getString("net_deposit"));
								 packageVOList.add(packageVO);
							 }
							 // The detail labels show the first plan, but selPackage is not set
							 // here. beforeBuyCheck therefore still asks for a plan until the user
							 // taps one.
							 if (!packageVOList.isEmpty()) {
							 selLowestConsume = packageVO.getLowest_consume().toString();
							 PackageVO myvo=packageVOList.get(0);
							 tv_tc.setText(myvo.getPackage_name().toString());
							 tv_yy.setText(myvo.getLowest_consume().toString());
							 tv_th.setText(myvo.getCall_time().toString());
							 tv_dx.setText(myvo.getSms_num().toString());
							 tv_ll.setText(myvo.getFlow_content().toString());
							 tv_zs.setText(myvo.getCall_show().toString());
							 tv_rwy.setText(myvo.getNet_deposit().toString());
							 }

							sgridItem4 = new SimpleAdapter(
									InstallmentLoan.this,
									packageGridItem,
									R.layout.installment_item,
									new String[] { "ItemTC"},
									new int[] { R.id.ItemText});
							gridview4.setAdapter(sgridItem4);
							gridview4.setOnItemClickListener(new ItemClickListener4());
						}
					} catch (JSONException e1) {
						dmissLoadingDlg();
						e1.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.installment_loan);
		ActivityManager.addActivity(this,TAG);


		// Session.data is used instead of the intent bundle only when its dataFlag matches this
		// class's TAG. onClick stores such a bundle before sending the user to log in.
		bundle = this.getIntent().getBundleExtra("bundle");
		if (Session.data != null) {
			if(Session.data!=null){
				Bundle data = Session.data;
				if(TAG.equals(data.getString("dataFlag"))){
					bundle=Session.data;
				}
			}
		} else {
			if(Utils.IsNullOrEmpty(bundle.getString("only"))){
				if(Session.data!=null){
					Bundle data = Session.data;
					if(TAG.equals(data.getString("dataFlag"))){
						bundle=Session.data;
					}
				}
			}
		}
		// Cleared so that a later screen cannot pick up the stored bundle again.
		Session.data = null;
		this.initView();
		this.initValue();
		callQueryPhone();
		// On return from the login that btn_next started, JUMP_SIGN is "Y". It is reset first so
		// that the automatic purchase check runs only once.
		if (Session.isLogin) {
			if ("Y".equals(Session.JUMP_SIGN)) {
				Session.JUMP_SIGN = "N";
				if (!Utils.IsNullOrEmpty(bundle.getString("JumpSign"))) {
					intent = new Intent();
					if (Constant.BUY_SIGN.equals(bundle.getString("JumpSign"))) {
						beforeBuyCheck();
					}
				}
			}
		}
	}

	/**
	 * 初始化查询手机状态
	 */
	private void callQueryPhone(){
		// The dialog stays open across both queries and is closed in handlerMy's plan-reply
		// branch.
		showLoadingDlg(ResultConstant.LOADING);
		try {
			interfaceParam.callQueryPhone("3",handlerMy);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化查询手机套餐状态
	 */
	private void callQueryPhonePackage(){
		try {
			interfaceParam.callQueryPhonePackage("3",handlerMy);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化控件名称
	 */
	private void initView() {
		// The detector receives touches from both onTouchEvent and the flipper's onTouch, and
		// reports swipes to onFling.
		gestureDetector = new GestureDetector(this);
		flipper = (ViewFlipper) findViewById(R.id.viewFlipper1);
		layout = (LinearLayout) findViewById(R.id.linearLayout);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("分期乐详情");
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		llt_left.setOnClickListener(this);
		llt_toolbar = (LinearLayout) findViewById(R.id.llt_toolbar);
		llt_toolbar.setOnClickListener(this);
		gridview = (GridView) findViewById(R.id.gridview);
		gridview2 = (GridView) findViewById(R.id.gridview2);
		gridview3 = (GridView) findViewById(R.id.gridview4);
		gridview4 = (GridView) findViewById(R.id.gridview5);
		
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		
		tv_product_name = (TextView) findViewById(R.id.tv_product_name);
		tv_version_name = (TextView) findViewById(R.id.tv_version_name);
		tv_product_sf = (TextView) findViewById(R.id.tv_product_sf);
		tv_product_yg = (TextView) findViewById(R.id.tv_product_yg);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_qs = (TextView) findViewById(R.id.tv_qs);
		tv_saleareas = (TextView) findViewById(R.id.tv_saleareas);
		tv_tc = (TextView) findViewById(R.id.tv_tc);
		tv_yy = (TextView) findViewById(R.id.tv_yy);
		tv_th = (TextView) findViewById(R.id.tv_th);
		tv_dx = (TextView) findViewById(R.id.tv_dx);
		tv_ll = (TextView) findViewById(R.id.tv_ll);
		tv_zs = (TextView) findViewById(R.id.tv_zs);
		tv_rwy = (TextView) findViewById(R.id.tv_rwy);
		
		llt_fq = (LinearLayout) findViewById(R.id.llt_fq);
		llt_sp = (LinearLayout) findViewById(R.id.llt_sp);
		llt_fq.setOnClickListener(this);
		llt_sp.setOnClickListener(this);
		
		zdy_color = (LinearLayout) findViewById(R.id.zdy_color);
		zdy_bb = (LinearLayout) findViewById(R.id.zdy_bb);
		
		zdy_phone = (LinearLayout) findViewById(R.id.zdy_phone);
		llt_flipper = (LinearLayout) findViewById(R.id.llt_flipper);
		view_flipper = findViewById(R.id.view_flipper);
	}

	// 加载图片  
    private void getProductImg(final String productImgURL, final int ivIndex) {  
        // Runs off the UI thread because getBitmap may block on the network. Results come back
        // through mHandler with message 101 and the image index.
        new Thread() {  
            public void run() {  
                try {  
                    if (!Utils.isEmpty(productImgURL)) {  
						Bitmap imgBM = getBitmap(productImgURL);
						synchronized (imgBitmapList) {
							imgBitmapList.set(ivIndex, imgBM);
						}
					}
                    // Posted even when the URL is empty or the download gave nothing. In that case
                    // the stored slot is still null and the view is given a null bitmap.
                    mHandler.obtainMessage(101,ivIndex).sendToTarget();  
                } catch (Exception e) {  
                    e.printStackTrace();  
                }  
            }  
        }.start();  
    } 

	/**
	 * Created while the activity is being constructed, so it runs on that thread. This is where
	 * loader results are applied to the ImageViews.
	 */
	private Handler mHandler = new Handler() {  
        @Override
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
            case 101:  
                try {  
					if (msg.obj != null){
						// The message carries the index of the image slot, which also indexes
						// imageView.
						int ivIndex = (Integer) msg.obj;
						synchronized (imgBitmapList) {
							imageView[ivIndex].setImageBitmap(imgBitmapList.get(ivIndex));
						}
					}
                } catch (Exception e) {  
                    e.printStackTrace();  
                }  
                break;  
            }  
        }  
    };  
	
	// 初始化值
	public void initValue() {
		
	
		// Product kind "0" has no colour, version, product-detail, image or phone choices.
		// beforeBuyCheck likewise skips the colour and version checks for it.
		if ("0".equals(bundle.getString("productkindtype"))) {
			zdy_bb.setVisibility(View.GONE);
			zdy_color.setVisibility(View.GONE);
			llt_sp.setVisibility(View.GONE);
			llt_flipper.setVisibility(View.GONE);
			view_flipper.setVisibility(View.GONE);
			zdy_phone.setVisibility(View.GONE);
		}
		

		tv_product_name.setText(bundle.getString("productname"));
		if("1".equals(bundle.get("bz3"))){
			tv_version_name.setText("大学生专享");
		}
		// parseDouble throws if price, first_amount or monthly_amount is missing or not numeric.
		// The bundle must therefore carry all three as number strings.
		tv_price.setText(df.format(Double.parseDouble(bundle.getString("price"))));
		tv_product_sf.setText("首付：¥"+df.format(Double.parseDouble(bundle.getString("first_amount"))));
		tv_product_yg.setText("月供：¥"+df.format(Double.parseDouble(bundle.getString("monthly_amount"))));
		tv_qs.setText("期数："+bundle.getString("term")+"期");
		tv_saleareas.setText(Utils.areaName(bundle.getString("saleareas")));

		// The comma-separated list sets the number of pages. For example, "a.jpg,b.jpg" gives two
		// ImageViews, two null bitmap slots and two page dots.
		String[] detail_imgArr= bundle.getString("detail_img").split(",");
		pictureCounts=detail_imgArr.length;
		imageView = new ImageView[pictureCounts];
		// Filled with nulls up front so that loader threads can set(index) in any order.
		imgBitmapList=new ArrayList<Bitmap>(Collections.nCopies(pictureCounts, (Bitmap) null));
		LinearLayout.LayoutParams lp;
		
		//建立ImageView
		for (int i = 0; i < pictureCounts; i++) {
			imageView[i] = new ImageView(this);
			lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			imageView[i].setLayoutParams(lp);
			String productImgURL = detail_imgArr[i];
			try {

				// A synchronous attempt comes first; if it returns null, the image is fetched on a
				// worker thread. Any exception is ignored, so that page just stays blank.
				Bitmap bm = getBitmap(productImgURL);

				if (bm!=null) {
					imageView[i].setImageBitmap(bm);
				}else{
					getProductImg(productImgURL, i);
				}
			}catch (Exception e){

			}

		}

		for (int i = 0; i < pictureCounts; i++) {
			flipper.addView(imageView[i]);
		}
		// Starts on page now, which is 0 on first display, and generatePageControl marks the same
		// page.
		flipper.setDisplayedChild(now);
		// 生成页码控制器
		generatePageControl();
		// 设定触摸监听器
		flipper.setOnTouchListener(this);
		//init color
		colorGridItem = new ArrayList<HashMap<String, Object>>();
		// Colour names and colour codes are parallel comma lists. ItemClickListener picks the code
		// at the tapped position.
		String[] colour_nameArr=StringUtil.split(bundle.getString("colour_name"), ",");
		HashMap<String, Object> map;
		for(String str : colour_nameArr){  
			map = new HashMap<String, Object>();
			map.put("ItemColor", str);
			colorGridItem.add(map);
		}
		//init version
		versionGridItem = new ArrayList<HashMap<String, Object>>();
		String[] version_nameArr= StringUtil.split(bundle.getString("version_name"), ",");
		for(String str : version_nameArr){  
			map = new HashMap<String, Object>();
			map.put("ItemMemory", str);
			versionGridItem.add(map);
		}
		
		adapter2 = new InstallmentItemAdapter(this, colorGridItem,1);
		gridview.setAdapter(adapter2);
		gridview.setOnItemClickListener(new ItemClickListener());
		// With a single colour there is nothing to tap, so the whole colour_code string becomes
		// the selection. The version grid below does the same.
		if(colorGridItem.size()==1){
			seLColourCode = bundle.getString("colour_code");
		}
		
		adapter2 = new InstallmentItemAdapter(this, versionGridItem,2);
		gridview2.setAdapter(adapter2);
		gridview2.setOnItemClickListener(new ItemClickListener2());
		if(versionGridItem.size()==1){
			selVersionCode= bundle.getString("version_code");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llt_left:
			finish();
			break;
		case R.id.btn_return:
			finish();
			break;
		case R.id.llt_fq:
			Intent intent = new Intent();  
	        intent.setClass(this, FinanceWebViewActivity.class);
			// These keys are written into the shared bundle itself, so they stay in it and travel
			// on to later screens too.
			bundle.putString("showtype", "120");
			bundle.putString("webView", bundle.getString("content_url"));
			bundle.putString("productName","分期详情");
			intent.putExtra("bundle", bundle); 
	        startActivity(intent);
			break;
		case R.id.llt_sp:
			Intent intent2 = new Intent();  
	        intent2.setClass(this, FinanceWebViewActivity.class);
			bundle.putString("showtype", "120");
			bundle.putString("productName","商品详情");
			bundle.putString("webView", bundle.getString("detail_url"));
			intent2.putExtra("bundle", bundle); 
	        startActivity(intent2);
			break;
		case R.id.btn_next:
			// 登录判断
			if (Session.isLogin) {
				beforeBuyCheck();
			} else {
				// Tags the bundle so that onCreate recognises it in Session.data after login, and
				// so that JumpSign triggers beforeBuyCheck automatically.
				bundle.putString("dataFlag", TAG);//flag
				bundle.putString("JumpSign", Constant.BUY_SIGN);//jump sign
				Session.JUMP_SIGN = "Y";
				Session.data = bundle;
				BaseActivity.getInstanse();
				isLogin(this,InstallmentLoan.class);
			}
			break;
		}
		super.onClick(v);
	}
	
	/*****************购买方法****************************/
	/**
	 * 购买前判断
	 * 
	 */
	public void beforeBuyCheck() { 
		// Purchase requires certifyState "Y". Otherwise the user goes to IdCardComfired, and a
		// RESULT_OK return calls this method again.
		if (Session.certifyState != null && !"".equals(Session.certifyState)
				&& "Y".equals(Session.certifyState)) {
			if(!"0".equals(bundle.getString("productkindtype"))){
				if(Utils.isEmpty(seLColourCode)){
					MyDirectToast.show(InstallmentLoan.this, 3,"请选择颜色");
					return;
				}
				if(Utils.isEmpty(selVersionCode)){
					MyDirectToast.show(InstallmentLoan.this, 3,"请选择版本");
					return;
				}
			}
			// A plan is needed for every product kind, but selPhone is not checked and may be
			// passed on as null.
			if(Utils.isEmpty(selPackage)){
				MyDirectToast.show(InstallmentLoan.this, 3,"请选择套餐");
				return;
			}
			// Selections ride along in the same bundle, together with any keys the web-view clicks
			// added earlier.
			bundle.putString("seLColourCode", seLColourCode);
			bundle.putString("selVersionCode", selVersionCode);
			bundle.putString("selPhone", selPhone);
			bundle.putString("selPackage", selPackage);
			bundle.putString("selLowestConsume", selLowestConsume);
			Intent it = new Intent(InstallmentLoan.this, StudentInformationActivity.class);
			it.putExtra("bundle", bundle);
			startActivity(it);
		} else {
			Intent it = new Intent(InstallmentLoan.this, IdCardComfired.class);
			startActivityForResult(it,REQUESTCODE_IDCARDCOMFIRED);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUESTCODE_IDCARDCOMFIRED == requestCode
				&& resultCode == RESULT_OK) {
			beforeBuyCheck();
		}
	}


	// 生成页码控制器
	private void generatePageControl() {
		// Rebuilt from scratch on each page change: one dot per image, with page00 marking the
		// current index and page01 the others.
		layout.removeAllViews();
		for (int i = 0; i < pictureCounts; i++) {
			ImageView imageView = new ImageView(this);

			imageView.setPadding(0, 0, 6, 0);
			if (now == i) {
				imageView.setImageResource(R.drawable.page00);
			} else {
				imageView.setImageResource(R.drawable.page01);
			}
			layout.addView(imageView);
		}
	}

	
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true makes the detector claim the touch from its start, so the flipper's
		// onTouch keeps getting the moves needed to detect a fling.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean buttonState = true;
		// Only the horizontal distance between the two events counts, with more than 5 pixels in
		// either direction needed. A rightward swipe goes back one page.
		if (e2.getX() - e1.getX() > 5) {
			Animation rInAnim = AnimationUtils.loadAnimation(this,
					R.anim.push_right_in);
			Animation rOutAnim = AnimationUtils.loadAnimation(this,
					R.anim.push_right_out);
			flipper.setInAnimation(rInAnim);
			flipper.setOutAnimation(rOutAnim);

			flipper.showPrevious();
			now--;

			// Wraps like the flipper does. With 3 images, going back from page 0 gives -1, which
			// becomes 2.
			if (now < 0) {
				now = pictureCounts - 1;
			}
			generatePageControl();

		} else if (e2.getX() - e1.getX() < -5) {
			Animation lInAnim = AnimationUtils.loadAnimation(this,
					R.anim.push_left_in);
			Animation lOutAnim = AnimationUtils.loadAnimation(this,
					R.anim.push_left_out);

			flipper.setInAnimation(lInAnim);
			flipper.setOutAnimation(lOutAnim);

			flipper.showNext();

			now++;

			// Going forward from the last page, for example from 2 with 3 images, wraps to 0.
			if (now > pictureCounts - 1) {
				now = 0;
			}
			generatePageControl();
		} else {
			// A movement of 5 pixels or less is reported as not handled.
			buttonState = false;
		}
		return buttonState;

	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> item = (HashMap<String, Object>) parent
					.getItemAtPosition(position);
			for (int i = 0; i < colorGridItem.size(); i++) {
				parent.getChildAt(i).setSelected(false);
			}
			parent.getChildAt(position).setSelected(true);

			if (position > -1) {
				// The tapped position indexes the comma-split colour_code list. For example, codes
				// "R1,B2" and position 1 give "B2".
				seLColourCode = StringUtil.split(bundle.getString("colour_code"), ",")[position];
			}
		}
	}
	class ItemClickListener2 implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> item = (HashMap<String, Object>) parent
					.getItemAtPosition(position);
			for (int i = 0; i < versionGridItem.size(); i++) {
				parent.getChildAt(i).setSelected(false);
			}
			parent.getChildAt(position).setSelected(true);

			if (position > -1) {
				// The version code is chosen the same way, from the comma-split version_code at
				// the tapped position.
				selVersionCode = StringUtil.split(bundle.getString("version_code"), ",")[position];
			}
		}
	}
	
	class ItemClickListener3 implements AdapterView.OnItemClickListener {
		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
			// The last row is the "更多" or "收起" toggle when more than three phones exist, so it is
			// never stored as a selection; with three or fewer it is a phone.
			if (phoneAllGridItem.size() <= 3 || phoneGridItem.size()-1 != position){
				// The adapter is re-bound with the new row so that only that phone is highlighted.
				// selPhone keeps the number itself, not the row.
				itemPhoneInt = position;
				adapter.addProductList(phoneGridItem,itemPhoneInt);
				selPhone=item.get("ItemPhone").toString();
			}
			if(phoneAllGridItem.size()>3){
				if(item.get("ItemPhone").equals("更多")){
					// Expanding empties the display list and refills it with every phone, then
					// ends it with a "收起" toggle row. With 5 phones, that is rows 0 to 4 plus the
					// toggle at row 5.
					for(int i = phoneGridItem.size()-1; i >= 0; i --){
						 phoneGridItem.remove(i);
					}
					phoneGridItem.addAll(phoneAllGridItem);	
					HashMap<String, Object> map2 = new HashMap<String, Object>();
					map2.put("ItemPhone", "收起");
					phoneGridItem.add(map2);
					// Restores a selection hidden by an earlier collapse. For example, if row 4
					// was picked, collapsing saved it, and expanding brings it back.
					if(itemPhoneInt==-1&&itemPhoneInt2!=-1){
						itemPhoneInt=itemPhoneInt2;
					}
					adapter.addProductList(phoneGridItem, itemPhoneInt);
				}else if(item.get("ItemPhone").equals("收起")){
					// Collapsing keeps rows 0 to 2 and adds the "更多" row back.
					for(int i = phoneGridItem.size()-1; i > 2; i --){
						 phoneGridItem.remove(i);
					}
					HashMap<String, Object> map2 = new HashMap<String, Object>();
					map2.put("ItemPhone", "更多");
					phoneGridItem.add(map2);
					// A selected row above 2 is no longer shown, so it moves to itemPhoneInt2 and
					// the highlight is cleared. selPhone still holds that number.
					if(itemPhoneInt>2){
						itemPhoneInt2=itemPhoneInt;
						itemPhoneInt=-1;
					}
					adapter.addProductList(phoneGridItem,itemPhoneInt);
				}
			} 
		}
	}
	
	class ItemClickListener4 implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
				for(int i = 0; i < packageGridItem.size(); i ++) {
					parent.getChildAt(i).setSelected(false);
				}
				parent.getChildAt(position).setSelected(true);
				// Both the plan id and its lowest consumption are taken from the list that matches
				// the grid by index, and the detail labels are refreshed.
				PackageVO vo = packageVOList.get(position);
				selPackage = vo.getPackage_id();
				selLowestConsume=vo.getLowest_consume().toString();
				tv_tc.setText(vo.getPackage_name().toString());
				tv_yy.setText(vo.getLowest_consume().toString());
				tv_th.setText(vo.getCall_time().toString());
				tv_dx.setText(vo.getSms_num().toString());
				tv_ll.setText(vo.getFlow_content().toString());
				tv_zs.setText(vo.getCall_show().toString());
				tv_rwy.setText(vo.getNet_deposit().toString());
		}
	}
}
