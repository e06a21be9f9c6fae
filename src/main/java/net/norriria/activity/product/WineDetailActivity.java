/*
 * Shows one investment product's detail screen and runs its buy flow. onCreate takes the product
 * from the intent bundle or from a bundle parked in Session.data before a login. It then either
 * fetches the product JSON from the gateway on a worker thread, handled as message 4 of mHandler,
 * or renders straight from the bundle. After rendering, mHandler chains the follow-up calls, each
 * reply starting the next: the funding total (only without a progress value), then the bid
 * records, then the follow state. The buy button runs a separate chain through handlerBuy:
 * identity check, account lookup (or callAccountFace), then bank-card lookup, ending on FinanceBuy
 * or a card-binding screen. The bundle field is the shared product record that every step reads,
 * that message 4 replaces and that is handed on to later screens.
 */
package net.norriria.activity.product;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norriria.support.verify.CertUtil;

import global.RuntimeConfig;
import global.Session;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.norriria.activity.R;
import net.norriria.activity.operation.FinanceBuy;
import net.norriria.activity.operation.IdCardComfired;
import net.norriria.activity.operation.IdCardComfired2;
import net.norriria.base.BaseActivity;
import net.norriria.interfaces.InterfaceParam;
import global.SearchDao;
import net.norriria.utils.Constant;
import net.norriria.utils.ResultConstant;
import net.norriria.utils.StringUtil;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;
import net.norriria.view.MylistView;
import net.norriria.view.ZoomPicture;
import net.norriria.vo.ProductVO;
import net.norriria.vo.TxnInfoVO;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 理财项目详情
 * */
public class WineDetailActivity extends BaseActivity {
	private LinearLayout llt_left;
	private TextView tv_title;
	private LinearLayout wf_em;
	private LinearLayout wf_jump_record;
	private LinearLayout wf_trade;
	private TextView wf_project_name;
	private TextView wf_project_type;
	private TextView tv_wine_finance_profitrate;
	private TextView tv_wine_finance_money;
	private TextView tv_wf_term;
	private TextView tv_wine_finance_lenderDays;
	private TextView wf_project_scale;
	private TextView tv_wf_time;
	private TextView tv_extra_time;
	private TextView tv_wf_np;
	private TextView tv_wf_emoney;
	private TextView tv_wf_em;
	private LinearLayout ll_js;
	private RelativeLayout llt_right;
    private ImageView btn_right;
	private LinearLayout ll_buy,wf_risk;
	private TextView finance_has_reached;
	private LinearLayout llt_name;
	private TextView tv_name_detail;
	private TextView wine_em;
	private ImageView publisher_picture;
	private TextView wf_tradding_detail;
	private TextView wine_company;
	private TextView wine_guarantee;
	private ImageView manager_picture,manager_picture2;
	private LinearLayout llt_name2;
	private LinearLayout llt_wf_em;
	private LinearLayout wf_tradding;
	private LinearLayout llt_wf_risk;
	private ImageView img_down_name;
	private ImageView img_down_em;
	private ImageView img_donw_trade;
	private ImageView img_down_risk;
	private TextView tv_wine_finance_person_time,tv_wine_finance_noney;
	private MylistView fid_records;
	private ImageView img_listview;
	private LinearLayout l_hhb_record_content;
    /**
     * TAG doubles as the dataFlag marker that onCreate matches to pick up a bundle parked in
     * Session.data.
     */
    private String TAG="WineDetailActivity";
	/**
	 * Follow state shown by btn_right; set from the attention query reply and flipped locally by
	 * saveProductAttention.
	 */
	private boolean isAttention = false;
	/**
	 * Current product record, taken from the intent, from Session.data, or rebuilt from the
	 * gateway JSON in message 4; read by rendering and the follow-up queries and passed to
	 * EarningsActivity, ZoomPicture and FinanceBuy.
	 */
	private Bundle bundle;
	private TextView hb_btn_buy;
	private Button btn_return;
	private String productId="";
	private String productType="";
	private String productName="";
	private String bankId = "";
	private String bankNameDesc = "";
	private String profitrate = "";
	private String keyword ="";
	private String accessEntId;
	/**
	 * Request codes matched in onActivityResult: 1000 for the identity check started by
	 * beforeBuyCheck, 1002 for the card-binding screen started from handle_searchbankcar.
	 */
	private static int REQUESTCODE_IDCARDCOMFIRED = 1000;
	private static int REQUESTCODE_IDCARDCOMFIRED2 = 1002;
	/**
	 * Raw reply of the funding-total query, kept so it travels in the bundle parked before a
	 * login.
	 */
	private String sumBidRecordJSON="";
	InterfaceParam interfaceParam = new InterfaceParam();
	/**
	 * df groups digits and keeps two decimals, e.g. 5.5 becomes "5.50"; df2 groups digits with no
	 * decimals, e.g. 1234567.8 becomes "1,234,568".
	 */
	private DecimalFormat df = new DecimalFormat(",##0.00");
	private DecimalFormat df2 = new DecimalFormat(",###");
    
    /**
     * Amount raised and its percentage of scale_amt, both computed in the handle_querysumbidrecord
     * case.
     */
    private double hasMoney;
    private double hasScale;
	/**
	 * Sold percentage from the bundle's "progress" extra; progress2 is its text form and stays
	 * null when the extra is missing or not numeric, which is what onCreate and message 4 test to
	 * choose their path.
	 */
	private Double progress;
	private String progress2;
	/**
	 * Product detail reply, written by the worker thread in queryProductDetail and read by message
	 * 4; set to "" on any failure so message 4 shows the R.string.myxgcp toast.
	 */
	private String productJSON="";
	private ProductVO productVO = null;
    private View view_yrgrs;
    private LinearLayout llt_yrgrs;
	
	/**
	 * Second comma field of each '#' segment of the keyword, indexed 0 to 2 for the three
	 * pictures; filled by splitPicture in initValue.
	 */
	private String[] picture_array2 = new String[3];
    private List<NameValuePair> params;
    /**
     * Picture URLs written by the picture threads and read when a picture is tapped; each stays
     * null until its thread has run.
     */
    private String imgURL1;
    private String imgURL2;
    private String imgURL3;
    private String imgURL4;
    
    /**
     * Bid records of the last handle_querybidrecord reply, in reply order.
     */
    private List<TxnInfoVO> txnInfoVOList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wine_finance);
		bundle = this.getIntent().getBundleExtra("bundle");
		// A bundle in Session.data replaces the intent bundle only when its dataFlag equals TAG,
		// which onClick sets before sending the user to log in.
		if(Session.data!=null){
			if (Session.data != null) {
                    Bundle data = Session.data;
                    if (TAG.equals(data.getString("dataFlag"))) {
                            bundle = Session.data;
                    }
        	}
		}else if (Utils.IsNullOrEmpty(bundle.getString("only"))) {
        	if (Session.data != null) {
                    Bundle data = Session.data;
                    if (TAG.equals(data.getString("dataFlag"))) {
                            bundle = Session.data;
                    }
        	}
        }
		// Cleared whatever the outcome, so a parked bundle is used at most once.
		Session.data = null;
		// Read from the bundle in use, so the one restored after login gives its own product.
		productId = bundle.getString("productId");
		try {
			// A missing or non-numeric progress leaves progress2 null, which sends onCreate down
			// the fetch path.
			if(!Utils.IsNullOrEmpty(bundle.getString("progress"))){
				progress=Double.parseDouble(bundle.getString("progress"));
				progress2=progress + "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Views are bound first, but initListener runs only from goBack, so apart from btn_return
		// no view reacts to taps until the product has been rendered.
		initView();
		// The product is fetched from the gateway and rendered in message 4 when there is no
		// progress value, or when there is progress but no keyword. Only when both are present is
		// the screen drawn straight from the intent bundle; the bid records (then the follow state)
		// are loaded for it as message 4 does.
		if(Utils.isEmpty(progress2)){
			queryProductDetail();
		}else{
			if(Utils.IsNullOrEmpty(bundle.getString("keyword"))){
				queryProductDetail();
			}else{
				goBack();
				callQueryBidRecord();
			}
		}
	}

	/**
	 * Copies the product fields out of the current bundle, publishes the two bank ids to Session
	 * for the buy calls, renders and arms the listeners. When logged in with Session.JUMP_SIGN
	 * "Y", the flag is reset to "N", and if the bundle's JumpSign equals Constant.BUY_SIGN the buy
	 * interrupted by the login is resumed through beforeBuyCheck.
	 */
	private void goBack() {
		productType = bundle.getString("productType");
		productName = bundle.getString("productName");
		profitrate = bundle.getString("profitrate");
		bankNameDesc = bundle.getString("bankNameDesc");
		bankId = bundle.getString("bankId");
		// Session.directbankMybankBankid is what beforeBuyCheck and onActivityResult pass to
		// callQueryFinancAccountFace.
		Session.directbankMybankBankid = bankId;
		accessEntId = bundle.getString("access_ent_id");
		Session.directbankBankId = accessEntId;
		keyword = bundle.getString("keyword");

		initValue();
		initListener();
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
	 * Binds every view field; must run before goBack, which writes into them.
	 */
	public void initView(){
		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		wf_em = (LinearLayout) findViewById(R.id.wf_em);
		wf_jump_record = (LinearLayout) findViewById(R.id.wf_jump_record);
		wf_trade = (LinearLayout) findViewById(R.id.wf_trade);
		wf_project_name = (TextView) findViewById(R.id.wf_project_name);
		wf_project_type = (TextView) findViewById(R.id.wf_project_type);
		tv_wine_finance_profitrate = (TextView) findViewById(R.id.tv_wine_finance_profitrate);
		tv_wine_finance_money = (TextView) findViewById(R.id.tv_wine_finance_money);
		tv_wf_term = (TextView) findViewById(R.id.tv_wf_term);
		tv_wine_finance_lenderDays = (TextView) findViewById(R.id.tv_wine_finance_lenderDays);
		wf_project_scale = (TextView) findViewById(R.id.wf_project_scale);
		tv_wf_time = (TextView) findViewById(R.id.tv_wf_time);
		tv_extra_time = (TextView) findViewById(R.id.tv_extra_time);
		tv_wf_np = (TextView) findViewById(R.id.tv_wf_np);
		tv_wf_emoney = (TextView) findViewById(R.id.tv_wf_emoney);
		tv_wf_em = (TextView) findViewById(R.id.tv_wf_em);
		ll_js = (LinearLayout) findViewById(R.id.ll_js);
		llt_right = (RelativeLayout) findViewById(R.id.llt_right);
		btn_right = (ImageView) findViewById(R.id.btn_right);
		ll_buy = (LinearLayout) findViewById(R.id.ll_buy);
		finance_has_reached = (TextView) findViewById(R.id.finance_has_reached);
		hb_btn_buy = (TextView) findViewById(R.id.hb_btn_buy);
		wf_risk = (LinearLayout) findViewById(R.id.wf_risk);
		llt_name = (LinearLayout) findViewById(R.id.llt_name);
		tv_name_detail = (TextView) findViewById(R.id.tv_name_detail);
		wine_em = (TextView) findViewById(R.id.wine_em);
		publisher_picture = (ImageView) findViewById(R.id.publisher_picture);
		wf_tradding_detail = (TextView) findViewById(R.id.wf_tradding_detail);
		wine_company = (TextView) findViewById(R.id.wine_company);
		wine_guarantee = (TextView) findViewById(R.id.wine_guarantee);
		manager_picture = (ImageView) findViewById(R.id.manager_picture);
		manager_picture2 = (ImageView) findViewById(R.id.manager_picture2);
		llt_name2 = (LinearLayout) findViewById(R.id.llt_name2);
		llt_wf_em = (LinearLayout) findViewById(R.id.llt_wf_em);
		wf_tradding = (LinearLayout) findViewById(R.id.wf_tradding);
		llt_wf_risk = (LinearLayout) findViewById(R.id.llt_wf_risk);
		img_down_name = (ImageView) findViewById(R.id.img_down_name);
		img_down_em = (ImageView) findViewById(R.id.img_down_em);
		img_donw_trade = (ImageView) findViewById(R.id.img_donw_trade);
		img_down_risk = (ImageView) findViewById(R.id.img_down_risk);
		tv_wine_finance_person_time = (TextView) findViewById(R.id.tv_wine_finance_person_time);
		tv_wine_finance_noney = (TextView) findViewById(R.id.tv_wine_finance_noney);
		fid_records = (net.norriria.view.MylistView) findViewById(R.id.fid_records);
		img_listview = (ImageView) findViewById(R.id.img_listview);
		l_hhb_record_content = (LinearLayout) findViewById(R.id.l_hhb_record_content);
		btn_return = (Button) findViewById(R.id.btn_return);
	    // btn_return is the only listener set here, so it works while the product is still loading
	    // or after loading failed.
	    btn_return.setOnClickListener(this);
	    view_yrgrs = findViewById(R.id.view_yrgrs);
	    llt_yrgrs = (LinearLayout)findViewById(R.id.llt_yrgrs);
	}

	/**
	 * Registers this activity as click listener for every section handled by onClick; reached only
	 * through goBack.
	 */
	public void initListener() {
		llt_left.setOnClickListener(this);
		wf_em.setOnClickListener(this);
		wf_jump_record.setOnClickListener(this);
		wf_trade.setOnClickListener(this);
		ll_js.setOnClickListener(this);
		llt_right.setOnClickListener(this);
		ll_buy.setOnClickListener(this);
		wf_risk.setOnClickListener(this);
		llt_name.setOnClickListener(this);
		publisher_picture.setOnClickListener(this);
		manager_picture.setOnClickListener(this);
		manager_picture2.setOnClickListener(this);
		llt_name2.setOnClickListener(this);
		llt_wf_em.setOnClickListener(this);
		wf_tradding.setOnClickListener(this);
		llt_wf_risk.setOnClickListener(this);
		l_hhb_record_content.setOnClickListener(this);
	}
	/**
	 * Fills the screen from the bundle; each numeric key goes through Double.parseDouble, so a
	 * missing or non-numeric value throws, which on the message 4 path is caught, shows the busy
	 * toast and skips the follow-up queries.
	 */
	public void initValue(){
		tv_title.setText(productName);
		tv_wine_finance_profitrate.setText(df.format(Double.parseDouble(bundle.getString("profitrate")))+"%");
		tv_wine_finance_money.setText(df2.format(Double.parseDouble(bundle.getString("basemoney"))));
		tv_wf_term.setText(df2.format(Double.parseDouble(bundle.getString("term"))));
		// Scale is shown in units of ten thousand, e.g. "5000000" gives "500万元".
		wf_project_scale.setText(df2.format(Double.parseDouble(bundle.getString("scale_amt"))/10000)+"万元");
		// bz4 is shown followed by a fixed note that T is the trade success day.
		tv_wf_time.setText(bundle.getString("bz4")+"，"+"T"+"为交易成功日");
		if(!Utils.IsNullOrEmpty(progress2)){
			tv_wine_finance_lenderDays.setText(progress+"");
			// Remaining amount = scale_amt × (100 − progress) / 100, e.g. scale 1,000,000 at
			// progress 25 gives "750,000元".
			tv_wf_emoney.setText(df2.format(Double.parseDouble(bundle.getString("scale_amt"))*(100-progress)/100)+"元");
			// At 100 percent or more the buy button is greyed and disabled and the reached banner
			// shown; handle_querysumbidrecord applies the same rule to its computed percentage.
			if(progress>=100){
				hb_btn_buy.setBackgroundResource(R.drawable.details_btn_me_selector2);
				ll_buy.setEnabled(false);
				ll_buy.setClickable(false);
				finance_has_reached.setVisibility(View.VISIBLE);
			}
		}
		tv_wf_np.setText(bundle.getString("sum_people")+"人");
		String saletodate=bundle.getString("saletodate");
		// Any sale end date containing "3000" is shown as long-term valid instead of a day count.
		if(saletodate.indexOf("3000")>=0){
			tv_extra_time.setText("长期有效");
		}else{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	        try {
	        	// The day count comes from Utils.compare_date between now and the end date; an
	        	// unparsable date leaves the text unchanged.
	        	int dayS = Utils.compare_date(new Date(), sdf.parse(saletodate));
	        	tv_extra_time.setText(dayS+"天");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		wf_project_name.setText(productName);
		wf_project_type.setText(bundle.getString("borrower_ent_scope"));
		
		tv_wf_em.setText(bundle.getString("borrower_ent_name"));
		tv_name_detail.setText(bundle.getString("productdesc"));
		// Html.fromHtml strips the markup, then literal backslash-n pairs are turned into real
		// line breaks; risk_manage gets the same treatment.
		wine_em.setText(Html.fromHtml(bundle.getString("borrower_ent_background")).toString().replace("\\n", "\n"));
		wf_tradding_detail.setText(bundle.getString("invest_use"));
		wine_company.setText(bundle.getString("ent_id"));
		wine_guarantee.setText(Html.fromHtml(bundle.getString("risk_manage")).toString().replace("\\n", "\n"));
		picture_array2 = splitPicture(bundle.getString("keyword"));
		tv_wine_finance_noney.setText(df2.format(Double.parseDouble(bundle.getString("sum_amt")))+"元");
		
		// Each picture loads on its own thread and may arrive in any order; all read
		// picture_array2, so splitPicture must run first.
		showPublisherPicture();
		showManagerPicture();
		showDanbaoPicture();
	}

	/**
	 * Collapsible sections (llt_name, wf_em, wf_trade, wf_risk, wf_jump_record) toggle their body
	 * between VISIBLE and GONE and swap the arrow icon to match; the remaining cases start actions
	 * or other screens.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_buy:
			if (Session.isLogin) {
				beforeBuyCheck();
			} else {
				// Not logged in: the bundle is parked in Session.data with the TAG marker, the buy
				// JumpSign and the funding-total reply, and JUMP_SIGN set to "Y", so onCreate can
				// restore it and goBack resume the buy.
				bundle.putString("dataFlag", TAG);
				bundle.putString("JumpSign", Constant.BUY_SIGN);
				bundle.putString("sumBidRecordJSON", sumBidRecordJSON);
				Session.JUMP_SIGN = "Y";
				Session.data = bundle;
				getInstanse().isLogin(this, WineDetailActivity.class);
			}
			break;
		case R.id.btn_return:
			finish();
			break;
		case R.id.ll_js:
			// Rewrites profitrate and term under the same keys before the whole bundle is handed
			// to EarningsActivity.
			bundle.putString("profitrate", bundle.getString("profitrate"));
			bundle.putString("term", bundle.getString("term"));
			intent.putExtra("bundle", bundle);
			intent.setClass(this, EarningsActivity.class);
			startActivity(intent);
			break;
		case R.id.llt_left:
			finish();
			break;
		case R.id.llt_right:
			if (Session.isLogin) {
				saveProductAttention();
			} else {
				// Following also needs a login; the bundle is parked without JumpSign, so no
				// action is resumed afterwards.
				bundle.putString("dataFlag", TAG);
				Session.data = bundle;
				getInstanse().isLogin(this, null);
			}
			break;
		case R.id.llt_name:
			if (llt_name2.getVisibility() == View.VISIBLE) {
				llt_name2.setVisibility(View.GONE);
				img_down_name.setBackgroundResource(R.drawable.finance_down);
			} else {
				llt_name2.setVisibility(View.VISIBLE);
				img_down_name.setBackgroundResource(R.drawable.finance_up);
			}
			break;
		case R.id.wf_em:
			if (llt_wf_em.getVisibility() == View.VISIBLE) {
				llt_wf_em.setVisibility(View.GONE);
				img_down_em.setBackgroundResource(R.drawable.finance_down);
			} else {
				llt_wf_em.setVisibility(View.VISIBLE);
				img_down_em.setBackgroundResource(R.drawable.finance_up);
			}
			break;
		case R.id.publisher_picture:
			Intent intent1 = new Intent();
			// The zoom screen gets the whole bundle with "bitmap" set to the URL; if the picture
			// thread has not run yet the value is null. The two manager pictures work the same
			// way.
			bundle.putString("bitmap", imgURL1);
			intent1.putExtra("bundle", bundle);
			intent1.setClass(this, ZoomPicture.class);
			startActivity(intent1);
			break;
		case R.id.wf_trade:
			if (wf_tradding.getVisibility() == View.VISIBLE) {
				wf_tradding.setVisibility(View.GONE);
				img_donw_trade.setBackgroundResource(R.drawable.finance_down);
			} else {
				wf_tradding.setVisibility(View.VISIBLE);
				img_donw_trade.setBackgroundResource(R.drawable.finance_up);
			}
			break;
		case R.id.wf_risk:
			if (llt_wf_risk.getVisibility() == View.VISIBLE) {
				llt_wf_risk.setVisibility(View.GONE);
				img_down_risk.setBackgroundResource(R.drawable.finance_down);
			} else {
				llt_wf_risk.setVisibility(View.VISIBLE);
				img_down_risk.setBackgroundResource(R.drawable.finance_up);
			}
			break;
		case R.id.manager_picture:
			Intent intent2 = new Intent();
			bundle.putString("bitmap", imgURL2);
			intent2.putExtra("bundle", bundle);
			intent2.setClass(this, ZoomPicture.class);
			startActivity(intent2);
			break;
		case R.id.manager_picture2:
			Intent intent3 = new Intent();
			bundle.putString("bitmap", imgURL3);
			intent3.putExtra("bundle", bundle);
			intent3.setClass(this, ZoomPicture.class);
			startActivity(intent3);
			break;
		case R.id.wf_jump_record:
			if (l_hhb_record_content.getVisibility() == View.VISIBLE) {
				l_hhb_record_content.setVisibility(View.GONE);
				img_listview.setBackgroundResource(R.drawable.finance_down);
			} else {
				l_hhb_record_content.setVisibility(View.VISIBLE);
				img_listview.setBackgroundResource(R.drawable.finance_up);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Buy entry point. Any certifyState other than "Y", including null or empty, first opens
	 * IdCardComfired; otherwise the handlerBuy chain starts with the account query, and its
	 * loading dialog is closed by handlerBuy only when the chain ends.
	 */
	public void beforeBuyCheck() {
		if (Session.certifyState == null || "".equals(Session.certifyState)
				|| !"Y".equals(Session.certifyState)) {
			Intent it = new Intent(this, IdCardComfired.class);
			startActivityForResult(it, REQUESTCODE_IDCARDCOMFIRED);
		} else {
			Session.directbankBankId = accessEntId;
			showLoadingDlg(ResultConstant.LOADING);
			interfaceParam.callQueryFinancAccountFace(Session.custNo, 
					Session.directbankMybankBankid, handlerBuy);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the identity screen returns OK, the chain starts only if certification is now "Y";
		// otherwise nothing happens.
		if (REQUESTCODE_IDCARDCOMFIRED == requestCode && resultCode == RESULT_OK) {
			if ("Y".equals(Session.certifyState)) {
				showLoadingDlg(ResultConstant.LOADING);
				interfaceParam.callQueryFinancAccountFace(Session.custNo, 
						Session.directbankMybankBankid, handlerBuy);
			}
		}
		// A successful card binding goes straight to FinanceBuy without repeating the card lookup.
		if (REQUESTCODE_IDCARDCOMFIRED2==requestCode && resultCode==RESULT_OK) {
			Intent it = new Intent(this, FinanceBuy.class);
			it.putExtra("bundle", bundle);
			startActivity(it);
		}
	}

	
	/**
	 * Flips the follow state and icon at once, before the server call made on a worker thread; the
	 * reply goes to mHandler.
	 */
	private void saveProductAttention() {
		if (isAttention) {
			isAttention = false;
			btn_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_guan_normal));
		} else {
			isAttention = true;
			btn_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_guan_selt));
		}
		new Thread() {
			public void run() {
				interfaceParam.callSaveProductAttention(bankId, Session.custNo,
						productId, productName, productType, mHandler);
			}
		}.start();
	}

	/**
	 * Runs on a worker thread and reports to mHandler; called last in the loading chain, after the
	 * bid records.
	 */
	private void queryProductAttention() {
		new Thread() {
			public void run() {
				interfaceParam.callQueryProductAttention(productId,Session.custNo, bankId, mHandler);
			}
		}.start();
	}

	/**
	 * Sends the productId as a JSON string signed with CertUtil.SignMsg, plus equipment
	 * parameters, as form fields to the gateway's query/queryProductDetail. Success and failure
	 * both post message 4, so the loading dialog shown here is always dismissed by mHandler.
	 */
	private void queryProductDetail() {
		showLoadingDlg("");
		new Thread() {
			public void run() {
				try {
					String Url = RuntimeConfig.getMybankGatewayUrl() + "query/queryProductDetail";
					// productId is concatenated into the JSON text as is, and the signature is
					// computed over exactly this string.
					String jsonStr = "{\"productid\":\"" + productId + "\"}";
					params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("jsonStr", jsonStr));
					params.add(new BasicNameValuePair("signStr", CertUtil.SignMsg(jsonStr)));
					params.add(new BasicNameValuePair("equipment", Utils.getEquipmentParams()));
					Log.v(TAG+"|Url=============",Url);
					Log.v(TAG+"|params=================",params.toString());
					// A null reply throws at the log line below and goes through the catch, which
					// posts "".
					productJSON = SearchDao.getSearchPorductList(Url, params);
					Log.v(TAG+"|results=================", productJSON.toString());
					mHandler.obtainMessage(4, productJSON).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					productJSON = "";
					mHandler.obtainMessage(4, productJSON).sendToTarget();
				}
			}
		}.start();
	}
	

	/**
	 * Example: "a,x.jpg#b,y.jpg#c,z.jpg" yields {"x.jpg", "y.jpg", "z.jpg"}. Fewer than three
	 * segments leave the last entries null; more than three segments, a segment without a comma or
	 * a null keyword throws.
	 */
	private String[] splitPicture(String pictrue) {
		String[] picture_array = pictrue.split("#");
		String[] picture_array3 = new String[3];
		for (int i = 0; i < picture_array.length; i++) {
			picture_array3[i] = picture_array[i].split(",")[1];
		}
		return picture_array3;
	}
	
	
	/********************显示借款人头像********************/
	private void showPublisherPicture() {
		// Resolves entry 0 with getImage2, keeps the URL for zooming, downloads it and posts
		// message 101; an empty URL posts nothing. The manager (102) and guarantor (108) loaders
		// follow the same steps with entries 1 and 2.
		new Thread() {
			@Override
			public void run() {
				String imgURL = getImage2(picture_array2[0]);
				imgURL1 = imgURL;
				if (!Utils.isEmpty(imgURL)) {
					Bitmap imgBM = getBitmap(imgURL);
					mHandler.obtainMessage(101, imgBM).sendToTarget();
				}
			}
		}.start();
	}

	/********************显示经办人头像********************/
	private void showManagerPicture() {
		new Thread() {
			@Override
			public void run() {
				String imgURL = getImage2(picture_array2[1]);
				imgURL2 = imgURL;
				if (!Utils.isEmpty(imgURL)) {
					Bitmap imgBM = getBitmap(imgURL);
					mHandler.obtainMessage(102, imgBM).sendToTarget();
				}
			}
		}.start();
	}

	/********************显示担保人头像********************/
	private void showDanbaoPicture() {
		new Thread() {
			@Override
			public void run() {
				String imgURL = getImage2(picture_array2[2]);
				imgURL3 = imgURL;
				if (!Utils.isEmpty(imgURL)) {
					Bitmap imgBM = getBitmap(imgURL);
					mHandler.obtainMessage(108, imgBM).sendToTarget();
				}
			}
		}.start();
	}
	
	/**
	 * Runs the buy chain on the main thread, each step passing itself as handler to the next call.
	 * On result_no "0000" the account cases store the direct-bank token and customer number in
	 * Session and start the card lookup; an empty reply or a parse error closes the loading
	 * dialog.
	 */
	@SuppressLint("HandlerLeak")
	Handler handlerBuy = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.handle_account:
				// Empty reply text means the call failed and shows the busy toast.
				if (!msg.obj.toString().equals("")) {
					try {
						JSONObject ject = new JSONObject(msg.obj.toString());
						if (ject.getString("result_no").equals("0000")) {
							Session.loginDirectToken = ject.getString("token");
							Session.loginDirectCustNo = ject.getString("cust_no");
							// The card lookup asks for page 1 with 10 entries; below, only whether
							// the list is empty matters.
							interfaceParam.callSearchBankCardFace(Session.directbankBankId, 
									Session.loginMobile, Session.loginDirectCustNo, "0", 
									Session.custCertNo, Session.loginDirectToken, 1, 10, handlerBuy);
						} else {
							    dmissLoadingDlg();
							    MyDirectToast.show(WineDetailActivity.this, 3,ject.getString("result_description"));
						}
					} catch (JSONException e) {
						    dmissLoadingDlg();
						    e.printStackTrace();
					}
				} else {
					MyDirectToast.show(WineDetailActivity.this, 3,"服务繁忙，请稍后再试");
					    dmissLoadingDlg();
				}
				break;
			//查询银行卡
			case R.id.handle_searchbankcar:
				if (!msg.obj.toString().equals("")) {
					try {
						JSONObject object = new JSONObject(msg.obj.toString());
						if (object.getString("result_no").equals("0000")) {
							JSONArray jarry = new JSONArray(object.getString("list"));
							// Any bound card leads to FinanceBuy with the product bundle; none, or
							// result_no "9999", opens IdCardComfired2 to bind one, after which
							// onActivityResult opens FinanceBuy.
							if (jarry != null && jarry.length() > 0) {
								dmissLoadingDlg();
								Intent	it= new Intent(WineDetailActivity.this, FinanceBuy.class);
								it.putExtra("bundle", bundle);
								startActivity(it);
							} else {
								dmissLoadingDlg();
								Intent it = new Intent(WineDetailActivity.this, IdCardComfired2.class);
								startActivityForResult(it, REQUESTCODE_IDCARDCOMFIRED2);
							}
						} else {
							dmissLoadingDlg();
							if (("9999").equals(object.getString("result_no"))) {
								Intent it = new Intent(WineDetailActivity.this, IdCardComfired2.class);
								startActivityForResult(it, REQUESTCODE_IDCARDCOMFIRED2);
							}else {
								MyDirectToast.show(WineDetailActivity.this, 1,object.getString("result_description"));
							}
							
						}
					} catch (JSONException e) {
						dmissLoadingDlg();
						e.printStackTrace();
					}
				} else {
					MyDirectToast.show(WineDetailActivity.this, 3,"服务繁忙，请稍后再试");
					dmissLoadingDlg();
				}
				break;
			//查询托管账户
			case R.id.handle_queryfinancaccount:
				// An empty or "{}" reply, and any non-"0000" result, leads to callAccountFace; the
				// loading dialog stays open while the chain continues.
				if (msg.obj.toString().equals("") || "{}".equals(msg.obj.toString())) {
					interfaceParam.callAccountFace(Session.loginMobile, 
							Session.directbankBankId, Session.custName, "0", 
							Session.custCertNo, Session.custNo, 
							Session.directbankMybankBankid, Session.EMAIL, handlerBuy);
				} else {
					try {
						JSONObject object = new JSONObject(msg.obj.toString());
						if (object.getString("result_no").equals("0000")) {
							// Keys differ from handle_account: connect_token, cust_idcard and
							// direct_cust_no; cust_idcard overwrites Session.custCertNo, which the
							// card lookup then sends.
							Session.loginDirectToken = object.getString("connect_token");
							Session.custCertNo = object.getString("cust_idcard");
							Session.loginDirectCustNo = object.getString("direct_cust_no");
							interfaceParam.callSearchBankCardFace(Session.directbankBankId, 
									Session.loginMobile, Session.loginDirectCustNo, "0", 
									Session.custCertNo, Session.loginDirectToken, 1, 10, handlerBuy);
						} else {
							interfaceParam.callAccountFace(Session.loginMobile, 
									Session.directbankBankId, Session.custName, "0", 
									Session.custCertNo, Session.custNo, 
									Session.directbankMybankBankid, Session.EMAIL, handlerBuy);
						}
					} catch (Exception e) {
						    dmissLoadingDlg();
							e.printStackTrace();
					}
				}
				break;
			}
		}
	};
	
	/**
	 * Handles the page-loading replies on the main thread and closes the loading dialog on every
	 * message. Order: 4 (product), then handle_querysumbidrecord when progress2 is empty, then
	 * handle_querybidrecord, then the follow-state query; pictures 101, 102 and 108 arrive
	 * independently.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			dmissLoadingDlg();
			switch (msg.what) {
			case R.id.handle_querybidrecord:
				dmissLoadingDlg();
				// Only "0000" with a non-empty list fills the records; other results are silent,
				// while a parse error or empty reply shows the busy toast.
				if (msg.obj != null && !"".equals(msg.obj.toString())) {
					try {
						JSONObject object = new JSONObject(msg.obj.toString());
						if ("0000".equals(object.getString("result_no"))) {
							if(!Utils.isEmpty(object.getString("list"))){
								JSONArray jarry = new JSONArray(object.getString("list"));
								// count is the total shown as person-times; the list itself is
								// limited to the page size 100 set in callQueryBidRecord.
								String countStr = object.getString("count").toString();
								tv_wine_finance_person_time.setText(countStr+"人次");
								if (jarry != null && jarry.length() > 0) {
									txnInfoVOList = new ArrayList<TxnInfoVO>();
									for (int i = 0; i < jarry.length(); i++) {
										TxnInfoVO vo = new TxnInfoVO();
										JSONObject jsonVO = new JSONObject(jarry.getString(i));
										vo.setCust_name(jsonVO.getString("cust_name"));
										vo.setTxnDate(jsonVO.getString("txn_date"));
										vo.setTxnAmt(jsonVO.getString("txn_amt"));
										txnInfoVOList.add(vo);
									}
									List<Map<String, Object>> txnInfoMapList = new ArrayList<Map<String, Object>>();
									for (TxnInfoVO vo : txnInfoVOList) {
										Map<String, Object> map = new ArrayMap<String, Object>();
										// Each name goes through StringUtil.formatStrAddEncry from
										// index 0 to length minus one before display; amounts are
										// grouped without decimals, e.g. "12500.00" gives
										// "12,500元".
										map.put("cust_name", StringUtil.formatStrAddEncry(vo.getCust_name(), 0, vo.getCust_name().length() -1));
										map.put("txn_amt", df2.format(Double.parseDouble(vo.getTxnAmt()))+"元");
										map.put("txn_date", vo.getTxnDate());
										txnInfoMapList.add(map);
									}
									fid_records.setAdapter(new SimpleAdapter(WineDetailActivity.this, txnInfoMapList, R.layout.wine_finance_list,
											new String[] {"cust_name","txn_amt","txn_date"}, new int[] { 
											R.id.bidder, R.id.bid_amount, R.id.bid_time }));
								}
							}
						}
					} catch (Exception e) {
						    MyDirectToast.show(WineDetailActivity.this, 3, "服务繁忙，请稍后再试");
					}
				} else {
					MyDirectToast.show(WineDetailActivity.this, 3, "服务繁忙，请稍后再试");
				}
				// Runs whatever this reply held, so the follow state is always the last call of
				// the loading chain.
				queryProductAttention();
				break;
				
				
			case R.id.handle_querysumbidrecord:
				if (!msg.obj.toString().equals("")) {
					try {
			        	// Kept even when result_no is not "0000", since it is only passed along in
			        	// the parked bundle.
			        	sumBidRecordJSON = msg.obj.toString();
						JSONObject object = new JSONObject(sumBidRecordJSON);
						if (object.getString("result_no").equals("0000")) {
							// Example: scale_amt 1,000,000 and total_amt 250,000 give a remaining
							// "750,000元" and progress "25"; the percentage is shown rounded to a
							// whole number, e.g. 33.3 shows "33".
							hasMoney = Double.parseDouble(object.getString("total_amt"));
				        	double surplusMoney = Double.parseDouble(bundle.getString("scale_amt"))-hasMoney;
				        	hasScale = hasMoney/Double.parseDouble(bundle.getString("scale_amt"))*100;
				        	// sum_amt in the bundle is updated for screens opened later;
				        	// tv_wine_finance_noney keeps the value set by initValue.
				        	bundle.putString("sum_amt",hasMoney+"");
				        	tv_wf_np.setText(object.getString("total_count")+"人");
							tv_wf_emoney.setText(df2.format(surplusMoney)+"元");
							tv_wine_finance_lenderDays.setText(df2.format(hasScale));
							if(hasScale >= 100){	
								hb_btn_buy.setBackgroundResource(R.drawable.details_btn_me_selector2);
								ll_buy.setEnabled(false);
								ll_buy.setClickable(false);
								finance_has_reached.setVisibility(View.VISIBLE);
						 	}
						} else{
							MyDirectToast.show(WineDetailActivity.this, 1,object.getString("result_description"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Bid records are queried even when this reply was empty or failed.
				callQueryBidRecord();
				break;
				
			case R.id.handle_queryproductattention:
				// Reset first, so anything but a "0000" reply leaves the state unfollowed; a parse
				// error leaves the icon unchanged.
				isAttention = false;
				if (msg.obj != null) {
					try {
						String b=(String) msg.obj;
						JSONObject object=new JSONObject(b);
						String result_no = object.getString("result_no");
						if("0000".equals(result_no)){
							isAttention = true;
						    btn_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_guan_selt));
						}else{
							btn_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_guan_normal));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			
					
			case 101:
				if (msg.obj != null) {
					Bitmap imgBM = (Bitmap) msg.obj;
					publisher_picture.setImageBitmap(imgBM);
				}
				break;
				
			case 102:
				if (msg.obj != null) {
					Bitmap imgBM = (Bitmap) msg.obj;
					manager_picture.setImageBitmap(imgBM);
				}
				break;
				
			case 108:
				if (msg.obj != null) {
					Bitmap imgBM = (Bitmap) msg.obj;
					manager_picture2.setImageBitmap(imgBM);
				}
				break;
			case 4:
				try {
					// Reads the field written by the fetch thread, which holds the same text as
					// msg.obj.
					if(!Utils.IsNullOrEmpty(productJSON)){
						JSONObject jarryToJob = new JSONObject(productJSON);
						productVO = Utils.createProductByJson(jarryToJob);
						// Replaces the intent bundle with one built from the fetched product, so
						// goBack and the later queries read the gateway values.
						bundle = Utils.createProductBundle(productVO);
						productName = productVO.getProductname();
						// productType is fixed to Constant.PRODUCT_TYPE_203 for every fetched
						// product.
						productType = Constant.PRODUCT_TYPE_203;
						bankId = productVO.getAffiliateBank();
						profitrate=productVO.getAnnualized_yield_7();
						productId=productVO.getProductid();
						goBack();
					}else{
						MyDirectToast.show(WineDetailActivity.this, 3, getResources().getString(R.string.myxgcp));
					}
				} catch (Exception e) {
					e.printStackTrace();
					MyDirectToast.show(WineDetailActivity.this, 3, "服务繁忙，请稍后再试");
					// A render failure stops here, so none of the follow-up queries run.
					break;
				}
				// Without a progress value the sold share comes from the funding-total query,
				// which also reveals the llt_yrgrs row; with one, initValue already showed it and
				// only the records are loaded.
				if(Utils.IsNullOrEmpty(progress2)){
					llt_yrgrs.setVisibility(View.VISIBLE);
					view_yrgrs.setVisibility(View.VISIBLE);
					callQuerySumBidRecord();
				}else{
					callQueryBidRecord();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Requests page 1 with up to 100 records for the product in the current bundle; the reply goes
	 * to mHandler.
	 */
	private void callQueryBidRecord(){
		showLoadingDlg(ResultConstant.LOADING);
		interfaceParam.callQueryBidRecord(bundle.getString("productId"), 1, 100, mHandler);
	}
	
	/**
	 * Requests the funding total for the current bundle's product; the reply goes to mHandler,
	 * which then loads the bid records.
	 */
	private void callQuerySumBidRecord(){
		showLoadingDlg(ResultConstant.LOADING);
		interfaceParam.callQuerySumBidRecord(bundle.getString("productId"), mHandler);
	}
}
