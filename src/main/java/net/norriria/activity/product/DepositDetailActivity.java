/*
 * Shows the detail screen for one bank wealth-management product. onCreate picks a Bundle from the
 * intent or from Session.data, then either renders it at once or first fetches the product by id
 * on a worker thread. Rendering runs through goBack, which copies bundle fields into members and
 * then builds views, fills values, wires listeners, asks whether the user follows the product and
 * resets the term gallery. Network results come back through mHandler on the main thread, which
 * either switches the follow icon or turns the fetched JSON into a new bundle and re-enters
 * goBack. The bundle is shared state read by every click handler, so it must be set before goBack
 * runs.
 */
package net.norriria.activity.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norriria.support.verify.CertUtil;

import global.RuntimeConfig;
import global.Session;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.norriria.activity.R;
import net.norriria.activity.home.BrowserActivity;
import net.norriria.activity.operation.ContactMeActivity;
import net.norriria.adapter.mine.DetailsYearAdapter;
import net.norriria.base.BaseActivity;
import net.norriria.common.MyApplication;
import net.norriria.interfaces.InterfaceParam;
import global.SearchDao;
import net.norriria.utils.StringUtil;
import net.norriria.utils.Utils;
import net.norriria.view.FinacnlPlanneInfoDialog2;
import net.norriria.view.MyDirectToast;
import net.norriria.vo.ProductVO;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标准银行理财产品详情
 */
public class DepositDetailActivity extends BaseActivity{

	/**
	 * Same text as the dataFlag literal that marks a bundle parked in Session.data as belonging to
	 * this screen.
	 */
	public static final String TAG = "DepositViewPagerFragment";

	private Intent itData = null;
	private Bundle bundle = null;
	private String productId = "";
	private String productType = "";//产品类型
	private String productName = "";//产品名称
	private StringBuffer depositTerm;//收益率期限
	private StringBuffer depositRate;//收益率
	private int width = 45;
	private int height = 45;
	private String bankNameDesc = "";
	private boolean isAttention = false;//此理财是否被收藏
	/**
	 * Raw reply of the product-detail request; the worker thread writes it before sending message
	 * 4, and the handler reads it in that case.
	 */
	private String productJSON = "";

	/** 详情界面 */
	private LinearLayout llt_j,llt_title,llt_content;
	private ImageView iv_pro_detail;
	public RelativeLayout llt_right;
	public Button btn_return;
	public ImageView btn_right;
	private LinearLayout ll_contact_me,ll_linkman;
	private static int default_image = R.drawable.mybank_default;
	private ImageView depoist_bank_image;// 银行图片
	private TextView depoist_product_name;// 产品名称
	private TextView tv_rate;//利率
	private TextView tv_wysyl;//万元收益率
	private TextView tv_deposit_date;//销售时间
	private RatingBar deposit_product_rate;//好评等级
	private TextView tv_start_money;//起售金额
	private TextView tv_product_type;//理财产品类型
	private TextView tv_product_currency;//理财产品币种
	private TextView depoist_bank_name;//分支银行名称 

	private DecimalFormat df;
	private TextView  tv_deposit_detail;//详情
	private LinearLayout ll_comment;//理财评论
	private LinearLayout ll_exchange;
	private LinearLayout ll_calculate;//利息计算器
	private LinearLayout ll_deposit_share;//转发
	private ImageView iv_deposit_share;
	
	private String depositMoney;//购买数额
	private TextView tv_deposit_share;		//加关注
	
	private TextView tv_productdesc;//产品详细介绍
	private String bankId;
	private StringBuffer depositRateTerm;
	private StringBuffer depositRateMoney;
	private LinearLayout llt_center;//最后一行
	
	private List<NameValuePair> params;
	private String hello;
	private StringBuffer bankRateMoney;
	private Gallery gallery ;
	/**
	 * Replaced in initProfitrate, so after goBack the gallery is backed by an adapter over an
	 * empty term list.
	 */
	private DetailsYearAdapter adapter ;
	/**
	 * termStrs, rateStrs and baseMoneyStrs are read by gallery position; the selection listener
	 * from initListener indexes rateStrs and baseMoneyStrs with the same position as the term
	 * list.
	 */
	private List<String> termStrs;//货架期限
	private List<String> rateStrs;//货架收益率
	private List<String> baseMoneyStrs;//货架起购金额
	
	InterfaceParam interfaceParam = new InterfaceParam();
	
	/**
	 * Created on the main thread with the activity, so worker threads hand results over through it
	 * and views are only touched here.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reply to the follow query. isAttention is reset first, so a null or unparsable reply
			// leaves the product counted as not followed; only a result_no of "0000" sets the
			// selected icon.
			case R.id.handle_queryproductattention:
				isAttention = false;
				if(msg.obj!=null){
					try{
						String mFlag = (String)msg.obj;
						JSONObject mobj = new JSONObject(mFlag);
						if("0000".equals(mobj.getString("result_no"))){
							isAttention = true;
							btn_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_guan_selt));
						}else{
							btn_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_guan_normal));
						}
					}catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			// Product-detail result from queryProductDetail; it reads the productJSON field, not
			// msg.obj. A non-empty reply becomes a ProductVO and a fresh bundle whose name, bank
			// and id feed goBack; an empty reply only shows a toast, and no views are set up.
			case 4:
				try{
					if(!Utils.IsNullOrEmpty(productJSON)){
						JSONObject resultJsObj = new JSONObject(productJSON);
						
						ProductVO cp = Utils.createProductByJson(resultJsObj);
						bundle = Utils.createProductBundle(cp);
						
						productName = cp.getProductname();
						bankId = cp.getAffiliateBank();
						productId = cp.getProductid();
						goBack();
					}else{
						MyDirectToast.show(DepositDetailActivity.this,3,getResources().getString(R.string.myxgcp));
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		
		setContentView(R.layout.deposit_info);
		bundle = getIntent().getBundleExtra("bundle");//取活期定期页面的值
		
		if(bundle != null){
			productId = bundle.getString("productId");// 从活期定期栏目点击进入，获取上一页传来的参数
		}
		
		df = new DecimalFormat("#0.00");
		// Without an intent bundle, or when the intent bundle's "only" value is empty, a bundle
		// parked in Session.data under this screen's flag takes its place, for example one stored
		// by the follow button before login.
		if(bundle == null){
			if(Session.data != null && "DepositViewPagerFragment".equals(Session.data.getString("dataFlag"))){
				bundle = Session.data;
			}
		}else{
			if(Utils.IsNullOrEmpty(bundle.getString("only"))){
				if(Session.data != null && "DepositViewPagerFragment".equals(Session.data.getString("dataFlag"))){
					bundle = Session.data;
				}
			}
		}
		// Cleared on every creation, so a parked bundle is used by only one creation of this
		// screen.
		Session.data = null;
		// An empty bankId means the bundle carries little more than an id, so the full product is
		// fetched first and goBack runs later from the handler.
		if(Utils.isEmpty(bundle.getString("bankId"))){//如果从产品和比较收藏中过来
			queryProductDetail();
		}else{												//否则是从快捷功能过来
			goBack();
		}
	}

	/**
	 * Must run on the main thread after bundle holds a full product, since it builds and fills
	 * views from it; initProfitrate runs last and so overrides the gallery set up in initView.
	 */
	private void goBack(){
		productId = bundle.getString("productId");
		productType = bundle.getString("productType");
		productName = bundle.getString("productName");
		bankId = bundle.getString("bankId"); //分支
		depositMoney = bundle.getString("deposit_money");
		initView();
		initValue();
		initListener();
		
		queryProductAttention();
		
		initProfitrate();
	}

	private void initView() {
		
		llt_left = (LinearLayout)this.findViewById(R.id.llt_left);
		/** 第一栏 当前页面的标题*/
		tv_title = (TextView) findViewById(R.id.tv_title);
		/***********预期年化利率****************************/
		tv_rate= (TextView) findViewById(R.id.tv_rate);
		btn_right = (ImageView)findViewById(R.id.btn_right);
		btn_return = (Button) findViewById(R.id.btn_return);
		llt_right = (RelativeLayout) findViewById(R.id.llt_right);
		/** 收益图显示 */
		llt_j = (LinearLayout) findViewById(R.id.llt_j);
		gallery = (Gallery) findViewById(R.id.gallery);
		// getlist rebuilds termStrs with five entries on each call, so the index is 5 / 2 + 1 = 3,
		// matching the selection of the fourth item below.
		adapter = new DetailsYearAdapter(DepositDetailActivity.this,getlist());
		adapter.setIndex(getlist().size() / 2 + 1);
		
		gallery.setAdapter(adapter);
//		默认选中第四个图片
		gallery.setSelection(3);
		// Replaced by the listener set in initListener, which goBack calls right after initView.
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.setIndex(position);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
//		联系我
		ll_contact_me = (LinearLayout) findViewById(R.id.ll_contact_me);
//		联系人
		ll_linkman = (LinearLayout) findViewById(R.id.ll_linkman);
		
		/** 产品详情 */
		iv_pro_detail = (ImageView) findViewById(R.id.iv_pro_detail);
		
		tv_wysyl = (TextView) findViewById(R.id.tv_wysyl);
		
		tv_deposit_date = (TextView) findViewById(R.id.tv_deposit_date);
		
		deposit_product_rate = (RatingBar)findViewById(R.id.deposit_product_rate);
		
		tv_start_money = (TextView) findViewById(R.id.tv_start_money);
		
		tv_product_type = (TextView) findViewById(R.id.tv_product_type);
		
		tv_product_currency = (TextView) findViewById(R.id.tv_product_currency);
		
		tv_deposit_detail = (TextView) findViewById(R.id.tv_deposit_detail);
		
		llt_title = (LinearLayout) findViewById(R.id.llt_title);
		/** 产品详情 */
		llt_content = (LinearLayout) findViewById(R.id.llt_content);
	}

	private void initValue() {
		// Titles longer than 10 characters are cut to 10 plus "..."; productName keeps the full name.
		if (productName.length() >10) {
			tv_title.setText(productName.substring(0, 10) + "...");
		} else {
			tv_title.setText(productName);
		}
		// Each bundle key read here (profitrate, goodreputation, basemoney, productkindtype,
		// saletodate) is parsed or dereferenced directly, so a missing or non-numeric value
		// throws.
		tv_rate.setText(Utils.substringDot(bundle.getString("profitrate"))+"%");//预期年化收益率
		deposit_product_rate.setRating(Float.parseFloat(bundle.getString("goodreputation")));//好评
		
		// Daily income per 10,000 of principal from an annual percentage: profitrate 3.65 gives
		// 3.65 * 100 / 365 = 1.00.
		tv_wysyl.setText(df.format(Double.parseDouble(bundle.getString("profitrate"))*100/365));//万元收益率
		tv_start_money.setText(StringUtil.formatAmount(bundle.getString("basemoney"), 0));//起购金额
		
		// Only "0" maps to the demand label; any other value shows the term-deposit label.
		if (bundle.getString("productkindtype").equals("0")) {
			tv_product_type.setText("活期");
		} else {
			tv_product_type.setText("定期");
		}
		if(Utils.IsNullOrEmpty(bundle.getString("curency"))){//没有币种用人民币
			tv_product_currency.setText("人民币");
		}else{
			tv_product_currency.setText(Utils.currencyName(bundle.getString("curency")));//币种
		}
		// Any end date containing "3000" is shown with the open-ended label instead of a from/to
		// range.
		if (bundle.getString("saletodate").indexOf("3000")>=0){
			tv_deposit_date.setText("长期有效");//销售状态
		} else {
			tv_deposit_date.setText(bundle.getString("salefromdate") + "/"  + bundle.getString("saletodate"));//销售时间
		}
		tv_deposit_detail.setText(bundle.getString("productdesc"));//产品介绍
		// The contact-me entry needs a mobile number, while the contact-person entry appears when
		// either the mobile or the fixed-line number is present.
		if (Utils.IsNullOrEmpty(bundle.getString("linkphone"))){
			ll_contact_me.setVisibility(View.GONE);
		}else{
			ll_contact_me.setVisibility(View.VISIBLE);
		}
		if (Utils.IsNullOrEmpty(bundle.getString("linkphone")) && Utils.IsNullOrEmpty(bundle.getString("linkfixed"))){
			ll_linkman.setVisibility(View.GONE);
		}else{
			ll_linkman.setVisibility(View.VISIBLE);
		}
	}

	private void initListener() {
		
		ll_linkman.setOnClickListener(this);//联系人
		ll_contact_me.setOnClickListener(this);//联系本人
		llt_title.setOnClickListener(this);//产品详情标题
		llt_right.setOnClickListener(this);
		llt_left.setOnClickListener(this);
		
		btn_return.setOnClickListener(this);
		// Replaces the listener from initView. For the picked position it shows that entry's rate
		// with its last three characters dropped (a value "4.35000" becomes "4.35") and that
		// entry's minimum amount.
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String profitrate = rateStrs.get(position);
				profitrate = profitrate.substring(0, profitrate.length()-3);
				tv_rate.setText(profitrate+"%");
				tv_start_money.setText(baseMoneyStrs.get(position));
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		// Toggles the product description and flips the arrow icon to match.
		case R.id.llt_title:
			if(llt_content.getVisibility()==View.VISIBLE){
				llt_content.setVisibility(View.GONE);
				iv_pro_detail.setImageDrawable(getResources().getDrawable(R.drawable.details_down));
			}else{
				llt_content.setVisibility(View.VISIBLE);
				iv_pro_detail.setImageDrawable(getResources().getDrawable(R.drawable.details_up));
			}
			break;
		// Opens the planner dialog with the six contact fields taken straight from the bundle;
		// absent keys pass as null.
		case R.id.ll_linkman:
			String linkMan_ = bundle.getString("linkman");
			String linkPhone_ = bundle.getString("linkphone");
			String linkWx_ = bundle.getString("linkwx");
			String linkQq_ = bundle.getString("linkqq");
			String linkEmail_ = bundle.getString("linkemail");
			String linkfixed_ = bundle.getString("linkfixed");
			new FinacnlPlanneInfoDialog2(DepositDetailActivity.this,
					linkMan_, linkPhone_, linkWx_, linkQq_, linkEmail_, linkfixed_);
			break;
		// Writes the current member values back into the shared bundle and passes it as the
		// "comment" extra, so ContactMeActivity sees the same product fields.
		case R.id.ll_contact_me:
			itData = new Intent();
			bundle.putString("productType", productType);
			bundle.putString("productName", productName);
			bundle.putString("productId", productId);
			bundle.putString("deposit_money", depositMoney);
			bundle.putString("bankId", bankId);
			bundle.putString("linkphone", bundle.getString("linkphone"));
			itData.putExtra("comment", bundle);
			itData.setClass(this, ContactMeActivity.class);
			this.startActivity(itData);
			break;
		case R.id.llt_left:
			finish();
			break;
		// When not logged in, the bundle is tagged with this screen's flag and parked in
		// Session.data, where onCreate looks for it the next time this screen is created.
		case R.id.llt_right://收藏
			if(Session.isLogin){  //是否登陆
				saveProductAttention();
			}else{					// 如果用户没有登陆 跳转至登陆页面
				bundle.putString("dataFlag", "DepositViewPagerFragment");
				Session.data = bundle;
				BaseActivity.getInstanse().isLogin(this,null);
			}
			
			break;
		}
	}

	/*
	 * 理财产品收藏（用户关注）
	 */
	private void saveProductAttention(){
		// 先切换界面上的关注状态，再在后台提交
		if(isAttention){
			isAttention = false;
			btn_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_guan_normal));
		}else{
			isAttention = true;
			btn_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_guan_selt));
		}
		// The save request runs off the main thread and is handed mHandler, so any reply is posted
		// back to the main thread.
		new Thread() {
			@Override
			public void run() {
				interfaceParam.callSaveProductAttention(bankId, Session.custNo, productId, productName, productType, mHandler);
			}
		}.start();
	}
	
	/*
	 * 查询此产品是否被用户编辑为关注产品
	 */
	private void queryProductAttention(){
		// Runs on a worker thread and hands over mHandler, so the follow state can be posted back
		// and applied in the handler's attention case.
		new Thread() {
			@Override
			public void run() {
				interfaceParam.callQueryProductAttention(productId,Session.custNo,bankId, mHandler);
			}
		}.start();
	}

	/**
	 * Resets the rate buffers, hides the gallery and its chart container, and swaps in an adapter
	 * over new empty lists, so the five-term adapter from initView no longer backs the gallery.
	 */
	private void initProfitrate(){
		/** Gallery **/
		depositTerm = new StringBuffer();
		depositRate = new StringBuffer();

		gallery.setVisibility(View.GONE);
		llt_j.setVisibility(View.GONE);
		termStrs =new ArrayList<String>();
		rateStrs =new ArrayList<String>();
		baseMoneyStrs =new ArrayList<String>();
		adapter = new DetailsYearAdapter(DepositDetailActivity.this, termStrs);
		gallery.setAdapter(adapter);
	}
	
	/**
	 * Builds three parallel comma-separated strings for terms of 1, 7, 30, 90 and 365 days: quoted
	 * labels such as '1天', income per 10,000 for each term, and the same income at the fixed bank
	 * daily figure. With profitrate 3.65 and no term table, daySy is 1.0 and depositRateMoney
	 * becomes "1.00,7.00,30.00,90.00,365.00".
	 */
	private void createRepayment() {

		//收益试算期限
		Integer[] term = { 1, 7, 30, 90, 365 };
		// Month key for each term, used to look up a tiered rate: the first three terms use month
		// 1, 90 days uses 3 and 365 days uses 12.
		Integer[] month = { 1, 1, 1, 3, 12 };
		double daySy = Double.parseDouble(bundle.getString("profitrate")) * 100 / 365;
		double bankDaySy = 0.0958904109589041;
		depositRateTerm = new StringBuffer();
		depositRateMoney = new StringBuffer();
		bankRateMoney = new StringBuffer();

		for (int i = 0; i < term.length; i++) {
			// Tiered rates are used only when depositTerm has a comma after its second character;
			// otherwise the product's single profitrate applies to every term.
			if (depositTerm != null&&depositTerm.toString().indexOf(",")>1) {
				String[] depositTermArr = depositTerm.toString().split(",");
				String[] depositRateArr = depositRate.toString().split(",");
				daySy = getDepositRate(month[i], depositTermArr, depositRateArr);
			}
			// 万元收益率
			depositRateMoney.append(df.format(term[i] * daySy));
			depositRateTerm.append("'").append(term[i]).append("天").append("'");
			// 银行活期收益率
			bankRateMoney.append(df.format(term[i] * bankDaySy));
			// Separators go only between entries, so none of the strings ends with a comma.
			if (i < term.length - 1) {
				depositRateTerm.append(",");
				depositRateMoney.append(",");
				bankRateMoney.append(",");
			}
		}
	}

	/**
	 * 收益率 
	 * @param month
	 * @param depositTermArr
	 * @param depositRateArr
	 * @return
	 */
	private double getDepositRate(int month, String[] depositTermArr,
			String[] depositRateArr) {
		// Starts from the first tier's rate, so a month with no matching term still gets a value;
		// the first term equal to month wins. With terms {"1","3","12"}, rates
		// {"2.0","2.5","3.65"} and month 12, the result is 3.65 * 100 / 365 = 1.0. Every term must
		// parse as an integer.
		double depositRate = Double.parseDouble(depositRateArr[0]) * 100 / 365;
		for (int i = 0; i < depositTermArr.length; i++) {			
			if (Integer.parseInt(depositTermArr[i]) == month) {
				depositRate = Double.parseDouble(depositRateArr[i]) * 100 / 365;				
				break;
			}
		}
		return depositRate;
	}

	/**
	 * Opens BrowserActivity from any Context, passing the url, navigation id and bundle as extras.
	 */
	public static void gotoList(Context from, String url, int nav, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(from, BrowserActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("navigation", nav);
		intent.putExtra("bundle", bundle);
		from.startActivity(intent);
	}

	/**
	 * Width of the default display in pixels.
	 */
	public static int getWidth(Activity act) {
		return act.getWindow().getWindowManager().getDefaultDisplay().getWidth();
	}
	/**
	 * 获取货架期序列
	 */
	private List<String> getlist() {
		// Assigns a new five-item list to termStrs on each call, so any earlier reference keeps
		// the old list.
		termStrs =new ArrayList<String>();
		termStrs.add("存入6个月");
		termStrs.add("存入12个月");
		termStrs.add("存入18个月");
		termStrs.add("存入24个月");
		termStrs.add("存入36个月");
		return termStrs;
	}


	public static int index = 0;


	/**
	 * The network call runs off the main thread, where Android forbids it. On any exception an
	 * empty result is posted, so the no-product toast is shown.
	 */
	private void queryProductDetail() {
		new Thread() {
			public void run() {
				try {
					String Url = RuntimeConfig.getMybankGatewayUrl()
							+ "query/queryProductDetail";
					// The request body is a JSON object holding only productid; it is signed with
					// CertUtil and sent along with device parameters.
					String jsonStr = "{\"productid\":" + "\"" + productId+ "\"}";
					params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("jsonStr", jsonStr));
					params.add(new BasicNameValuePair("signStr", CertUtil.SignMsg(jsonStr)));
					params.add(new BasicNameValuePair("equipment", Utils.getEquipmentParams()));
					Log.v(TAG + "|Url=============", Url);
					Log.v(TAG + "|params=================", params.toString());
					// Assigned before the message is sent because the handler's case 4 reads this
					// field rather than msg.obj.
					productJSON = SearchDao.getSearchPorductList(Url, params);
					Log.v(TAG + "|result=================", productJSON);
					mHandler.obtainMessage(4, productJSON).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					productJSON = "";
					mHandler.sendEmptyMessage(4);
				}
			}
		}.start();
	}
}
