/*
 * Lets a signed-in user buy a financial product. It shows the product passed in the "bundle"
 * extra, loads the user's bound bank cards, checks the typed amount and the agreement box, then
 * asks the server to start the purchase. Every server call goes through InterfaceParam and replies
 * to mHandler by message id, and mHandler updates the shared card, order and date fields. A
 * successful start copies those fields into the same bundle and hands it to BuyValiActivity. A
 * card that still needs verification leads to a bind page, a 10-second polling loop or an amount
 * dialog, and the purchase is retried once the card reports "00".
 */
package net.norriria.activity.operation;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hxcr.chinapay.activity.Initialize;
import com.hxcr.chinapay.util.CPGlobaInfo;
import com.hxcr.chinapay.util.Utils;

import global.RuntimeConfig;
import global.Session;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.Base64Helper;
import net.norriria.utils.Constant;
import net.norriria.utils.ResultConstant;
import net.norriria.utils.StringUtil;
import net.norriria.view.MyDirectToast;
import net.norriria.view.product.CountDownDialog;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.json.JSONArray;
import org.json.JSONObject;

public class FinanceBuy extends BaseActivity  {
	private LinearLayout bank_st, bank_md, ll_financ_agree, ll_bank_modify;
	private TextView bank_select, bank_usem, finance_name,	investment_agreement;
	private Button finance_next;
	private EditText et_buy_money, et_money;
	private ImageView iv_ent_img;
	/**
	 * Request code for SelectBankActivity; a RESULT_OK reply with this code fills the card fields
	 * in onActivityResult.
	 */
	private static int REQUESTCODE_CHOOSE_BANKCARD = 1007;// 选择银行卡
	/**
	 * Static, so it is shared by every instance of this screen. True means the user just picked a
	 * card or left for the bind page, and the next restart must not reload the first card over
	 * it.
	 */
	private static boolean isSelectBank = false;
	/**
	 * Set only by onRestart and cleared in onResume, so the card list is reloaded when the screen
	 * comes back from another screen, not on first launch.
	 */
	private boolean isRestarted = false;
	private Dialog mydialog;
	private TextView dialog_false,dialog_true;
    private TextView tv_expect_time, tv_sy_date;
	private CheckBox cb_isagree;
	/**
	 * Amount typed into the verification dialog. It is sent with every card state query, including
	 * the timed polling ones, so those reuse its last value, or null if the dialog was never
	 * confirmed.
	 */
	private String tranamount;

	//绑卡产品变量定义
	private static int REQUESTCODE_IDCARDCOMFIRED2 = 1002;// 绑定银行卡
	/**
	 * Province and city of the current card, taken from the card search or the picker and sent
	 * with the purchase. For the bank named by directbank_bs_bankid, an empty value in either one
	 * shows the row for completing the card's details.
	 */
	private String bankProvince;
	private String bankCity;

	InterfaceParam interfaceParam = new InterfaceParam();
	
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finance_buy);
		
		// initValue reads every product value from this extra, and the purchase reply later adds
		// order fields to the same Bundle before passing it on, so it must be set before initValue
		// runs.
		bundle = getIntent().getBundleExtra("bundle");
		// Views are looked up first because initValue and initListenter both use them.
		initView();
		initValue();
		initListenter();
		
	    // 搜索用户的银行卡
		callSearchBankCardFace();
	}

	public void initView() {
		bank_st = (LinearLayout) findViewById(R.id.bank_st);
		bank_select = (TextView) findViewById(R.id.bank_select);
		bank_usem = (TextView) findViewById(R.id.bank_usem);
		bank_md = (LinearLayout) findViewById(R.id.bank_md);
		finance_next = (Button) findViewById(R.id.finance_next);
		finance_name = (TextView) findViewById(R.id.finance_name);
		et_buy_money = (EditText) findViewById(R.id.et_buy_money);
		iv_ent_img = (ImageView) findViewById(R.id.iv_ent_img);

		// 标题栏
		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		btn_return = (Button) findViewById(R.id.btn_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_increasemoney = (TextView) findViewById(R.id.tv_increasemoney);
		
		ll_financ_agree = (LinearLayout) findViewById(R.id.ll_financ_agree);
		investment_agreement = (TextView) findViewById(R.id.investment_agreement);
		cb_isagree = (CheckBox) findViewById(R.id.cb_isagree);
		ll_bank_modify = (LinearLayout) findViewById(R.id.ll_bank_modify);
		tv_sy_date = (TextView) findViewById(R.id.tv_sy_date);
		tv_expect_time = (TextView) findViewById(R.id.tv_expect_time);
		
	}

	private void initValue() {
		
		tv_title.setText("购买");
		productname = bundle.getString("productName");
		productidmybank = bundle.getString("productId");
		productid = bundle.getString("bz1");
		producttype = bundle.getString("productType");
		productsubtype = bundle.getString("productkindtype");
		agreement_id = bundle.getString("agreement_id"); 
		agreement_name = bundle.getString("agreement_name"); 
		rectype = bundle.getString("bz4");
		increasemoney = bundle.getString("increasemoney");
		profitfromdate = bundle.getString("profitfromdate");
	
		finance_name.setText(productname);
		// The same null-or-"0" test gates the increment check in finance_next, so the hint and the
		// rule always agree.
		if(increasemoney!=null && !increasemoney.equals("0")){
			tv_increasemoney.setText("递增金额为" + increasemoney + "元的整数倍");
		}  
		et_buy_money.setHint("购买金额≥" + bundle.getString("basemoney"));
		
		// The logo is chosen by the session's bank id and drawn at the 57 by 57 size held in width
		// and height.
		String imgUrl=getImage(Session.directbankMybankBankid);
		iv_ent_img.setTag(imgUrl);
		downloaderImage(this, iv_ent_img, width, height, iv_ent_img,imgUrl);
		// For this bank the agreement row is hidden and the box pre-checked, and finance_next also
		// skips the agreement test for it.
		if (RuntimeConfig.RB.getString("directbank_zl_bankid").equals(Session.directbankMybankBankid)) {
			//directbank_zl_bankid 对应的银行不显示 同意《投资协议》
			ll_financ_agree.setVisibility(View.GONE);
			cb_isagree.setChecked(true); 
		}else if(!net.norriria.utils.Utils.isEmpty(agreement_name)){
			ll_financ_agree.setVisibility(View.GONE);
			cb_isagree.setChecked(false);
			ll_financ_agree.setVisibility(View.VISIBLE);
			if (Constant.PRODUCT_TYPE_202.equals(producttype)){
				investment_agreement.setText("《"+agreement_name+"》");
			}
		}else{
			ll_financ_agree.setVisibility(View.GONE);
		}
		// 该类型产品的购买金额固定为起购金额
		if(Constant.PRODUCT_TYPE_103.equals(producttype)){
			et_buy_money.setEnabled(false);
			et_buy_money.setText(bundle.getString("basemoney"));
			// registerCode is read only for this type; for other types it stays null when copied
			// into the bundle for BuyValiActivity.
			registerCode = bundle.getString("registerCode");
		}
		et_buy_money.addTextChangedListener(new TextWatcher() {//购买金额格式监控
			// Each setText here fires this watcher again, so the rules below are re-run on the
			// corrected text until it no longer changes.
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Below a base of 1, up to two decimals are allowed. For example, "0.123" is cut
				// to "0.12", keeping the text up to the dot's index plus 3.
				if(1.0 > Double.valueOf(bundle.getString("basemoney"))) {
					if (s.toString().contains(".")) {
						if (s.length() - 1 - s.toString().indexOf(".") > 2) {
							s = s.toString().subSequence(0,s.toString().indexOf(".") + 3);
							et_buy_money.setText(s);
							et_buy_money.setSelection(s.length());
						}
					}
					// Text that is only a dot becomes "0." with the cursor placed after the dot.
					if (s.toString().trim().substring(0).equals(".")) {
						s = "0" + s;
						et_buy_money.setText(s);
						et_buy_money.setSelection(2);
					}
					// A leading 0 followed by anything but a dot is cut back to "0", so "05"
					// becomes "0" and "0.5" is kept.
					if (s.toString().startsWith("0")
							&& s.toString().trim().length() > 1) {
						if (!s.toString().substring(1, 2).equals(".")) {
							et_buy_money.setText(s.subSequence(0, 1));
							et_buy_money.setSelection(1);
							return;
						}
					}

				} else {
					// From a base of 1 upward no decimals are allowed: any text holding a dot
					// loses its last character, so typing "10." leaves "10".
					if (s.toString().contains(".")) {
						s = s.toString().subSequence(0, s.length() - 1);
						et_buy_money.setText(s);
						et_buy_money.setSelection(s.length());
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void initListenter() {
		// Every view here routes to onClick; the dialog's two buttons are registered later, in
		// verifyDialog.
		finance_next.setOnClickListener(this);

		btn_return.setOnClickListener(this);
		llt_left.setOnClickListener(this);

		bank_st.setOnClickListener(this);
		bank_md.setOnClickListener(this);
		investment_agreement.setOnClickListener(this);
		ll_bank_modify.setOnClickListener(this);
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUESTCODE_CHOOSE_BANKCARD == requestCode && resultCode == RESULT_OK) {
			// Keeps the reload after a restart from replacing the picked card with the first one from a new search.
			isSelectBank = true;
			bankName =  data.getStringExtra("bankName");
			bankcardno = data.getStringExtra("bankAcctNo");
			bankcode = data.getStringExtra("bankCode");
			bankbindAcctNo = data.getStringExtra("bankbindAcctNo");
			bankphone = data.getStringExtra("bankPhone");
			bankProvince = data.getStringExtra("bankProvince");
			bankCity = data.getStringExtra("bankCity");
			bank_select.setText(bankName);
			// Cards of 19 or more characters are masked with arguments 4 and 11, shorter ones with
			// 4 and 8; the card search branch in mHandler uses the same rule.
			if(bankcardno.length()>=19){
				bank_usem.setText(StringUtil.formatStrAddEncry(bankcardno, 4, 11));
			}else{
				bank_usem.setText(StringUtil.formatStrAddEncry(bankcardno, 4, 8));
			}
			//directbank_bs_bankid 对应的银行缺少省市信息时显示完善银行信息入口
			if (RuntimeConfig.RB.getString("directbank_bs_bankid").equals(Session.directbankMybankBankid)) {
				if(net.norriria.utils.Utils.IsNullOrEmpty(bankProvince) || net.norriria.utils.Utils.IsNullOrEmpty(bankCity) ){  
					ll_bank_modify.setVisibility(View.VISIBLE);
				}else{
					ll_bank_modify.setVisibility(View.GONE);
				}
			}else{
				ll_bank_modify.setVisibility(View.GONE);

			}

		}
		//绑卡完成后重新查询银行卡
		if(REQUESTCODE_IDCARDCOMFIRED2 == requestCode && resultCode == RESULT_OK){
			callSearchBankCardFace();
		}
		
	}
	
	/**
	 * A restart marks the screen so that onResume, which runs after any picked card has arrived,
	 * reloads the card list unless a card was just picked. The flag is then reset so the next
	 * restart reloads.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		isRestarted = true;
	}

	@Override
	public void onClick(View v) {
		// The base class sees the click first; the switch then handles the ids of this screen.
		super.onClick(v);
		switch (v.getId()) {

		case R.id.btn_return: // 返回按钮
			finish();

		case R.id.llt_left: // 标题栏左侧
			// Polling is stopped before leaving so the runnable does not keep querying after the
			// screen closes.
			thandler.removeCallbacks(runnable);
			finish();
			break;
			
		case R.id.dialog_true://金额验证对话框确定
			// et_money exists only after verifyDialog has built the dialog, which happens when a
			// purchase reply reports card state "03".
			tranamount = et_money.getText().toString();
			callQueryBankCardState();
			break;
			
		case R.id.dialog_false://金额验证对话框取消
			mydialog.dismiss();
			break;

		case R.id.bank_st:// 选择 银行账户
			Intent it = new Intent(this, SelectBankActivity.class);
			// The raw search reply is passed on so the picker lists the same cards this screen
			// loaded.
			it.putExtra("bankJSONStr", bankJSONStr);
			startActivityForResult(it, REQUESTCODE_CHOOSE_BANKCARD);
			break;
		case R.id.ll_bank_modify:// 完善银行信息
			// Started without a result code; coming back restarts this screen, so onResume reloads
			// the card list unless a card was just picked.
			Intent mbf = new Intent(this, ModifyBindCard.class);
			Bundle bundleM = new Bundle();
			bundleM.putString("affiliateBankId", Session.directbankBankId);
			bundleM.putString("bankAcctNo", bankcardno);
			bundleM.putString("bankCode", bankcode);
			mbf.putExtra("bundle", bundleM);
			startActivity(mbf);
			break;
			
		case R.id.bank_md:
			// 清除购买金额
			et_buy_money.setText("");
			break;
		case R.id.investment_agreement:// 协议跳转
			Intent i = new Intent();
			i.setClass(FinanceBuy.this, Agreement.class);
			Bundle bundleAgree = new Bundle();
			//directbank_zl_bankid 对应的银行不显示协议
			if (!RuntimeConfig.RB.getString("directbank_zl_bankid").equals(Session.directbankMybankBankid)) {
				bundleAgree.putString("agreement_id", agreement_id);
				bundleAgree.putString("agreement_name", agreement_name);
				i.putExtra("bundle", bundleAgree);
				startActivity(i);
			} 
			break;
		case R.id.finance_next:
			//判断购买金额不能为空
			buymoney = et_buy_money.getText().toString();
			
			// Checks run in order (empty, below base, increment, agreement), and the first failure
			// shows a toast and stops before any server call.
			if(net.norriria.utils.Utils.IsNullOrEmpty(buymoney)){
				MyDirectToast.show(FinanceBuy.this, 3,"请输入购买金额");
				return;
			}else{
				//购买金额不能小于基础金额
				if(Double.parseDouble(buymoney)<Double.parseDouble(bundle.getString("basemoney"))){
					MyDirectToast.show(FinanceBuy.this, 3,"购买金额必须≥"+bundle.getString("basemoney")+"元");
					return;
				}else if(increasemoney!=null && !increasemoney.equals("0")) {
					//有递增金额时，超出起购金额的部分须为递增金额的整数倍
					BigDecimal bmoney=BigDecimal.valueOf(Double.parseDouble(buymoney)).subtract(BigDecimal.valueOf(Double.parseDouble(bundle.getString("basemoney"))));
					if (bmoney.remainder(BigDecimal.valueOf(Double.parseDouble(increasemoney))).signum() > 0) {
						MyDirectToast.show(this, 3, "递增金额必须为" + increasemoney + "元的整数倍");
						return;
					}
				}
				// The agreement is required only when its row can be shown: the bank is not
				// directbank_zl_bankid and an agreement name was given.
				if(!cb_isagree.isChecked() && !RuntimeConfig.RB.getString("directbank_zl_bankid").equals(Session.directbankMybankBankid)
						&& !net.norriria.utils.Utils.isEmpty(agreement_name)){
					MyDirectToast.show(FinanceBuy.this, 3,"请同意"+agreement_name);
					return;
				}
			}
			callBuyBeginFace();
			break;
		}
	}
	/**
	 * 查询银行卡认证状态
	 */
	private void callQueryBankCardState() {
		// The reply reaches mHandler, whose card state branch stops polling and retries the
		// purchase once bankVerify is "00".
		interfaceParam.callQueryBankCardState(Session.directbankBankId,
				Session.loginDirectCustNo, bankcardno, "", Session.custCertNo,
				Session.loginDirectToken, tranamount, mHandler);
	}
	/**
	 * 购买操作
	 */
	private void callBuyBeginFace() {
		String busi_partner = "101001";
		// The loading dialog is closed at the start of mHandler's purchase branch, whatever the
		// reply.
		showLoadingDlg(ResultConstant.LOADING);
		// A new serial is made on each call, so the automatic retries after a "00" card state each
		// send their own serial; the amount is the buymoney read when Next was pressed.
		interfaceParam.callBuyBeginFace(Session.directbankBankId, busi_partner,
				StringUtil.createSerial20(), productname, buymoney, bankcode,
				bankcardno, Session.custName, bankphone, "0",
				Session.custCertNo, productid, Session.loginDirectCustNo,
				Session.loginDirectToken, bundle.getString("emailAddr"),
				bankProvince,bankCity,mHandler);
	}
	/**
	 *查询用户绑定的银行卡
	 */
	private void callSearchBankCardFace(){
		// Also called after a restart and after a successful bind, each time replacing the current
		// card with the first card returned.
		interfaceParam.callSearchBankCardFace(Session.directbankBankId,
				Session.loginMobile, Session.loginDirectCustNo, "0",
				Session.custCertNo, Session.loginDirectToken, 1, 10, mHandler);
	}
	
	
	private String TAG = FinanceBuy.class.getSimpleName();
	private Bundle bundle = null;
	
	/**
	 * Most of these are filled by mHandler from server replies and then copied into the bundle
	 * handed to BuyValiActivity.
	 */
	private String rectype, no_order, order_id, money_order, agreement_id,agreement_name,
						productname, producttype, productsubtype, increasemoney ,
						productidmybank,  bankcode, bankcardno, bankbindAcctNo,
						bankphone, timeday, registerCode ,productid,profitfromdate;
	// 购买接口返回的渠道号
	private String channel_no = "";
	/**
	 * Read from the amount field only when Next is pressed; retries started by polling reuse this
	 * value.
	 */
	private String buymoney;
	private String retToken = "";
	/**
	 * Kept as the raw reply, even when the search failed, and handed to the card picker.
	 */
	private String bankJSONStr = "";//银行卡查询结果
	private String bankPass = "";//银行卡认证状态查询结果
	private String bankVerify = "";//银行卡认证状态
	private String bankName;
	private boolean isBindOk =  false;//是否绑卡
	
	private int width=57;
	private int height=57;
	
    /**
     * Runs the polling runnable on the thread that built the screen. Each start of polling
     * replaces runnable, and removeCallbacks stops only the one it is given.
     */
    private Handler thandler = new Handler();  
    private Runnable runnable;
    
	private String bindcontent = ""; //bindcontent:绑卡信息（base64格式）
  
	/**
	 * Timestamp format sent with the arrival-date query.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * Date format of the dates the server returns, parsed before display.
	 */
	SimpleDateFormat sdf3 = new SimpleDateFormat("yyyyMMdd"); 
    /**
     * Display format for the arrival date.
     */
    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
	boolean yy = true;
	/**
	 * Built without a Looper, so it runs on the thread that created the activity, which lets every
	 * branch update views directly.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.handle_buy_begin: //直接-购买
				dmissLoadingDlg();
				// A null or empty reply is treated like a server error: a busy message is shown
				// and Next is enabled again.
				if (msg.obj!=null && !"".equals(msg.obj.toString())) {
					try {
						JSONObject object = new JSONObject(msg.obj.toString());
						// Success stops any polling before leaving, so no state query fires after
						// the screen finishes.
						if ("0000".equals(object.getString("result_no"))) {
							thandler.removeCallbacks(runnable);
							Intent it = new Intent(FinanceBuy.this, BuyValiActivity.class);
							// This bank's reply carries only retToken; other banks also return the
							// channel and order fields used on the next screen.
							if (RuntimeConfig.RB.getString("directbank_zl_bankid").equals(Session.directbankMybankBankid)) {
								retToken = object.getString("retToken");
								bundle.putString("retToken", retToken);
							} else {
								channel_no = object.getString("channel_no");
								order_id = object.getString("order_id");
								no_order = object.getString("no_order");
								money_order = object.getString("money_order");
								retToken = object.getString("retToken");
								bundle.putString("channel_no",channel_no);
								bundle.putString("order_id",order_id);
								bundle.putString("no_order",no_order);
								bundle.putString("money_order",money_order);
								bundle.putString("retToken", retToken);
							}
							// The bundle still holds the original extras, so the next screen
							// receives the product data plus everything added here.
							bundle.putString("productname",productname);
							bundle.putString("producttype",producttype);
							bundle.putString("productsubtype",productsubtype);
							bundle.putString("rectype",rectype);
							bundle.putString("buymoney",buymoney);
							bundle.putString("bankcode",bankcode);
							bundle.putString("bankcardno",bankcardno);
							bundle.putString("bankbindAcctNo",bankbindAcctNo);
							bundle.putString("productidmybank",productidmybank);
							bundle.putString("productid",productid);
							bundle.putString("profitfromdate", profitfromdate);
							bundle.putString("bankphone",bankphone);
							bundle.putString("timeday",timeday);
							bundle.putString("registerCode",registerCode);
							bundle.putString("bankProvince",bankProvince);
							bundle.putString("bankCity",bankCity);
							it.putExtra("bundle", bundle);
							startActivity(it);
							// The screen is closed so that Back from the validation page does not
							// return to a finished order.
							finish();
						} else if ("1115".equals(object.getString("result_no"))) {// 银行卡需认证
							bankVerify = object.getString("bankVerify");// 银行卡认证状态
							// State "02" is handled only for the bank named by
							// directbank_zl_bankid; for other banks nothing happens.
							if ("02".equals(bankVerify)) {// 绑卡-银行
								if (RuntimeConfig.RB.getString("directbank_zl_bankid").equals(Session.directbankMybankBankid)) {
									// Set before leaving so the restart on return does not reload
									// the card list over the card being bound.
									isSelectBank = true;
									Utils.setPackageName("net.norriria.activity");
									Intent intent = new Intent(FinanceBuy.this, Initialize.class);
									// The bind content arrives Base64-encoded and is decoded into
									// the XML text passed to Initialize, using the platform's
									// default charset for the bytes.
									String xmlStr = new String(Base64Helper.decode(object.getString("bindcontent")));
									intent.putExtra("xml", xmlStr);
									startActivity(intent);// 跳转绑卡页面
								}
							} else if ("00".equals(bankVerify)) {
								// "00" means the card is already verified, so the purchase is sent
								// again at once.
								callBuyBeginFace(); // 银行卡已认证，直接购买
							} else if ("01".equals(bankVerify)) {
								showLoadingDlg2("银行卡未认证，等候语音验证...");
								// The waiting dialog cannot be closed by touching outside it while
								// polling runs.
								mWaigDlg2.setCanceledOnTouchOutside(false);
								// Each run queries the card state and posts itself again 10
								// seconds later, so polling continues until removeCallbacks is
								// called with this runnable.
								runnable=new Runnable(){
								    public void run() {
								    	callQueryBankCardState();
								    	thandler.postDelayed(runnable, 10000);
								    }
								};
								thandler.post(runnable);
							}else if ("03".equals(bankVerify)){
								// State "03" asks the user for an amount; the dialog's confirm
								// button sends it with a state query.
								verifyDialog();
							}
						} else { //购买失败
							MyDirectToast.show(FinanceBuy.this, 1,object.getString("result_description"));
							finance_next.setEnabled(true);
						}
					} catch (Exception e) {
						e.printStackTrace();
						MyDirectToast.show(FinanceBuy.this, 3,"服务繁忙，请稍后再试");
						dmissLoadingDlg();
						finance_next.setEnabled(true);
					}
				} else {
					MyDirectToast.show(FinanceBuy.this, 3, "服务繁忙，请稍后再试");
					finance_next.setEnabled(true);
					dmissLoadingDlg();
				}
				break;
			case R.id.handle_addcar: {//直接-添加银行卡	
				dmissLoadingDlg();
				if (msg.obj != null && !"".equals(msg.obj.toString())) {
					try {
						JSONObject object = new JSONObject(msg.obj.toString());
						if ("0000".equals(object.getString("result_no"))) {
						} else {
							MyDirectToast.show(FinanceBuy.this, 1,object.getString("result_description"));
							finance_next.setEnabled(true);// 银行卡绑定失败
						}
					} catch (Exception e) {
						e.printStackTrace();
						MyDirectToast.show(FinanceBuy.this, 3, "服务繁忙，请稍后再试");
						dmissLoadingDlg();
						finance_next.setEnabled(true);
					}
				} else {
					MyDirectToast.show(FinanceBuy.this, 3, "服务繁忙，请稍后再试");
					finance_next.setEnabled(true);
					dmissLoadingDlg();
				}
				break;
			}
			case R.id.handle_searchbankcar: {//直接-搜索银行卡，之后查询到账时间
				if (msg.obj != null && !"".equals(msg.obj.toString())) {
					try {
						// Stored before parsing so the picker receives the reply even if parsing
						// fails.
						bankJSONStr = msg.obj.toString();
						JSONObject object = new JSONObject(bankJSONStr);
						if ("0000".equals(object.getString("result_no"))) {
							JSONArray jarry = new JSONArray(object.getString("list"));
							// Only the first card is used; an empty list leaves the previous card
							// fields as they were.
							if (jarry != null && jarry.length() > 0) {
								JSONObject jsonVO = new JSONObject(jarry.getString(0));
								String acctNo = jsonVO.getString("bankAcctNo");
								String code = jsonVO.getString("bankCode");
								String bindAcctNo = jsonVO.getString("bankbindAcctNo");
								String name = jsonVO.getString("bankName");
								String phone = jsonVO.getString("bankPhone");
								String province = jsonVO.getString("bankProvince");
								String city = jsonVO.getString("bankCity");
								bankcardno = acctNo;
								bankcode = code;
								bankbindAcctNo = bindAcctNo;
								bankName = name;
								bankphone = phone;
								bank_select.setText(bankName);
								bankProvince = province;
								bankCity = city;
								if(bankcardno.length()>=19){
									bank_usem.setText(StringUtil.formatStrAddEncry(bankcardno, 4, 11));
								}else{
									bank_usem.setText(StringUtil.formatStrAddEncry(bankcardno, 4, 8));
								}
								//directbank_bs_bankid 对应的银行缺少省市信息时显示完善银行信息入口
								if (RuntimeConfig.RB.getString("directbank_bs_bankid").equals(Session.directbankMybankBankid)) {
									if(net.norriria.utils.Utils.IsNullOrEmpty(bankProvince) || net.norriria.utils.Utils.IsNullOrEmpty(bankCity) ){  
										ll_bank_modify.setVisibility(View.VISIBLE);
									}else{
										ll_bank_modify.setVisibility(View.GONE);
									}
								}else{
									ll_bank_modify.setVisibility(View.GONE);
								}
							}
						} else {
							// A failed search is treated as having no bound card: the user is sent
							// to bind one, and a RESULT_OK return searches again.
							bank_usem.setText("");
							MyDirectToast.show(FinanceBuy.this, 3, "购买前必须先绑定一张银行卡");
							Intent it = new Intent(FinanceBuy.this, IdCardComfired2.class);
							startActivityForResult(it,REQUESTCODE_IDCARDCOMFIRED2);
						}
					} catch (Exception e) {
						e.printStackTrace();
						MyDirectToast.show(FinanceBuy.this, 3, "服务繁忙，请稍后再试");
					}
				}		
				// Runs after every search reply, including empty and failing ones, so the arrival
				// date is queried on each card reload.
				callRedemptionTime();
				break;
			}
			case R.id.handle_redemptionTime:{  //直接-到账日期
				if (msg.obj != null && !"".equals(msg.obj.toString())) {
					try {
						String ImcomeJSONStr = msg.obj.toString();
						JSONObject object = new JSONObject(ImcomeJSONStr);
						if ("0000".equals(object.getString("result_no"))) {
							if(net.norriria.utils.Utils.IsNullOrEmpty(object.getString("income_time"))){
								tv_expect_time.setVisibility(View.GONE);
								timeday = "";
								System.out.println("--------------1----------");
							} else {
								// The server date is reformatted from yyyyMMdd to yyyy-MM-dd, and
								// the server's weekday text is appended in parentheses.
								timeday = sdf2.format(sdf3.parse(object.getString("income_time")))+"("+object.getString("week_time")+")";
								tv_expect_time.setVisibility(View.VISIBLE);
								System.out.println("----------------2--------");
							}
							// When income_time is empty, timeday is cleared before the label gets
							// it.
							tv_sy_date.setText(timeday); 
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}	
			// "00" ends the wait: polling stops, the loading and countdown dialogs close and the
			// purchase is retried. A failed reply shows its description and stops the poll; other
			// states leave it running.
			case R.id.handle_queryBankCardState:{ //直接-银行卡认证状态
				if (msg.obj != null && !"".equals(msg.obj.toString())) {
					try {
						// Kept as the raw reply of the latest state query.
						bankPass = msg.obj.toString();
						JSONObject object = new JSONObject(bankPass);
						if ("0000".equals(object.getString("result_no"))) {
							bankVerify = object.getString("bankVerify");// 银行卡认证状态
							
							Log.v(TAG+"=========================bankVerify===========",bankVerify);
							
							// States "02" and "01" change nothing, so the timed query runs again.
							if ("02".equals(bankVerify)) {// 绑卡-银行
								
							} else if ("00".equals(bankVerify)) {
								thandler.removeCallbacks(runnable);
								dmissLoadingDlg();
								// dialog exists only after onResume has handled a successful bind
								// result.
								if(dialog != null)
									dialog.cancle();
								callBuyBeginFace(); // 银行卡已认证，直接购买
							} else if ("01".equals(bankVerify)) {
								
							}
						} else {
							MyDirectToast.show(FinanceBuy.this, 1,object.getString("result_description"));
							// mydialog exists only after verifyDialog has run for a "03" state.
							if(mydialog != null)
								mydialog.dismiss();
							thandler.removeCallbacks(runnable);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}	
			}
		}
	};
	
	
	/**
	 * Runs for every touch event on the screen, moves included, and hides the keyboard before the
	 * event is passed on.
	 */
	@SuppressLint("UseValueOf")
	public boolean dispatchTouchEvent(MotionEvent ev) {
		//触摸时隐藏软键盘
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = this.getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 未选择银行卡时重新查询银行卡
		if(isRestarted){
			if(!isSelectBank){
				callSearchBankCardFace();
			}
			// Both flags are cleared so the next return from another screen follows the same rule.
			isSelectBank = false;
			isRestarted = false;
		}
		// For this bank, each resume checks the bind result held by the payment library and, on
		// success, starts polling the card state.
		if (RuntimeConfig.RB.getString("directbank_zl_bankid").equals(Session.directbankMybankBankid)) {
			
			Log.v(TAG, "=============com.hxcr.chinapay.util.Utils.getPayResult()========="+com.hxcr.chinapay.util.Utils.getPayResult());
			if(com.hxcr.chinapay.util.Utils.getPayResult() != null && !com.hxcr.chinapay.util.Utils.getPayResult().equals("")){
				try {
					// The result is wrapped in one root element so that sibling elements parse as
					// a single document.
					String resultXML = "<xml>"+com.hxcr.chinapay.util.Utils.getPayResult()+"</xml>";
					Document doc = DocumentHelper.parseText(resultXML);
					Element element = doc.getRootElement();
					if(element.elementTextTrim("respCode").equals("0000")){
						isBindOk = true;
						CPGlobaInfo.init();
						MyDirectToast.show(FinanceBuy.this, 2, "银行卡认证成功");
						
						// The countdown dialog gets the amount field and the values 20000 and
						// 1000; the "00" state branch cancels it.
						dialog = new CountDownDialog(FinanceBuy.this,et_buy_money,20000L, 1000L);
						dialog.show();
						//每隔10秒查询银行卡是否认证
						runnable=new Runnable(){
						    public void run() {
						    	callQueryBankCardState();
						    	thandler.postDelayed(runnable, 10000); 
						    }
						};
						thandler.post(runnable);						
					}else{
						finance_next.setEnabled(true);
						CPGlobaInfo.init();
						MyDirectToast.show(FinanceBuy.this, 3,element.elementTextTrim("respDesc"));
					}
				} catch (DocumentException e) {
					e.printStackTrace();
				}
			}
		} 
	}
	private CountDownDialog dialog;
	private TextView tv_increasemoney;
	private void callRedemptionTime() {
		// Queries with the product id from the productId extra and the current time in
		// yyyyMMddHHmmss form; the reply fills the arrival date.
		interfaceParam.callRedemptionTime(productidmybank, "1",sdf.format(new Date()), mHandler);
	}

	//显示-收益日期
	private void showReceiptsDate(){
		try {
			System.out.println(sdf2.format(sdf3.parse(profitfromdate))+"("+weekday(dayForWeek(profitfromdate))+")");
			tv_sy_date.setText(sdf2.format(sdf3.parse(profitfromdate))+"("+weekday(dayForWeek(profitfromdate))+")");
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获得指定日期的星期数字
	 * @param time
	 * @return [星期一,星期日]=[1,7]
	 */
	public int dayForWeek(String time){
		// Returns 7 when the text does not parse.
		int dayForWeek = 7;
		Calendar cad = Calendar.getInstance();
		try {
			cad.setTime(sdf3.parse(time));
			// Calendar numbers Sunday as 1 and Saturday as 7, so this shifts to Monday as 1:
			// Sunday (1) gives 7 and Wednesday (4) gives 3.
			if (cad.get(Calendar.DAY_OF_WEEK)==1) {
				dayForWeek = 7;
			}else{
				dayForWeek = cad.get(Calendar.DAY_OF_WEEK)-1;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dayForWeek;
	}
	/**
	 * dayForWeek 转换为中文
	 * @param day
	 * @return
	 */
	public String weekday(int day){
		// Values outside 1 to 7 leave the result null.
		String weekday = null;
		if(day == 1){  
            weekday = "星期一";  
        }else if(day == 2){  
            weekday = "星期二";  
        }else if(day == 3){  
            weekday = "星期三";  
        }else if(day == 4){  
            weekday = "星期四";  
        }else if(day == 5){  
            weekday = "星期五";  
        }else if(day == 6){  
            weekday = "星期六";  
        }else if(day == 7){  
            weekday = "星期日";  
        }  
        return weekday;  
	}
  
	@Override  
    public void onBackPressed() {  
		// Polling is stopped before the screen closes, as on the title bar.
		thandler.removeCallbacks(runnable);
		super.onBackPressed();
	}
	
	/**
	 * 银行卡金额验证对话框
	 */
	private void verifyDialog() {
		// A new dialog is built on each call; its buttons send clicks to onClick, where confirm
		// reads et_money and cancel dismisses it.
		mydialog = new Dialog(this, R.style.MyDialog);
		mydialog.setContentView(R.layout.etmoney_dialog);
		et_money = (EditText) mydialog.findViewById(R.id.et_money);
		dialog_false = (TextView) mydialog.findViewById(R.id.dialog_false);
		dialog_true = (TextView) mydialog.findViewById(R.id.dialog_true);
		dialog_false.setOnClickListener(this);
		dialog_true.setOnClickListener(this);
		mydialog.show();

	}
}
