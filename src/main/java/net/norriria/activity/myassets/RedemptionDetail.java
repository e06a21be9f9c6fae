/*
 * Redemption form for one holding. It shows the product passed in by intent extras, then asks the
 * server for redeem bank cards and, after that reply, for the expected arrival date. Confirming
 * checks the amount against the card's minimum (default 100) and against txnamt minus
 * un_confirm_amt. It then disables the button, queries the financial account for a token and
 * customer number, and calls callPurseFaceBegin. Every reply returns to mHandler keyed by
 * msg.what, which chains the next call. Once the button is disabled, each failed reply re-enables
 * it. A successful start opens RedeemValiActivity with a bundle and closes this screen.
 */
package net.norriria.activity.myassets;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import global.Session;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.ResultConstant;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 赎回详情
 */
public class RedemptionDetail extends BaseActivity {

	/**
	 * Raw bank query reply. It is kept even when parsing fails and is handed unchanged to
	 * SelectBCardRActivity.
	 */
	private String bankJSONStr = "";// 赎回银行卡字符串
	/**
	 * Card fields are filled from the first card in the bank reply and overwritten by a selection
	 * in onActivityResult.
	 */
	private String bankcode;//赎回银行卡选择银行编号

	private TextView tv_title;
	private Button btn_return;
	private Button redemption_confirmed;

	private LinearLayout llt_redemption;
	private LinearLayout rd_delete;
	private LinearLayout bank_name;
	
	private ImageView iv_ent_img;

	private TextView redemption_name;
	private TextView redemption_money;
	private TextView tv_choose_bank;//选择赎回银行
	private TextView tv_sy_date;//收益到账时间

	private EditText et_redemption_money;
	
	private String productname;//页面带回
	private String txnamt;//页面带回,资产
	private String productid;//页面带回
	private String producttype;//页面带回
	private String productkindtype;//页面带回
	private String affiliateBankId;//页面带回
	private String affiliateBankMybank;//页面带回
	/**
	 * Subtracted from txnamt when checking the upper limit. It is treated as "0" when
	 * Utils.isEmpty reports it empty.
	 */
	private String un_confirm_amt;//页面带回
	/**
	 * Used only by callRedemptionTime.
	 */
	private String product_id_mybank;//页面带回 收益时间传参

	private String redeemamt;//赎回金额
	/**
	 * Set to "100" at confirm time when no minimum came from the bank reply or a card selection.
	 */
	private String minredeenamt;// 最小赎回金额  
	private String bankacctno;//银行卡号
	private String bankbindacctno;//赎回银行卡绑定ID
	/**
	 * token, cust_certno and direct_cust_no are set by the account query and forwarded to
	 * callPurseFaceBegin and RedeemValiActivity.
	 */
	private String token;//查询绑定账户后返回
	private String cust_certno;//查询绑定账户后返回
	private String direct_cust_no;//查询绑定账户后返回

	/**
	 * Logo size passed to downloaderImage.
	 */
	private int width = 57;
	private int height = 57;

	InterfaceParam interfaceParam = new InterfaceParam();
	/**
	 * sdf formats the request timestamp. sdf3 parses the reply's income_time, which sdf2 then
	 * prints with dashes.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");// 设置当前时间格式
	private SimpleDateFormat sdf3 = new SimpleDateFormat("yyyyMMdd");// 设置查询格式
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd"); // 跳转页面日期格式

	/**
	 * Matched in onActivityResult to recognise the card selection result.
	 */
	private static int REQUESTCODE_CHOOSE_BANKCARD = 1010;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.redemption_detail);

		Intent intent = getIntent();
		productname = intent.getStringExtra("productname");//产品名称
		txnamt = intent.getStringExtra("txnamt");//产品金额
		productid = intent.getStringExtra("productid");//产品ID
		producttype = intent.getStringExtra("producttype");//产品类型
		productkindtype = intent.getStringExtra("productkindtype");//产品小类
		affiliateBankId = intent.getStringExtra("affiliateBankId");
		affiliateBankMybank = intent.getStringExtra("affiliateBankMybank");// 所属银行Mybank编号
		un_confirm_amt = intent.getStringExtra("un_confirm_amt");//待确认赎回
		product_id_mybank = intent.getStringExtra("product_id_mybank");//收益时间传参

		// Views must be looked up and filled before the bank query, whose reply writes into
		// tv_choose_bank and the amount hint.
		initView();
		initValue();
		
		callQueryRedeemBank();

		// 输入金额限定条件，小数点后的位数只能为两位。
		et_redemption_money.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Truncates to two decimals. For "12.345", the dot index is 2 and 6-1-2=3>2, so
				// the text becomes subSequence(0,5)="12.34" with the cursor at the end. setText
				// re-enters this watcher, and the second pass finds nothing to change.
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						et_redemption_money.setText(s);
						et_redemption_money.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." with the cursor placed after the dot.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					et_redemption_money.setText(s);
					et_redemption_money.setSelection(2);
				}

				// A leading zero not followed by "." is cut back to "0". For example, "05" becomes
				// "0", while "0.5" is kept.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						et_redemption_money.setText(s.subSequence(0, 1));
						et_redemption_money.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public void initView() {
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		btn_return = (Button) findViewById(R.id.btn_return);

		redemption_name = (TextView) findViewById(R.id.redemption_name);
		redemption_money = (TextView) findViewById(R.id.redemption_money);

		llt_redemption = (LinearLayout) findViewById(R.id.llt_redemption);
		rd_delete = (LinearLayout) findViewById(R.id.rd_delete);
		et_redemption_money = (EditText) findViewById(R.id.et_redemption_money);
		redemption_confirmed = (Button) findViewById(R.id.redemption_confirmed);
		bank_name = (LinearLayout) findViewById(R.id.bank_name);

		iv_ent_img = (ImageView) findViewById(R.id.iv_ent_img);
		tv_choose_bank = (TextView) findViewById(R.id.tv_choose_bank);
		tv_sy_date = (TextView) findViewById(R.id.tv_sy_date);//收益到账时间
	}

	public void initValue() {
		tv_title.setText("赎回");
		btn_return.setOnClickListener(this);

		llt_redemption.setOnClickListener(this);
		rd_delete.setOnClickListener(this);
		redemption_confirmed.setOnClickListener(this);
		bank_name.setOnClickListener(this);
		tv_sy_date.setOnClickListener(this);

		redemption_name.setText(productname);// 产品名称
		redemption_money.setText(txnamt);// 总资产
		
		
		// Logo URL is derived from the bank number. The image view is tagged with it before the
		// download is requested.
		String imgUrl = BaseActivity.getImage(affiliateBankMybank);
		iv_ent_img.setTag(imgUrl);
		downloaderImage(RedemptionDetail.this, iv_ent_img, width, height, iv_ent_img, imgUrl);
	}

	
	
    private void callQueryRedeemBank() {
		showLoadingDlg(ResultConstant.LOADING);
		// The reply arrives as handle_queryredeembank, which dismisses the dialog and then starts
		// the arrival-time query.
		interfaceParam.callQueryRedeemBank(Session.custNo, productid,
				affiliateBankId, 1, 100, mHandler);
	}

	private void callPurseFaceBegin() {
		showLoadingDlg(ResultConstant.LOADING);
		// Reached only after a successful account query, so token and direct_cust_no are set. The
		// card fields come from the bank reply or a selection.
		interfaceParam.callPurseFaceBegin(affiliateBankId, direct_cust_no,token,
				productid, redeemamt, bankbindacctno, bankcode,
				bankacctno, Session.loginMobile, producttype, productkindtype,
				mHandler);
	}

	@Override
	public void onClick(View v){
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_return:			
			finish();
			break;
		// Tapping this area closes the form, like the return button.
		case R.id.llt_redemption:
			finish();
			break;
		case R.id.bank_name://选择银行卡
			Intent selIntent=new Intent(RedemptionDetail.this,SelectBCardRActivity.class);
			selIntent.putExtra("bankJSONStr", bankJSONStr);
			// The chosen card comes back through onActivityResult.
			startActivityForResult(selIntent, REQUESTCODE_CHOOSE_BANKCARD);
			break;
		case R.id.rd_delete://清空金额
			et_redemption_money.setText("");
			break;
		case R.id.redemption_confirmed:
			// Checks run in order: empty, below minimum, above available. The first failure shows
			// a toast and stops before the button is disabled.
			redeemamt = et_redemption_money.getText().toString();//赎回金额

			if (Utils.isEmpty(redeemamt)) {
				MyDirectToast.show(RedemptionDetail.this, 3, "请输入赎回金额");
				return;
			}
			
			// Example: when no minimum came back, it becomes 100 and "50" is rejected.
			if (Utils.isEmpty(minredeenamt)) {
				minredeenamt = "100";
			}
			
			if (Double.parseDouble(redeemamt) < Double.parseDouble(minredeenamt)) {
				MyDirectToast.show(RedemptionDetail.this, 3, "赎回金额必须≥"+ minredeenamt + "元");
				return;
			}

			if (Utils.isEmpty(un_confirm_amt)) {
				un_confirm_amt = "0";
			}

			// Example: txnamt "1000" and un_confirm_amt "200" allow at most 800, so "850" is
			// rejected and "800" passes.
			if (Double.parseDouble(redeemamt) > (Double.parseDouble(txnamt)- Double.parseDouble(un_confirm_amt))) {
				MyDirectToast.show(RedemptionDetail.this, 3, "赎回金额不能大于总资产");
				return;
			}

			// Blocks repeat submissions while the account query and purse start run. Failure
			// replies in mHandler turn the button back on.
			redemption_confirmed.setEnabled(false);

			beforeGoCheck();
			break;
		}
	}
	
	
    /**
     * 赎回确认前查询确认身份信息是否完善
     * */
	public void beforeGoCheck() {
		showLoadingDlg(ResultConstant.LOADING);
		// The reply arrives as handle_queryfinancaccount.
		interfaceParam.callQueryFinancAccountFace(Session.custNo,affiliateBankMybank, mHandler);
	}

    /**
     * 赎回到账时间
     * */
	private void callRedemptionTime() {
		// Shows no loading dialog. It sends product_id_mybank, "2" and the current time as
		// yyyyMMddHHmmss, and the reply arrives as handle_redemptionTime.
		interfaceParam.callRedemptionTime(product_id_mybank, "2", sdf.format(new Date()), mHandler); 
	}

	/**
	 * Built with the no-argument constructor while the activity is constructed, so messages are
	 * handled on that thread's looper, where views may be updated.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.handle_queryredeembank://查询赎回银行卡信息返回
				dmissLoadingDlg();
				// An empty reply leaves the card fields unset. The arrival-time query below still
				// runs.
				if (msg.obj == null || "".equals(msg.obj.toString())) {
				} else {
					bankJSONStr = msg.obj.toString();
					try {
						JSONObject jsb = new JSONObject(bankJSONStr);
						if ("0000".equals(jsb.getString("result_no"))) {
							JSONArray arya = new JSONArray(jsb.getString("list"));//赎回查询服务返回的银行卡信息

							// Only the first card is preselected. Others are reachable through the
							// selection screen.
							if (arya != null && arya.length()>0) {
								JSONObject jsonVO = new JSONObject(arya.getString(0));
								bankacctno=jsonVO.getString("bank_acct_no");
								bankcode=jsonVO.getString("bank_code");
								minredeenamt=jsonVO.getString("min_redeen_amt");
								bankbindacctno=jsonVO.getString("bankbind_acct_no");
								
								// Shows the card's last four digits, for example an account ending
								// 1234 gives "（尾号1234）". Any exception here is swallowed, and
								// fields assigned before it keep their values.
								tv_choose_bank.setText(jsonVO.getString("bank_name")+"（尾号"+bankacctno.substring(bankacctno.length()-4,bankacctno.length())+"）");
								et_redemption_money.setHint("赎回金额≥"+minredeenamt+"元");
							}
						}
					} catch (Exception e) {
					}
					
				}
				// Runs whatever the bank reply held, so the arrival date is requested once per
				// screen start.
				callRedemptionTime();//查询赎回时间
				break;
				
			case R.id.handle_redemptionTime:
				if (msg.obj == null || "".equals(msg.obj.toString())) {
				} else {
					try {
						String ImcomeJSONStr = msg.obj.toString();
						JSONObject jsb = new JSONObject(ImcomeJSONStr);
						if ("0000".equals(jsb.getString("result_no"))) {
							// income_time in yyyyMMdd is printed as yyyy-MM-dd, followed by
							// week_time in parentheses.
							tv_sy_date.setText(sdf2.format(sdf3.parse(jsb.getString("income_time")))+ "("+ jsb.getString("week_time")+")");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
				
			case R.id.handle_queryfinancaccount://查询绑定账户返回
				// An empty object "{}" is treated as a failed reply, like no reply.
				if (msg.obj == null || msg.obj.toString().equals("") || "{}".equals(msg.obj.toString())) {
					dmissLoadingDlg();
					MyDirectToast.show(RedemptionDetail.this, 3, "服务繁忙，请稍后再试");
					redemption_confirmed.setEnabled(true);
				} else {
					dmissLoadingDlg();
					try {
						JSONObject jsb = new JSONObject(msg.obj.toString());
						if (jsb.getString("result_no").equals("0000")) {
							token = jsb.getString("connect_token");
							cust_certno = jsb.getString("cust_idcard");// 身证号
							direct_cust_no = jsb.getString("direct_cust_no");// Mybank客户号
							
							// callPurseFaceBegin reopens the loading dialog dismissed just above.
							callPurseFaceBegin();
							
						} else {
							MyDirectToast.show(RedemptionDetail.this, 3,
									jsb.getString("result_description"));
							redemption_confirmed.setEnabled(true);
						}
					} catch (Exception e) {
						redemption_confirmed.setEnabled(true);
						e.printStackTrace();
					}
				}
				break;

			case R.id.handle_pursebegin:
				dmissLoadingDlg();
				if (msg.obj == null || "".equals(msg.obj.toString())) {
					MyDirectToast.show(RedemptionDetail.this, 3, "服务繁忙，请稍后再试");// 交易所查询接口返回
					redemption_confirmed.setEnabled(true);
					dmissLoadingDlg();
				} else {
					try {
						JSONObject jsb = new JSONObject(msg.obj.toString());
						if ("0000".equals(jsb.getString("result_no"))) {
							// retToken and orderId are forwarded so the next screen can check the
							// redemption callback.
							String retToken=jsb.getString("retToken");
							String orderId=jsb.getString("orderId");
							Intent it = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("product_id", productid);
							bundle.putString("producttype", producttype);
							bundle.putString("productkindtype", productkindtype);
							bundle.putString("bank_acct_no", bankacctno);
							bundle.putString("redeem_amt", redeemamt);
							bundle.putString("affiliateBankId", affiliateBankId);
							bundle.putString("bankbind_acct_no", bankbindacctno);
							bundle.putString("affiliateBankMybank",affiliateBankMybank);
							bundle.putString("token", token);
							bundle.putString("cust_certno", cust_certno);
							bundle.putString("mybankCust_no",Session.custNo);
							bundle.putString("direct_cust_no",direct_cust_no); 
							bundle.putString("bankcode",bankcode);
							bundle.putString("retToken", retToken);//赎回回调判断使用
							bundle.putString("orderId", orderId);//赎回回调判断使用
							it.putExtra("bundle", bundle);
							it.setClass(RedemptionDetail.this,RedeemValiActivity.class);
							    
							startActivity(it);
							// Closing here means going back from the validation screen skips this
							// form.
							finish();
						} else {
							MyDirectToast.show(RedemptionDetail.this, 1,jsb.getString("result_description"));// 交易所查询接口返回
							redemption_confirmed.setEnabled(true);
						}
					} catch (Exception e) {
						MyDirectToast.show(RedemptionDetail.this, 3, "服务繁忙，请稍后再试");// 交易所查询接口返回
						dmissLoadingDlg();
						redemption_confirmed.setEnabled(true);
						e.printStackTrace();
					}
				}
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and other request codes are ignored. A selection overwrites every card
		// field, including the minimum, and refreshes the label and hint.
		if(REQUESTCODE_CHOOSE_BANKCARD==requestCode && resultCode==Activity.RESULT_OK){
			String bankName=data.getStringExtra("bankName");
			bankacctno=data.getStringExtra("bankAcctNo");
			bankcode=data.getStringExtra("bankCode");
			bankbindacctno=data.getStringExtra("bankbindAcctNo");
			minredeenamt=data.getStringExtra("minRedeenAmt");
			tv_choose_bank.setText(bankName+"（尾号"+bankacctno.substring(bankacctno.length()-4,bankacctno.length())+"）");
			et_redemption_money.setHint("赎回金额≥"+minredeenamt+"元");
		}
	}
}
