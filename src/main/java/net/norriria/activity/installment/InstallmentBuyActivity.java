/*
 * Shows the purchase screen for an installment product, fills it from the "bundle" extra, and
 * carries the buy request through card binding and verification. onCreate fills the views and
 * queries the bound cards. The first card returned becomes the selection unless the user picks
 * another in SelectBankActivity. The next button sends the buy request, and mHandler routes each
 * reply by message id: result_no 0000 passes the enlarged bundle to BuyValiActivity, while 1115
 * branches on bankVerify into the payment SDK, a repeated buy, a 10-second polling loop or an
 * amount-entry dialog. These paths share the polling runnable, the static isSelectBank flag and
 * the received bundle.
 */
package net.norriria.activity.installment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hxcr.chinapay.activity.Initialize;
import com.hxcr.chinapay.util.CPGlobaInfo;
import com.hxcr.chinapay.util.Utils;

import global.RuntimeConfig;
import global.Session;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.norriria.activity.R;
import net.norriria.activity.loan.camera.ActivityManager;
import net.norriria.activity.operation.Agreement;
import net.norriria.activity.operation.BuyValiActivity;
import net.norriria.activity.operation.IdCardComfired2;
import net.norriria.activity.operation.ModifyBindCard;
import net.norriria.activity.operation.SelectBankActivity;
import net.norriria.base.BaseActivity;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.Base64Helper;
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

public class InstallmentBuyActivity extends BaseActivity {
	/**
	 * TAG is also the key under which ActivityManager registers this screen in onCreate.
	 */
	private String TAG = InstallmentBuyActivity.class.getSimpleName();
	// 产品名称
	private TextView tv_title_name;
	// 页面标题头信息
	private TextView tv_title;
	private LinearLayout llt_left;
	private Button btn_return;
	// 协议
	private TextView loan_agreement, withholding_agreement, operator_protocol;
	private Button finance_next;
	private LinearLayout ll_bank_modify;
	private TextView et_buy_money;
	private LinearLayout bank_st;
	private TextView bank_select, bank_usem;
	private TextView tv_phone;
	private TextView tv_money;
	// 校区
	private TextView tv_address;
	// 每月贷款额
	private TextView tv_monthly;
	// 最低贷款
	private TextView tv_monthlow;
	private CheckBox cb_isagree;
	private TextView tv_date;

	private Bundle bundle = null;
	/**
	 * Runs only the polling runnable. Because it is kept apart from mHandler, which receives the
	 * interface replies, removeCallbacks(runnable) on it stops the polling and nothing else.
	 */
	private Handler thandler = new Handler();
	/**
	 * Issues every server call in this screen, and each call passes mHandler to receive its reply.
	 */
	InterfaceParam interfaceParam = new InterfaceParam();
	private String registerCode = "";

	/**
	 * Static, so every instance of this activity shares it. It is set when leaving for bank
	 * selection, identity confirmation or the payment SDK, and read and cleared in onRestart so the next restart skips
	 * one card query.
	 */
	private static boolean isSelectBank = false;
	/**
	 * Raw JSON of the last bound-card query, handed unchanged to SelectBankActivity so it can list
	 * the cards.
	 */
	private String bankJSONStr = "";
	private String bankcardno;
	private String bankcode;
	private String bankbindAcctNo;
	private String bankName;
	private String bankProvince;
	private String bankCity;
	private boolean isBindOk = false;
	private String bankPass = "";
	/**
	 * Holds the last bankVerify code from either the buy reply or the card-state reply; mHandler
	 * picks its next step from this value.
	 */
	private String bankVerify = "";
	private String bindcontent = "";
	private String retToken;
	private String channel_no;
	private String order_id;
	private String no_order;
	private String money_order;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static int REQUESTCODE_CHOOSE_BANKCARD = 1007;
	// 实名认证
	private static int REQUESTCODE_IDCARDCOMFIRED2 = 1002;
	boolean yy = true;
	private String buymoney;
	private String bankphone;
	private String monthLow = "";
	/**
	 * Groups thousands and keeps no decimals, so 1500.6 becomes "1,501".
	 */
	private DecimalFormat df = new DecimalFormat(",##0");
	/**
	 * Holds the current polling task. A new one replaces it each time polling starts, and
	 * removeCallbacks cancels only the one stored here.
	 */
	private Runnable runnable;
	// dialog控件
	private TextView dialog_true, dialog_false;

	/**
	 * Countdown dialog shown after a successful SDK result; it is cancelled when the card state
	 * turns 00.
	 */
	private CountDownDialog dialog;

	/**
	 * Amount-entry dialog built by verifyDialog for bankVerify 03.
	 */
	private Dialog mydialog;
	private EditText et_money;
	// 银行卡交易金额
	private String tranamount;

	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.installment_buy_information);
		ActivityManager.addActivity(this, TAG);
		bundle = getIntent().getBundleExtra("bundle");
		// The views must be found before listeners are set and values filled, since both use the
		// fields initView assigns.
		initView();
		initListener();
		initValue();
		// Queried last; the reply fills the card views through the handle_searchbankcar case.
		callSearchBankCardFace();
	}

	private String productname;
	private String producttype;
	private String productsubtype;
	private String productid;// 默认返回的产品编号，即bz2
	private String productidmybank;// 上一界面传过来的产品id
	private String timeday;
	private String rectype;// 还款方式
	private String increasemoney;
	private String profitfromdate;
	private String agreement_id;
	private String agreement_name;

	private void initView() {
		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		btn_return = (Button) findViewById(R.id.btn_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		loan_agreement = (TextView) findViewById(R.id.loan_agreement);
		withholding_agreement = (TextView) findViewById(R.id.withholding_agreement);
		operator_protocol = (TextView) findViewById(R.id.operator_protocol);
		finance_next = (Button) findViewById(R.id.finance_next);
		ll_bank_modify = (LinearLayout) findViewById(R.id.ll_bank_modify);
		et_buy_money = (TextView) findViewById(R.id.et_buy_money);
		bank_st = (LinearLayout) findViewById(R.id.bank_st);
		bank_select = (TextView) findViewById(R.id.bank_select);
		bank_usem = (TextView) findViewById(R.id.bank_usem);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_monthly = (TextView) findViewById(R.id.tv_monthly);
		tv_monthlow = (TextView) findViewById(R.id.tv_monthlow);
		cb_isagree = (CheckBox) findViewById(R.id.cb_isagree);
		tv_date = (TextView) findViewById(R.id.tv_date);
	}

	/**
	 * Every registered view sends its clicks to this activity's onClick.
	 */
	private void initListener() {
		llt_left.setOnClickListener(this);
		btn_return.setOnClickListener(this);
		finance_next.setOnClickListener(this);
		ll_bank_modify.setOnClickListener(this);
		bank_st.setOnClickListener(this);
		tv_monthly.setOnClickListener(this);
		withholding_agreement.setOnClickListener(this);
		loan_agreement.setOnClickListener(this);
	}

	/**
	 * Requires the "bundle" extra with bz1 and bz3 present: bz3 goes to Double.parseDouble and bz1
	 * to contains, and both throw on null.
	 */
	private void initValue() {
		tv_title.setText("购买信息");
		tv_phone.setText(Session.loginMobile);
		tv_money.setText(bundle.getString("firstPayAmount"));
		tv_address.setText(bundle.getString("stuAddress"));
		// Example: bz3 "1500.6" and loanTerm "12" show "1,501*12".
		tv_monthly.setText(df.format(Double.parseDouble(bundle
				.getString("bz3")))
				+ "*" + bundle.getString("loanTerm"));
		Calendar c = Calendar.getInstance();
		// Shows the date three days from today in the yyyy-MM-dd pattern of sdf2.
		c.add(Calendar.DATE, 3);
		tv_date.setText(sdf2.format(c.getTime()));
		productname = bundle.getString("productName");
		// 更换标题头
		tv_title_name.setText(productname);
		// 产品ID
		productidmybank = bundle.getString("productId");
		// 默认返回的产品编号，用来购买使用即bz2
		productid = bundle.getString("bz2");
		// Takes the last comma-separated part of bz1, so "100,200,300" gives "300". With no comma,
		// monthLow stays empty.
		if (bundle.getString("bz1").contains(",")) {
			String[] bz2 = bundle.getString("bz1").split(",");
			monthLow = bz2[bz2.length - 1];
		}
		tv_monthlow.setText(monthLow);
		producttype = bundle.getString("productType");
		productsubtype = bundle.getString("productkindtype");
		agreement_id = bundle.getString("agreement_id");
		agreement_name = bundle.getString("agreement_name");
		rectype = bundle.getString("bz4");
		// 每次递增的金额
		increasemoney = bundle.getString("increasemoney");
		profitfromdate = bundle.getString("profitfromdate");
		registerCode = bundle.getString("signalCode");
		// The amount starts at the first payment amount, and finance_next sends this text as
		// buymoney.
		et_buy_money.setText(bundle.getString("firstPayAmount"));
	}

	@Override
	// 处理回调结果
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A card picked in SelectBankActivity replaces the current selection.
		if (REQUESTCODE_CHOOSE_BANKCARD == requestCode
				&& resultCode == Activity.RESULT_OK) {
			// Set so that onRestart skips the card query. That reply would otherwise overwrite
			// this choice with the first card in the list.
			isSelectBank = true;
			bankName = data.getStringExtra("bankName");
			bankcardno = data.getStringExtra("bankAcctNo");
			bankcode = data.getStringExtra("bankCode");
			bankbindAcctNo = data.getStringExtra("bankbindAcctNo");
			bankProvince = data.getStringExtra("bankProvince");
			bankCity = data.getStringExtra("bankCity");
			bank_select.setText(bankName);

			// The masking arguments depend on length: a 19-digit number uses 4 and 11, and a
			// 16-digit one uses 4 and 8.
			if (bankcardno.length() >= 19) {
				bank_usem.setText("("
						+ StringUtil.formatStrAddEncry(bankcardno, 4, 11) + ")");
			} else {
				bank_usem.setText("("
						+ StringUtil.formatStrAddEncry(bankcardno, 4, 8) + ")");
			}
			// The modify-card row is shown only for the bank under directbank_bs_bankid when
			// province or city is empty. For other banks it is hidden, and when both are present
			// it keeps its current visibility.
			if (RuntimeConfig.RB.getString("directbank_bs_bankid").equals(
					Session.directbankMybankBankid)) {
				if (net.norriria.utils.Utils.IsNullOrEmpty(bankProvince)
						|| net.norriria.utils.Utils.IsNullOrEmpty(bankCity)) {
					ll_bank_modify.setVisibility(View.VISIBLE);
				}
			} else {
				ll_bank_modify.setVisibility(View.GONE);
			}
		}
		// After identity confirmation returns OK, the card list is fetched again here, because the
		// search reply that launched it set isSelectBank and onRestart skipped.
		if (REQUESTCODE_IDCARDCOMFIRED2 == requestCode
				&& resultCode == Activity.RESULT_OK) {
			// 调用绑卡查询接口
			callSearchBankCardFace();
		}
	}

	@Override
	protected void onRestart() {
		// The static flag is read and then always reset, so each departure that set it skips
		// exactly one card query.
		super.onRestart();
		// 重新绑卡进入的该界面的查询列表，selectbank界面跳转进入该界面的不需要查询
		if (!isSelectBank) {
			callSearchBankCardFace();
		}
		isSelectBank = false;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The dialog buttons also arrive here, since verifyDialog registers this activity as their
		// listener.
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
		case R.id.llt_left:
			// Stops polling before leaving so the runnable does not keep calling the server.
			thandler.removeCallbacks(runnable);
			finish();
			break;
		case R.id.dialog_true:
			// The amount typed in the verify dialog becomes tranamount for the card-state query.
			tranamount = et_money.getText().toString();
			callQueryBankCardState();
			break;
		case R.id.dialog_false:
			mydialog.dismiss();
			break;
		case R.id.bank_st:
			Intent it = new Intent(InstallmentBuyActivity.this,
					SelectBankActivity.class);
			it.putExtra("bankJSONStr", bankJSONStr);
			it.putExtra("bankphone", bankphone);
			startActivityForResult(it, REQUESTCODE_CHOOSE_BANKCARD);
			// Set together with the request, so the return skips one card query in onRestart
			// whether or not a card was chosen.
			isSelectBank = true;
			break;
		case R.id.ll_bank_modify:
			// Opens card editing with the bank id, card number and bank code of the current
			// selection.
			Intent i = new Intent(this, ModifyBindCard.class);
			Bundle b = new Bundle();
			b.putString("affiliateBankId", Session.directbankBankId);
			b.putString("bankAcctNo", bankcardno);
			b.putString("bankCode", bankcode);
			i.putExtra("bundle", b);
			startActivity(i);
			break;
		case R.id.bank_md:
			et_buy_money.setText("");
			break;
		case R.id.investment_agreement:
			Intent it9 = new Intent();
			it9.setClass(this, Agreement.class);
			Bundle b9 = new Bundle();
			if (!RuntimeConfig.RB.getString("directbank_zl_bankid").equals(
					Session.directbankMybankBankid)) {
				b9.putString("agreement_id", agreement_id);
				b9.putString("agreement_name", agreement_name);
				it9.putExtra("bundle", b9);
				startActivity(it9);
			}
			break;
		case R.id.finance_next:// 下一步
			// The amount is read before the agreement check; an unchecked box only shows a toast
			// and sends nothing.
			buymoney = et_buy_money.getText().toString();
			if (!cb_isagree.isChecked()) {
				MyDirectToast.show(this, 3, "请同意协议");
				break;
			}
			// 回调购买接口
			callBuyBeginFace();
			break;
		case R.id.loan_agreement:
			Intent it6 = new Intent(this, Agreement.class);
			Bundle b6 = new Bundle();
			// Both agreement links open Agreement with showtype 100 and a document path looked up
			// in RuntimeConfig.RB.
			b6.putString("agreement_name", "贷款款协议");
			b6.putString("showtype", "100");
			b6.putString("argeement", RuntimeConfig.RB
					.getString("agreement_jk_path"));
			it6.putExtra("bundle", b6);
			startActivity(it6);
			break;
		case R.id.withholding_agreement:
			Intent it7 = new Intent(this, Agreement.class);
			Bundle b7 = new Bundle();
			b7.putString("agreement_name", "代扣协议");
			b7.putString("showtype", "100");
			b7.putString("argeement", RuntimeConfig.RB
					.getString("agreement_dk_path"));
			it7.putExtra("bundle", b7);
			startActivity(it7);
			break;
		default:
			break;
		}
	}

	/**
	 * 查询银行卡状态
	 */
	private void callQueryBankCardState() {
		// Called by the dialog's confirm button and on each polling tick. tranamount stays null
		// until the dialog has been confirmed once.
		interfaceParam.callQueryBankCardState(Session.directbankBankId,
				Session.loginDirectCustNo, bankcardno, "", Session.custCertNo,
				Session.loginDirectToken, tranamount, mHandler);
	}

	/**
	 * 点击购买页面后回调
	 */
	private void callBuyBeginFace() {
		// 业务分类
		String busi_partner = "101001";
		// bankphone is set to the login mobile here and later copied into the bundle for
		// BuyValiActivity.
		bankphone = Session.loginMobile;
		// The handle_buy_begin reply dismisses this loading dialog. Each call also builds a new
		// serial from StringUtil.createSerial20, so a repeated buy sends a fresh one.
		showLoadingDlg(ResultConstant.LOADING);
		// 回调接口点击购买
		interfaceParam.callBuyBeginFace(Session.directbankBankId,
				busi_partner, StringUtil.createSerial20(), productname,
				buymoney, bankcode, bankcardno, Session.custName, bankphone,

				"0", Session.custCertNo, productid,

				Session.loginDirectCustNo, Session.loginDirectToken, bundle
						.getString("emailAddr"), bankProvince, bankCity,
				mHandler);
	}

	/**
	 * 查询银行列表
	 */
	private void callSearchBankCardFace() {

		// 回调接口查询已绑定银行卡
		interfaceParam.callSearchBankCardFace(Session.directbankBankId,
				Session.loginMobile, Session.loginDirectCustNo, "0", Session.custCertNo,
				Session.loginDirectToken, 1, 10, mHandler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The payment SDK result is checked only when the session bank matches
		// directbank_zl_bankid, the same bank that launches the SDK in the 1115/02 branch.
		if (RuntimeConfig.RB.getString("directbank_zl_bankid").equals(
				Session.directbankMybankBankid)) {
			Log.v(TAG,
					"=============com.hxcr.chinapay.util.Utils.getPayResult()========="
							+ Utils.getPayResult());
			if (Utils.getPayResult() != null
					&& !Utils.getPayResult().equals("")) {
				try {
					// Wrapped in an <xml> root so dom4j can parse the result as one document and
					// read respCode and respDesc as child elements.
					String resultXML = "<xml>" + Utils.getPayResult() + "</xml>";
					Document doc = DocumentHelper.parseText(resultXML);
					Element el = doc.getRootElement();
					// respCode 0000 starts the countdown dialog and the polling loop. Any other
					// code re-enables the next button and shows respDesc.
					if (el.elementTextTrim("respCode").equals("0000")) {
						isBindOk = true;
						CPGlobaInfo.init();
						MyDirectToast.show(InstallmentBuyActivity.this, 2,
								"银行卡认证成功");
						// 回调验证
						dialog = new CountDownDialog(this, et_buy_money,
								20000, 1000);
						dialog.show();
						// Calls the card-state query and re-posts itself 10000 ms later. It keeps
						// polling until removeCallbacks(runnable) runs: on back, on the left area,
						// on a 0000 buy reply, on card state 00 or on a failed state query.
						runnable = new Runnable() {
							@Override
							public void run() {
								// 每次需要执行的代码放到这里面。
								callQueryBankCardState();
								thandler.postDelayed(runnable, 10000);
							}
						};
						thandler.post(runnable);// 每次10000毫秒调用一次runnable。
					} else {
						// 绑卡失败按钮可再次点击
						finance_next.setEnabled(true);
						MyDirectToast.show(this, 3, el
								.elementTextTrim("respDesc"));
					}
				} catch (DocumentException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// 回退的时候清除runnable
		thandler.removeCallbacks(runnable);
		// Polling is removed first, because callbacks posted to thandler would keep running after
		// the activity finishes.
		super.onBackPressed();
	}

	/**
	 * Receives the interfaceParam replies, told apart by msg.what, and each obj is a JSON string.
	 * A null or empty obj shows the busy message for the buy and bind replies; the two card
	 * queries ignore it.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case R.id.handle_buy_begin:
				dmissLoadingDlg();
				if (msg.obj != null && !"".equals(msg.obj.toString())) {
					try {
						JSONObject object = new JSONObject(msg.obj.toString());
						// The order fields are written into the same bundle this screen received.
						// The whole bundle then goes to BuyValiActivity, and this screen finishes.
						if ("0000".equals(object.getString("result_no"))) {
							thandler.removeCallbacks(runnable);
							Intent it = new Intent(InstallmentBuyActivity.this,
									BuyValiActivity.class);
							// For the zl bank only retToken is read; other banks also return
							// channel and order fields.
							if (RuntimeConfig.RB.getString(
									"directbank_zl_bankid").equals(
									Session.directbankMybankBankid)) {
								retToken = object.getString("retToken");
								bundle.putString("retToken", retToken);
							} else {
								channel_no = object.getString("channel_no");
								order_id = object.getString("order_id");
								no_order = object.getString("no_order");
								money_order = object.getString("money_order");
								retToken = object.getString("retToken");
								bundle.putString("channel_no", channel_no);
								bundle.putString("order_id", order_id);
								bundle.putString("no_order", no_order);
								bundle.putString("money_order", money_order);
								bundle.putString("retToken", retToken);
							}
							bundle.putString("productname", productname);
							bundle.putString("producttype", producttype);
							bundle.putString("productsubtype", productsubtype);
							bundle.putString("rectype", rectype);
							bundle.putString("buymoney", buymoney);
							bundle.putString("bankcode", bankcode);
							bundle.putString("bankcardno", bankcardno);
							bundle.putString("bankbindAcctNo", bankbindAcctNo);
							bundle.putString("productidmybank", productidmybank);
							bundle.putString("productid", productid);
							// 计息起息日
							bundle.putString("profitfromdate", profitfromdate);
							bundle.putString("bankphone", bankphone);
							bundle.putString("timeday", timeday);
							bundle.putString("registerCode", registerCode);
							bundle.putString("bankProvince", bankProvince);
							bundle.putString("bankCity", bankCity);
							// monthAmt repeats bz3, the per-month amount shown in tv_monthly.
							bundle.putString("monthAmt",
									bundle.getString("bz3"));
							it.putExtra("bundle", bundle);
							startActivity(it);
							finish();
						} else if ("1115".equals(object
								.getString("result_no"))) {
							bankVerify = object.getString("bankVerify");
							if ("02".equals(bankVerify)) {
								if (RuntimeConfig.RB.getString(
										"directbank_zl_bankid").equals(
										Session.directbankMybankBankid)) {
									// Set before launching the SDK so the return skips the card
									// query; onResume then reads the SDK result.
									isSelectBank = true;
									Utils.setPackageName("net.norriria.activity");
									Intent intent = new Intent(
											InstallmentBuyActivity.this,
											Initialize.class);
									// 支付
									String xmlStr = new String(Base64Helper
											.decode(object
													.getString("bindcontent")));
									// bindcontent arrives Base64-encoded and is decoded into the
									// XML string that the SDK's Initialize screen receives as
									// "xml".
									intent.putExtra("xml", xmlStr);
									startActivity(intent);
								}
							} else if ("00".equals(bankVerify)) {
								// Repeating the buy shows another loading dialog and sends a new
								// serial.
								callBuyBeginFace();
							} else if ("01".equals(bankVerify)) {
								showLoadingDlg2("银行卡未认证，等候语音验证...");
								// The wait dialog cannot be dismissed by a touch outside it while
								// polling runs.
								mWaigDlg2.setCanceledOnTouchOutside(false);
								runnable = new Runnable() {
									@Override
									public void run() {
										// 每次需要执行的代码放到这里面。
										callQueryBankCardState();
										thandler.postDelayed(runnable, 10000);
									}
								};
								thandler.post(runnable);
							} else if ("03".equals(bankVerify)) {
								verifyDialog();
							}
						} else {
							MyDirectToast.show(InstallmentBuyActivity.this, 1,
									object.getString("result_description"));
							finance_next.setEnabled(true);
						}
					} catch (Exception e) {
						// Any parse failure, including a missing key, shows the busy message and
						// re-enables the next button.
						e.printStackTrace();
						MyDirectToast.show(InstallmentBuyActivity.this, 3,
								"服务繁忙，请稍后再试");
						dmissLoadingDlg();
						finance_next.setEnabled(true);
					}
				} else {
					MyDirectToast.show(InstallmentBuyActivity.this, 3,
							"服务繁忙，请稍后再试");
					finance_next.setEnabled(true);
					dmissLoadingDlg();
				}
				break;
			// Only a failure acts here; a 0000 result does nothing further.
			case R.id.handle_addcar:// 绑卡
				dmissLoadingDlg();
				if (msg.obj != null && !"".equals(msg.obj.toString())) {
					try {
						JSONObject object = new JSONObject(msg.obj.toString());
						if ("0000".equals(object.getString("result_no"))) {
						} else {
							MyDirectToast.show(InstallmentBuyActivity.this, 1,
									object.getString("result_description"));
							finance_next.setEnabled(true);
						}
					} catch (Exception e) {
						e.printStackTrace();
						MyDirectToast.show(InstallmentBuyActivity.this, 3,
								"服务繁忙，请稍后再试");
						dmissLoadingDlg();
						finance_next.setEnabled(true);
					}
				} else {
					MyDirectToast.show(InstallmentBuyActivity.this, 3,
							"服务繁忙，请稍后再试");
					finance_next.setEnabled(true);
					dmissLoadingDlg();
				}
				break;
			// The first card in the list becomes the selection, and the full reply is kept in
			// bankJSONStr for the chooser.
			case R.id.handle_searchbankcar:
				if (msg.obj != null && !"".equals(msg.obj.toString())) {
					try {
						bankJSONStr = msg.obj.toString();
						JSONObject object = new JSONObject(bankJSONStr);
						if ("0000".equals(object.getString("result_no"))) {
							JSONArray jarry = new JSONArray(object
									.getString("list"));
							// An empty list with result 0000 leaves the current selection and its
							// views unchanged.
							if (jarry != null && jarry.length() > 0) {
								JSONObject jsonVO = new JSONObject(jarry
										.getString(0));
								bankcardno = jsonVO.getString("bankAcctNo");
								bankcode = jsonVO.getString("bankCode");
								bankbindAcctNo = jsonVO
										.getString("bankbindAcctNo");
								bankName = jsonVO.getString("bankName");
								bank_select.setText(bankName);
								bankProvince = jsonVO.getString("bankProvince");
								bankCity = jsonVO.getString("bankCity");

								if (bankcardno.length() >= 19) {
									bank_usem.setText("("
											+ StringUtil.formatStrAddEncry(
													bankcardno, 4, 11) + ")");
								} else {
									bank_usem.setText("("
											+ StringUtil.formatStrAddEncry(
													bankcardno, 4, 8) + ")");
								}
								if (RuntimeConfig.RB.getString(
										"directbank_bs_bankid").equals(
										Session.directbankMybankBankid)) {
									if (net.norriria.utils.Utils.IsNullOrEmpty(bankProvince)
											|| net.norriria.utils.Utils.IsNullOrEmpty(bankCity)) {
										ll_bank_modify.setVisibility(View.VISIBLE);
									}
								} else {
									ll_bank_modify.setVisibility(View.GONE);
								}
							}
						} else {
							// 清空银行卡账号
							bank_usem.setText("");
							// Any other result clears the card label and sends the user to
							// identity confirmation, whose OK result triggers a new query.
							MyDirectToast
									.show(InstallmentBuyActivity.this, 3,
											"购买前必须先绑定一张银行卡");
							// 1002实名认证
							Intent it = new Intent(
									InstallmentBuyActivity.this,
									IdCardComfired2.class);
							startActivityForResult(it,
									REQUESTCODE_IDCARDCOMFIRED2);
							// onActivityResult re-queries after an OK result, so onRestart skips.
							isSelectBank = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
						MyDirectToast.show(InstallmentBuyActivity.this, 3,
								"服务繁忙，请稍后再试");
					}
				}
				break;
			// Answers both the verify-dialog query and each polling tick.
			case R.id.handle_queryBankCardState:
				if (msg.obj != null && !"".equals(msg.obj.toString())) {
					try {
						bankPass = msg.obj.toString();
						JSONObject object = new JSONObject(bankPass);
						if ("0000".equals(object.getString("result_no"))) {
							bankVerify = object.getString("bankVerify");
							Log.v(TAG
									+ "=========================bankVerify===========",
									bankVerify);
							// Codes 01 and 02 change nothing, so polling continues; 00 stops it,
							// closes the waiting dialogs and repeats the buy.
							if ("01".equals(bankVerify)) {

							} else if ("00".equals(bankVerify)) {
								thandler.removeCallbacks(runnable);
								dmissLoadingDlg();
								if (dialog != null) {
									dialog.cancle();
								}
								callBuyBeginFace();
							} else if ("02".equals(bankVerify)) {

							}
						} else {
							// A failed state query ends the flow: the message is shown, the amount
							// and loading dialogs close and polling stops.
							MyDirectToast.show(InstallmentBuyActivity.this, 1,
									object.getString("result_description"));
							if (mydialog != null) {
								mydialog.dismiss();
							}
							dmissLoadingDlg();
							thandler.removeCallbacks(runnable);
						}
					} catch (Exception e) {
						// Parse errors are only logged here, so polling keeps running.
						e.printStackTrace();
					}
				}
				break;
			}
		};
	};

	/**
	 * Builds a fresh amount-entry dialog on each call. Its buttons go to onClick, where confirm
	 * reads et_money and queries the card state, and cancel only dismisses it.
	 */
	private void verifyDialog() {
		mydialog = new Dialog(InstallmentBuyActivity.this, R.style.MyDialog);
		mydialog.setContentView(R.layout.etmoney_dialog);
		et_money = (EditText) mydialog.findViewById(R.id.et_money);
		dialog_false = (TextView) mydialog.findViewById(R.id.dialog_false);
		dialog_true = (TextView) mydialog.findViewById(R.id.dialog_true);
		dialog_false.setOnClickListener(this);
		dialog_true.setOnClickListener(this);
		mydialog.show();
	}
}
