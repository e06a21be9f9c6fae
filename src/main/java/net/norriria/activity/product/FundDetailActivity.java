/*
 * Shows the details of one financial product, either a fund of type PRODUCT_TYPE_203 or another
 * product kind, from a Bundle. onCreate takes the bundle from the intent, or from Session.data
 * after a login redirect. If the bundle has no bankId, it fetches the product first, and mHandler
 * case 4 rebuilds the bundle; otherwise it calls goBack directly. goBack binds the views and
 * starts background threads for the season and half-year yield series and the attention state,
 * which post their replies to mHandler on the main thread. Buying runs beforeBuyCheck and then the
 * handlerBuy chain of account and bank-card queries, sharing tokens and ids through static Session
 * fields.
 */
package net.norriria.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norriria.support.verify.CertUtil;

import global.RuntimeConfig;
import global.Session;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import net.norriria.activity.R;
import net.norriria.activity.operation.ContactMeActivity;
import net.norriria.activity.operation.FinanceBuy;
import net.norriria.activity.operation.IdCardComfired;
import net.norriria.activity.operation.IdCardComfired2;
import net.norriria.base.BaseActivity;
import net.norriria.common.MyApplication;
import net.norriria.interfaces.InterfaceParam;
import global.SearchDao;
import net.norriria.utils.Constant;
import net.norriria.utils.ResultConstant;
import net.norriria.utils.StringUtil;
import net.norriria.utils.Utils;
import net.norriria.view.FinacnlPlanneInfoDialog2;
import net.norriria.view.FinancChartView;
import net.norriria.view.MyDirectToast;
import net.norriria.vo.ProductVO;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基金详情
 */
public class FundDetailActivity extends BaseActivity {
	
	/**
	 * Used only as the prefix of the log tags in queryProductDetail; the "FinancDetailActivity"
	 * dataFlag marker is a separate literal with the same text, so changing one does not change
	 * the other.
	 */
	public static final String TAG="FinancDetailActivity";
	private ProductVO productVO = null;
	/**
	 * Every detail field is read from this bundle. onCreate can replace it with Session.data,
	 * mHandler case 4 replaces it with one built from the fetched product, and onClick writes
	 * login and contact extras into it.
	 */
	private Bundle bundle;//存放产品参数
	private String productId = "";
	private String productType = "";//产品类型
	private String productName = "";//产品名称
	private String bankId = "";
	private String profitrate = "";
	/**
	 * Copied into Session.directbankBankId in goBack and again in beforeBuyCheck, where the
	 * account and bank-card requests read it.
	 */
	private String accessEntId;
	
	/**收藏按钮*/
    public  ImageView btn_right;
    public RelativeLayout llt_right;
    /**
     * Set from the attention query reply and flipped by saveProductAttention before its request is
     * sent, so the icon shows the requested state rather than a confirmed one.
     */
    private boolean isAttention = false;
    /**返回按钮*/
	public  Button btn_return;
	private Button btn_buy;
	private LinearLayout ll_financ_hbjj,ll_financ_jj,ll_financ_lc,ll_lcs;
	private TextView tv_rate,financ_start_money,tv_sy_title;
	private ImageView iv_pro_detail;
	private TextView tv_financ_detail;
	private LinearLayout ll_contact_me,ll_linkman,llt_title,llt_content;
	private TextView financ_term,financ_increase_money,financ_product_type,financ_currency,financ_risk_level;
	private TextView financ_city,financ_sale_date,financ_profit_date,financ_dockfund,financ_sale_bank;
	private TextView financ_scale_amt,financ_income_type;
	private Intent intent;
	private RadioGroup rg_t;
	/**收益图形容器*/
	private LinearLayout chart2;
	private List<NameValuePair> params;
	/**
	 * Written on the worker thread in queryProductDetail and read by mHandler case 4 from this
	 * field rather than from msg.obj.
	 */
	private String productJSON="";
	private FinancChartView chartView;
	/**
	 * datas holds the season yields in reply order and datas3 the same values reversed; findMax
	 * and findMin sort datas in place, so only datas3 keeps point order for the chart.
	 */
	private double datas[],datas3[];
	private double maxdatas;
	private double mindatas;
	
	private FinancChartView chartView2;
	/**
	 * Half-year counterparts of datas and datas3, filled and sorted the same way in mHandler case
	 * 2.
	 */
	private double datas2[],datas4[];
	private double maxdatas2;
	private double mindatas2;
	
	private TextView tv_loan_term;
	
    /**
     * Two decimal places with at least one integer digit, e.g. 4.5 is shown as "4.50".
     */
    private DecimalFormat df =  new DecimalFormat("#0.00");
    
    /**
     * Chart axis labels, each the part of a date string after its first '-'; a value such as
     * YYYY-MM-DD gives MM-DD, and a string without '-' is kept whole because indexOf gives -1.
     */
    private String startdate = "";
	private String enddate = "";
	
	private String startdate2 = "";
	private String enddate2 = "";//最后一个日期
	/**
	 * Holds the time at which the activity object was created; goBack reads only its AM_PM field.
	 */
	private GregorianCalendar gc = new GregorianCalendar();
	/**
	 * 12-hour pattern, so 15:00 formats as "03:00:00" and 16:30 as "04:30:00"; goBack relies on
	 * this when it compares the time of day.
	 */
	private SimpleDateFormat  sdf=new SimpleDateFormat("hh:mm:ss");
	private String riskLevel="";
    /**
     * Each call on this object receives the handler its reply is posted to.
     */
    InterfaceParam interfaceParam = new InterfaceParam();
    
    private TextView tv_l;
    private TextView tv_s;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.financ_detail_new);
		 bundle = getIntent().getBundleExtra("bundle");
		 chart2 = (LinearLayout) findViewById(R.id.chart2);
		 // Session.data holds the bundle that onClick saved before a login redirect, and it
		 // replaces the intent's bundle only when its dataFlag is "FinancDetailActivity".
		 if(Session.data!=null){
				if(Session.data!=null&&"FinancDetailActivity".equals(Session.data.getString("dataFlag"))){
		            bundle = Session.data;
		        }
			}else{
				if(Utils.IsNullOrEmpty(bundle.getString("only"))&&Session.data!=null
		        		&&"FinancDetailActivity".equals(Session.data.getString("dataFlag"))){
		            bundle = Session.data;
		        }
			}
		 // Cleared at once so that a later opening of any screen does not pick up this saved
		 // bundle again.
		 Session.data = null;
		 // Read from the bundle in use, so the one restored after login gives its own product.
		 productId = bundle.getString("productId");

		 
		 // With no bankId, the bundle lacks the full product, so it is fetched by productId and
		 // goBack runs from mHandler case 4; otherwise the bundle is bound at once.
		 if(Utils.isEmpty(bundle.getString("bankId"))){
			 queryProductDetail();
		 }else{
			 goBack();
		 }
	}
	
	/**
	 * Runs once the bundle is complete, either from onCreate or from mHandler case 4, and
	 * publishes bankId and access_ent_id to Session for the buy requests.
	 */
	private void goBack(){
		productType = bundle.getString("productType");
		productName = bundle.getString("productName");
		profitrate = bundle.getString("profitrate");
		bankId = bundle.getString("bankId");
		Session.directbankMybankBankid = bankId;
		accessEntId=bundle.getString("access_ent_id");
		Session.directbankBankId=accessEntId;
		riskLevel=bundle.getString("risklevel");
		// initView must come first because initValue and initListener use the views it looks up.
		initView();
		initValue();
		initListener();
		llt_title.setVisibility(View.GONE);
        // The loading dialog is dismissed by mHandler case 0 once the season reply is handled, or by
        // the back key.
        showLoadingDlg("");
        // The two yield threads run at the same time, and their replies can reach mHandler in
        // either order.
        queryProductSeasonProfit();
        queryProductHalfyearProfit();
        
		 // 下午15:00-16:30不能购买
		 if("1".equals(gc.get(GregorianCalendar.AM_PM)+"")){
				try {
					// Formatting and re-parsing the current time keeps only the time of day. For
					// example, 15:45 becomes "03:45:00", which lies strictly between 03:00:00 and
					// 04:30:00, so the buy button is disabled; the PM check above keeps 3:45 in
					// the morning out of this range.
					if(sdf.parse("04:30:00").getTime()>sdf.parse(""+sdf.format(new Date())).getTime()
							&&sdf.parse("03:00:00").getTime()<sdf.parse(""+sdf.format(new Date())).getTime()){
						btn_buy.setBackgroundResource(R.drawable.details_btn_me_selector2);
						btn_buy.setClickable(false);
						btn_buy.setText("15:00-16:30 不能购买，请稍候！");
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
		 }
	
	    queryProductAttention();
	    
	    // Resumes a purchase that a logged-out click on btn_buy interrupted. JUMP_SIGN is reset
	    // first, so the check runs only once per redirect.
	    if (Session.isLogin && "Y".equals(Session.JUMP_SIGN)) {
	            Session.JUMP_SIGN = "N";
	            if (!Utils.IsNullOrEmpty(bundle.getString("JumpSign"))) {
	                intent = new Intent();
	                if(Constant.BUY_SIGN.equals(bundle.getString("JumpSign"))){
	                	beforeBuyCheck();	                
	                }
	            }
	        }
	}
		
	private void initView(){
		tv_title = (TextView) findViewById(R.id.tv_title);
		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		llt_right = (RelativeLayout) findViewById(R.id.llt_right);
		btn_right = (ImageView) findViewById(R.id.btn_right);
		btn_return = (Button) findViewById(R.id.btn_return);
		tv_sy_title = (TextView) findViewById(R.id.tv_sy_title);
		tv_rate = (TextView) findViewById(R.id.tv_rate);
		financ_start_money = (TextView) findViewById(R.id.financ_start_money);
		ll_financ_jj = (LinearLayout) findViewById(R.id.ll_financ_jj);
		ll_financ_lc = (LinearLayout) findViewById(R.id.ll_financ_lc);
		llt_content = (LinearLayout) findViewById(R.id.llt_content);
		llt_title = (LinearLayout) findViewById(R.id.llt_title);
		iv_pro_detail = (ImageView) findViewById(R.id.iv_pro_detail);
		tv_financ_detail = (TextView) findViewById(R.id.tv_financ_detail);
		ll_lcs = (LinearLayout) findViewById(R.id.ll_lcs);
		
		btn_buy = (Button) findViewById(R.id.btn_buy);
	
		ll_linkman = (LinearLayout) findViewById(R.id.ll_linkman);
		ll_contact_me = (LinearLayout) findViewById(R.id.ll_contact_me);
		ll_financ_hbjj = (LinearLayout) findViewById(R.id.ll_financ_hbjj);
		financ_term = (TextView) findViewById(R.id.financ_term);
		financ_increase_money = (TextView) findViewById(R.id.financ_increase_money);
		financ_product_type = (TextView) findViewById(R.id.financ_product_type);
		financ_currency = (TextView) findViewById(R.id.financ_currency);
		financ_risk_level = (TextView) findViewById(R.id.financ_risk_level);
		financ_city = (TextView) findViewById(R.id.financ_city);
		financ_sale_date = (TextView) findViewById(R.id.financ_sale_date);
		financ_profit_date = (TextView) findViewById(R.id.financ_profit_date); 
		financ_dockfund = (TextView) findViewById(R.id.financ_dockfund); 
		financ_sale_bank = (TextView) findViewById(R.id.financ_sale_bank); 
		financ_scale_amt = (TextView) findViewById(R.id.financ_scale_amt);
		financ_income_type = (TextView) findViewById(R.id.financ_income_type);
		
		rg_t = (RadioGroup) findViewById(R.id.rg_t);
		tv_s = (TextView) findViewById(R.id.tv_s);
		tv_l = (TextView) findViewById(R.id.tv_l);
		
		
		// The season tab starts highlighted, matching the season chart that mHandler case 0 puts
		// into chart2.
		tv_s.setBackgroundResource(R.color.top_color);
		tv_l.setBackgroundResource(R.color.ea);
		tv_loan_term=(TextView) findViewById(R.id.tv_loan_term);
		// The contact-me row needs a mobile number, while the planner row below is shown if either
		// a mobile or a fixed-line number exists.
		if(Utils.IsNullOrEmpty(bundle.getString("linkphone"))){
			ll_contact_me.setVisibility(View.GONE);
		}else{
			ll_contact_me.setVisibility(View.VISIBLE);
		}
		
		if(Utils.IsNullOrEmpty(bundle.getString("linkphone"))&&Utils.IsNullOrEmpty(bundle.getString("linkfixed"))){
			ll_linkman.setVisibility(View.GONE);
		}else{
			ll_linkman.setVisibility(View.VISIBLE);
		}
	}
	
	private void initValue(){
		
		// Only the title shows the truncated name; productName keeps the full name for the contact
		// and attention requests. Example: a 12-character name becomes its first 10 characters plus
		// "...".
		if(productName.length()>10){
			tv_title.setText(productName.substring(0, 10)+"...");
		}else{
			tv_title.setText(productName);
		}
		financ_start_money.setText(StringUtil.formatAmount(bundle.getString("basemoney")));
		tv_sy_title.setText("年化收益");
		if(Utils.IsNullOrEmpty(bundle.getString("reward"))){
			tv_loan_term.setText(getResources().getString(R.string.not_available));
		}else{
			tv_loan_term.setText(bundle.getString("reward"));
		}
		// Type 203 shows the seven-day yield, the fund section and an enabled buy button; every
		// other type hides the buy button and shows the longer product description fields.
		if (Constant.PRODUCT_TYPE_203.equals(bundle.getString("productType"))) {
			tv_sy_title.setText("七日年化收益");
			tv_rate.setText(Utils.substringDot(bundle.getString("annualized_yield_7")));
			ll_financ_jj.setVisibility(View.VISIBLE);
			ll_financ_lc.setVisibility(View.GONE);
			ll_lcs.setVisibility(View.GONE);
			btn_buy.setClickable(true);
			btn_buy.setText("购买");
			btn_buy.setVisibility(View.VISIBLE);
			btn_buy.setOnClickListener(this);
			btn_buy.setBackgroundColor(getResources().getColor(R.color.top_color));
			financ_dockfund.setText(bundle.getString("dockfund"));
			financ_sale_bank.setText(bundle.getString("bankNameDesc"));
			// A scale of exactly "0.0" is shown as unknown; any other value is shown with the
			// hundred-million unit appended.
			if(bundle.getString("scale_amt").equals("0.0")){
				financ_scale_amt.setText("不详");
			}else{
				financ_scale_amt.setText(bundle.getString("scale_amt")+"亿");
			}
		}else{
			// The rate is parsed as a double and formatted by df, e.g. "4.5" is shown as "4.50". A
			// value that is not a number throws NumberFormatException out of initValue.
			tv_rate.setText(df.format(Double.parseDouble(bundle.getString("profitrate"))));
			ll_financ_jj.setVisibility(View.GONE);
			ll_financ_lc.setVisibility(View.VISIBLE);
			ll_lcs.setVisibility(View.VISIBLE);
			btn_buy.setVisibility(View.GONE);
			financ_product_type.setText("0".equals(bundle.getString("productkindtype")) ? "开放式": "非开放式");
			financ_currency.setText(Utils.currencyName(bundle.getString("curency")));
			financ_risk_level.setText(Utils.getRiskLevel(riskLevel));
			financ_city.setText(Utils.areaNameTwo(bundle.getString("citycode")));
			financ_increase_money.setText(Utils.IsNullOrEmpty(bundle.getString("increasemoney"))?"":
				StringUtil.formatAmount(bundle.getString("increasemoney"),0)+"元");
			// A sale end date containing "3000" is treated as open-ended and shown as long-term
			// valid; the profit dates below use the same rule.
			if(bundle.getString("saletodate").indexOf("3000")>=0){
				financ_sale_date.setText("长期有效");
			}else{
				financ_sale_date.setText(bundle.getString("salefromdate")+"/"+bundle.getString("saletodate"));
			}
			if(bundle.getString("profittodate").indexOf("3000")>=0){
				financ_profit_date.setText("长期有效");
			}else{
				financ_profit_date.setText(bundle.getString("profitfromdate")+"/"+bundle.getString("profittodate"));
			}
			tv_financ_detail.setText(bundle.getString("productdesc"));
		}
		financ_term.setText(bundle.getString("bz2")+"天");
		// A profitrate of exactly "0" selects the principal-protected fixed-income label; any
		// other value selects the floating one.
		financ_income_type.setText(profitrate.equals("0")?"保本固定收益":"非保本浮动收益");
	}

	private void initListener() {
		llt_title.setOnClickListener(this);
		ll_linkman.setOnClickListener(this);
		ll_contact_me.setOnClickListener(this);
		llt_left.setOnClickListener(this);
		llt_right.setOnClickListener(this);
		btn_return.setOnClickListener(this);
		rg_t.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Each tab swaps the chart shown in chart2. A chart can still be null if its
					// reply has not arrived or held no points, and then the area stays empty.
					switch (checkedId) {
					case R.id.rb_s:
						tv_s.setBackgroundResource(R.color.top_color);
						tv_l.setBackgroundResource(R.color.ea);
						chart2.removeAllViews();
						if(chartView!=null){
							chart2.addView(chartView);
						}
						break;
					case R.id.rb_l:
						tv_s.setBackgroundResource(R.color.ea);
						tv_l.setBackgroundResource(R.color.top_color);
						
						chart2.removeAllViews();
						if(chartView2!=null){
							chart2.addView(chartView2);
						}
						break;
					}
					
				}
			});
	}

	@Override
	public void onClick(View v) {
		// BaseActivity also handles the click first, before the ids below are checked.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_return:
			this.finish();
			break;
		case R.id.llt_title:
			if (llt_content.getVisibility() == View.VISIBLE) {
				llt_content.setVisibility(View.GONE);
				iv_pro_detail.setImageDrawable(getResources().getDrawable(R.drawable.details_down));
			}
			else {
				llt_content.setVisibility(View.VISIBLE);
				iv_pro_detail.setImageDrawable(getResources().getDrawable(R.drawable.details_up));
			}
			break;
			
		case R.id.ll_linkman: //联系理财师
			String linkMan = bundle.getString("linkman");
			String linkPhone = bundle.getString("linkphone");
			String linkWx = bundle.getString("linkwx");
			String linkQq = bundle.getString("linkqq");
			String linkEmail = bundle.getString("linkemail");
			String linkfixed = bundle.getString("linkfixed");
			new FinacnlPlanneInfoDialog2(this, linkMan, linkPhone, linkWx, linkQq,linkEmail,linkfixed);
			break;
		// Writes the current product fields into the shared bundle itself and passes it to
		// ContactMeActivity under the "comment" key.
		case R.id.ll_contact_me:
			intent = new Intent();
			bundle.putString("productType", productType);
			bundle.putString("productName", productName);
			bundle.putString("productId", productId);
			bundle.putString("profitrate", profitrate);
			bundle.putString("bankId", bankId);
			bundle.putString("linkphone", bundle.getString("linkphone"));
			intent.putExtra("comment", bundle);
			intent.setClass(this, ContactMeActivity.class);
			startActivity(intent);
			break;
		// When logged out, the bundle is saved with the dataFlag and JumpSign markers and
		// JUMP_SIGN is set, so that onCreate and goBack can restore the bundle and call
		// beforeBuyCheck after login.
		case R.id.btn_buy:
			if(Session.isLogin){
        		beforeBuyCheck();                                             
        	}else{
            	bundle.putString("dataFlag","FinancDetailActivity");
            	bundle.putString("JumpSign", Constant.BUY_SIGN);
            	Session.JUMP_SIGN = "Y";
            	Session.data = bundle;
        		getInstanse().isLogin(FundDetailActivity.this,FundDetailActivity.class);
        	}
			break;
		case R.id.llt_left:
            this.finish();
            break;
        // Unlike the buy path, no JumpSign is stored, so after login only the bundle is restored
        // and no attention request is sent on its own.
        case R.id.llt_right:
        	if(Session.isLogin){
        		saveProductAttention();                                             
        	}else{
            	bundle.putString("dataFlag","FinancDetailActivity");
            	Session.data = bundle;
        		getInstanse().isLogin(FundDetailActivity.this, null);
        	}
            break;
		}
	}
	
	
	
	/**
	 * Drives the purchase checks on the main thread. The finance-account query leads to the
	 * bank-card search or, on failure, to account opening, whose reply in turn leads to the
	 * bank-card search. The card search then opens FinanceBuy or the card-binding screen. The
	 * dialog is dismissed on every message.
	 */
	private Handler handlerBuy=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dmissLoadingDlg();
			switch (msg.what) {
				case R.id.handle_searchbankcar:
					// An empty reply is shown as a busy-service message.
					if(!msg.obj.toString().equals("")){
						
						try {
							JSONObject data = new JSONObject(msg.obj.toString());
							// A "0000" reply with a non-empty card list means a card is bound, and
							// the bundle is passed on to FinanceBuy.
							if(data.getString("result_no").equals("0000")
									&&!Utils.isEmpty((data.getString("list")))){
								
								JSONArray jarry = new JSONArray(data.getString("list"));
								if(jarry!=null&&jarry.length()>0){
									dmissLoadingDlg();
									Intent intent = new Intent(FundDetailActivity.this, FinanceBuy.class);
									intent.putExtra("bundle", bundle);
									startActivity(intent);//已绑卡，跳转到购买页
								}else{
									dmissLoadingDlg();
									Intent intents = new Intent(FundDetailActivity.this, IdCardComfired2.class);
					        		startActivityForResult(intents, REQUESTCODE_IDCARDCOMFIRED2);
								}
								
							}else{
								dmissLoadingDlg();
								// "9999" is handled like an empty card list and leads to card
								// binding; any other code shows the server's description.
								if("9999".equals(data.getString("result_no"))){
									Intent it = new Intent(FundDetailActivity.this,
						            		IdCardComfired2.class);
						            startActivityForResult(it, REQUESTCODE_IDCARDCOMFIRED2);
								}else{
									MyDirectToast.show(FundDetailActivity.this, 1, data.getString("result_description"));									
								}
							} 
						} catch (JSONException e) {
							dmissLoadingDlg();
							e.printStackTrace();
						}
						
					}else{
						MyDirectToast.show(FundDetailActivity.this, 3, "服务繁忙，请稍后再试");	
						dmissLoadingDlg();
					}
					
					break;
				case R.id.handle_account:
					if(!msg.obj.toString().equals("")){
						
						try {
							JSONObject data = new JSONObject(msg.obj.toString());
							
							// Account opening succeeded, so its token and customer number are
							// stored in Session before the card search reads them.
							if(data.getString("result_no").equals("0000")){
								Session.loginDirectToken= data.getString("token");
								Session.loginDirectCustNo= data.getString("cust_no");
								interfaceParam.callSearchBankCardFace(Session.directbankBankId,Session.loginMobile, 
					        			Session.loginDirectCustNo, "0", Session.custCertNo, 
					        			Session.loginDirectToken, 1, 10, handlerBuy);
							}else{
								dmissLoadingDlg();
								MyDirectToast.show(FundDetailActivity.this, 3, data.getString("result_description"));							
							}
						} catch (JSONException e) {
							dmissLoadingDlg();
							e.printStackTrace();
						}
						
					}else{
						MyDirectToast.show(FundDetailActivity.this, 3, "服务繁忙，请稍后再试");	
						dmissLoadingDlg();
					}
					
					break;
				case R.id.handle_queryfinancaccount:
					// An empty or "{}" reply, or any code other than "0000", means there is no
					// finance account yet, so an account is opened with the customer data held in
					// Session.
					if(!msg.obj.toString().equals("")&&!"{}".equals(msg.obj.toString())){
						try {
						JSONObject data = new JSONObject(msg.obj.toString());
						if(data.getString("result_no").equals("0000")){
							
							// The connect token, id-card number and direct customer number from
							// this reply are stored in Session for the card search and the later
							// purchase steps.
							Session.loginDirectToken= data.getString("connect_token");
							Session.custCertNo=data.getString("cust_idcard");
							Session.loginDirectCustNo = data.getString("direct_cust_no");
							interfaceParam.callSearchBankCardFace(Session.directbankBankId,Session.loginMobile, 
				        			Session.loginDirectCustNo, "0", Session.custCertNo, 
				        			Session.loginDirectToken, 1, 10, handlerBuy);
						}else{
							interfaceParam.callAccountFace(Session.loginMobile,
									Session.directbankBankId, Session.custName, "0",
									Session.custCertNo, Session.custNo, Session.directbankMybankBankid, Session.EMAIL, 
									handlerBuy);
						}
					} catch (Exception e) {
						dmissLoadingDlg();
						e.printStackTrace();
					}
					}else{
						interfaceParam.callAccountFace(Session.loginMobile,
								Session.directbankBankId, Session.custName, "0",
								Session.custCertNo, Session.custNo, Session.directbankMybankBankid, Session.EMAIL, 
								handlerBuy);
					}
					break;
			}
		}
	};

	/**
	 * Only a certifyState of exactly "Y" counts as verified; anything else, including null, opens
	 * IdCardComfired and resumes in onActivityResult.
	 */
	public void beforeBuyCheck() {
		// 实名认证判断|如果实名认证不通过，则跳到实名认证页
        if (Session.certifyState != null
                && !"".equals(Session.certifyState)
                && "Y".equals(Session.certifyState)) {
        	//已经实名认证
        	Session.directbankBankId = accessEntId;
        	showLoadingDlg(ResultConstant.LOADING);
        	interfaceParam.callQueryFinancAccountFace(Session.custNo,Session.directbankMybankBankid, handlerBuy);
        }else{
        	//未实名认证，实名认证
        	 Intent it = new Intent(FundDetailActivity.this,
             		IdCardComfired.class);
             startActivityForResult(it, REQUESTCODE_IDCARDCOMFIRED);
        }
	}
	private static int REQUESTCODE_IDCARDCOMFIRED = 1000;
	private static int REQUESTCODE_IDCARDCOMFIRED2 = 1002;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After identity confirmation, the flow starts again with the finance-account query, but
		// only if Session now shows the user as verified.
		if (REQUESTCODE_IDCARDCOMFIRED == requestCode) {
			if(resultCode == RESULT_OK){
	        	// 是否实名认证
	            if ("Y".equals(Session.certifyState)) {
	            	//购买之前需要调理财账户查询
	            	showLoadingDlg(ResultConstant.LOADING);
	            	interfaceParam.callQueryFinancAccountFace(Session.custNo,Session.directbankMybankBankid, handlerBuy);
	            }
	        }
		}
		// A successful card binding goes straight to FinanceBuy with the current bundle.
		if (REQUESTCODE_IDCARDCOMFIRED2 == requestCode) {
			if(resultCode == RESULT_OK){
				  Intent it = new Intent(FundDetailActivity.this, FinanceBuy.class);
                  it.putExtra("bundle", bundle);
                  startActivity(it);
			}
		}
		
	}

	/**
	 * Sorts the caller's array in place, e.g. {3.1, 2.9, 3.4} becomes {2.9, 3.1, 3.4} and 3.4 is
	 * returned. An empty array throws, so callers check the length first.
	 */
	private double findMax(double[] data) {
		Arrays.sort(data);
		return data[data.length - 1];
	}

	/**
	 * Sorts in place as well and returns the first element, e.g. 2.9 for the array above.
	 */
	private double findMin(double[] data) {
		Arrays.sort(data);
		return data[0];
	}
	
	/**
	 * Created on the main thread with the activity, so worker threads can touch views through it.
	 * The what codes are 0 for the season series, 2 for the half-year series, 4 for the product
	 * detail and the attention id.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) { // 判断标志位
			case 0:
				String profitJSON = (String) msg.obj;
				StringBuffer buffer = new StringBuffer();
				try {
					if (!Utils.IsNullOrEmpty(profitJSON)) {
						JSONArray jsonArray = new JSONArray(profitJSON);
						datas = new double[jsonArray.length()];
						datas3=new double[datas.length];
						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject jarryToJob = new JSONObject(jsonArray.getString(i));
							buffer.append(jarryToJob.getString("yield") + ",");

							datas[i] = Double.parseDouble(jarryToJob.getString("yield"));
							
							if(i==0){
								// The first element gives the end label and the last element gives
								// the start label; datas3 reverses the order so its first point
								// lines up with startdate.
								enddate = jarryToJob.getString("date").substring(jarryToJob.getString("date").indexOf("-")+1, jarryToJob.getString("date").length());
							}
							if((jsonArray.length()-1) == i){
								startdate = jarryToJob.getString("date").substring(jarryToJob.getString("date").indexOf("-")+1, jarryToJob.getString("date").length());
							}
							datas3[datas.length-i-1]=datas[i];
						}
						// The string form of a double is never empty, so in practice only a
						// non-zero length decides whether the season chart is drawn.
						if(datas3.length>0&&!Utils.IsNullOrEmpty(datas3[0]+"")){
							maxdatas = findMax(datas);
							mindatas = findMin(datas);
							chartView=new FinancChartView(FundDetailActivity.this,datas3,maxdatas,mindatas,startdate,enddate,chart2);
							chart2.removeAllViews();
							chart2.addView(chartView);
						}else{
							ll_financ_hbjj.setVisibility(View.GONE);
						}
						
						Log.i("profitJSON", buffer.toString());
						Log.i("profitJSON--mindatas2", mindatas2+"");
						Log.i("profitJSON--maxdatas2", maxdatas2+"");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The dialog shown in goBack is dismissed only here, after a parse, an empty reply
				// or an exception.
				dmissLoadingDlg();
				break;
			case R.id.handle_queryproductattention:
				//根据返回结果设置收藏状态
				isAttention = false;
				if (msg.obj != null) {
					try {
						String b = (String)msg.obj;
						JSONObject ject;
						ject = new JSONObject(b);
						if("0000".equals(ject.getString("result_no"))){
							//已经收藏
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
			case 2:
				//半年数据
				String profitJSON2 = (String) msg.obj;
				StringBuffer buffer2 = new StringBuffer();
				try {
					if (!Utils.IsNullOrEmpty(profitJSON2)) {
						Log.i("=============profitJSON================", profitJSON2.toString());
						JSONArray jsonArray = new JSONArray(profitJSON2);
						datas2 = new double[jsonArray.length()];
						datas4=new double[datas2.length];
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jarryToJob = new JSONObject(jsonArray.getString(i));
							
							
							datas2[i] = Double.parseDouble(jarryToJob.getString("yield"));
							
							
							buffer2.append(jarryToJob.getString("yield") + ",");

							if(i==0){
								enddate2 = jarryToJob.getString("date").substring(jarryToJob.getString("date").indexOf("-")+1, jarryToJob.getString("date").length());
							}
							if((jsonArray.length()-1) == i){
								startdate2 = jarryToJob.getString("date").substring(jarryToJob.getString("date").indexOf("-")+1, jarryToJob.getString("date").length());
							}
							
							datas4[datas2.length-i-1]=datas2[i];
						}
						// Case 0 can hide this section while this case shows it, so its final
						// visibility depends on which yield reply arrives last.
						if(datas4.length>0&&!Utils.IsNullOrEmpty(datas4[0]+"")){
							ll_financ_hbjj.setVisibility(View.VISIBLE);
							maxdatas2 = findMax(datas2);
							mindatas2 = findMin(datas2);
							// The half-year chart is built but not attached; the rb_l listener
							// adds it to chart2.
							chartView2=new FinancChartView(FundDetailActivity.this,datas4,maxdatas2,mindatas2,startdate2,enddate2,chart2);
						}else{
							ll_financ_hbjj.setVisibility(View.GONE);
						}

						Log.i("profitJSON", buffer2.toString());
						Log.i("profitJSON--mindatas2", mindatas2+"");
						Log.i("profitJSON--maxdatas2", maxdatas2+"");
					}
					} 
				catch (Exception e) {
					e.printStackTrace();
					System.out.println("===========================================================");
				}
			break;
			case 4://产品详情
				try {
					// The fetched product is turned into a ProductVO and then into a bundle in the
					// same format that the intent path supplies.
					if (!Utils.IsNullOrEmpty(productJSON)) {
						JSONObject jarryToJob = new JSONObject(productJSON);
						
						productVO = Utils.createProductByJson(jarryToJob);
						bundle = Utils.createProductBundle(productVO);
						
						productName = productVO.getProductname();
						productType = Constant.PRODUCT_TYPE_203;
						bankId = productVO.getAffiliateBank();
						
						profitrate = productVO.getAnnualized_yield_7();
						productId = productVO.getProductid();
						// goBack reads productType, productName, profitrate and bankId again from
						// the new bundle, overwriting the values set above; only productId is kept
						// as set here.
						goBack();
					}else{
						// An empty reply shows the no-such-product message, and the screen stays
						// unbound.
						MyDirectToast.show(FundDetailActivity.this, 3, getResources().getString(R.string.myxgcp));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			break;

			default:
				break;
			}

		};
	};
	
	private void queryProductSeasonProfit() {

		// productId is inserted into the JSON text as it stands. The reply, which may be null or
		// empty, is always posted with what 0.
		new Thread() {
			public void run() {
				String Url = RuntimeConfig.getUrl() + "queryProductProfit";
				String strProfit = "{\"date\":\"season\",\"productid\":\""
						+ productId + "\"}";
				List<NameValuePair> paramsProfit = new ArrayList<NameValuePair>();
				paramsProfit.add(new BasicNameValuePair("jsonStr", strProfit));
				Log.i("=========queryProductSeasonProfit====Url================", Url);
				Log.i("=========queryProductSeasonProfit====paramsProfit================", paramsProfit.toString());
				String profitJSON = SearchDao.getSearchPorductList(Url,paramsProfit);
				mHandler.obtainMessage(0,profitJSON).sendToTarget();

			}

		}.start();
	}
	
	private void queryProductHalfyearProfit() {

		// Same request as the season query but with "halfyear", and the reply is posted with what
		// 2.
		new Thread() {
			public void run() {
				String Url = RuntimeConfig.getUrl() + "queryProductProfit";
				String strProfit = "{\"date\":\"halfyear\",\"productid\":\""
						+ productId + "\"}";
				List<NameValuePair> paramsProfit = new ArrayList<NameValuePair>();
				paramsProfit.add(new BasicNameValuePair("jsonStr", strProfit));
				Log.i("=========queryProductSeasonProfit====Url================", Url);
				Log.i("=========queryProductSeasonProfit====paramsProfit================", paramsProfit.toString());
				String profitJSON = SearchDao.getSearchPorductList(Url,paramsProfit);
				mHandler.obtainMessage(2,profitJSON).sendToTarget();

			}

		}.start();
	}
	
	/**关注或取消关注产品*/
	private void saveProductAttention() {


		// The icon is flipped at once, and the request runs on its own thread; its reply goes to
		// mHandler.
		if (isAttention) {
			//如果已关注,则进行取消并更新图标为未关注状态
			isAttention = false;
			btn_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_guan_normal));
		}
		else {
			//如果未关注,则进行收藏
			isAttention = true;
			btn_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_guan_selt));
		}
		new Thread(){
			public void run() {
				interfaceParam.callSaveProductAttention(bankId, Session.custNo,productId, productName, productType, mHandler);
			}
		}.start();
	}
	
	/**查询产品关注状态*/
	private void queryProductAttention() {
		// The reply reaches mHandler under the handle_queryproductattention id.
		new Thread(){
			public void run() {
				interfaceParam.callQueryProductAttention(productId, Session.custNo,bankId, mHandler);
			}
		}.start();	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back dismisses any loading dialog and finishes, consuming the key event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dmissLoadingDlg();
			this.finish();
			flag = true;
		}
		else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	/**
	 * Calls the gateway with jsonStr, a signature of that same string and the device parameters.
	 * If an exception is thrown before posting, no message is sent and the screen stays empty.
	 */
	private void queryProductDetail() {
		new Thread() {
			public void run() {
				try {
					String Url = RuntimeConfig.getMybankGatewayUrl() + "query/queryProductDetail";
					String jsonStr = "{\"productid\":\"" +productId+ "\"}";
					params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("jsonStr", jsonStr));
	                params.add(new BasicNameValuePair("signStr",CertUtil.SignMsg(jsonStr)));
	                params.add(new BasicNameValuePair("equipment",Utils.getEquipmentParams()));
	                Log.v(TAG+"|Url=============", Url);
					Log.v(TAG+"|params=================", params.toString());
					productJSON = SearchDao.getSearchPorductList(Url,params);
					mHandler.obtainMessage(4, productJSON).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}.start();
	}
}
