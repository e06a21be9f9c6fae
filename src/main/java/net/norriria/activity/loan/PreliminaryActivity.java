/*
 * Shows the pre-review result for a loan or, when the bundle's loanType is "2", an installment
 * purchase, and fills in an advisor's name, phone, QQ and WeChat fetched through InterfaceParam.
 * onCreate picks the layout, initValue copies bundle values into fields and static Session slots,
 * and callQueryManager requests the advisor, whose reply arrives on handlerMy. For a loan, the
 * continue button forwards the bundle to OrderFinallyActivity. For an installment it starts a
 * chain on handlerBuy: look up the direct account, open one if none is found, then list bank cards
 * and go either to the purchase screen or to ID confirmation.
 */
package net.norriria.activity.loan;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import global.Session;

import net.norriria.activity.R;
import net.norriria.activity.installment.InstallmentBuyActivity;
import net.norriria.activity.loan.camera.ActivityManager;
import net.norriria.activity.operation.FinanceBuy;
import net.norriria.activity.operation.IdCardComfired2;
import net.norriria.base.BaseActivity;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.Constant;
import net.norriria.utils.ResultConstant;
import net.norriria.view.MyDirectToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreliminaryActivity extends BaseActivity {
	/**
	 * Set only on the installment path in initValue; otherwise it keeps this initial value when
	 * callQueryManager sends it.
	 */
	private String affiliateBankId = "";//银行编号
	private String accessEntId;
	private String reviewType;
	private Dialog mydialog;
	private String loanAmount;
	/**
	 * The extras bundle this screen was started with; handlerBuy adds keys to this same object
	 * before passing it on.
	 */
	private Bundle bundle;
	private TextView tv_title;
	private TextView tv_cust_phone;
	private TextView tv_cust_name;
	private TextView tv_cust_qq;
	private TextView tv_cust_weixin;
	private LinearLayout llt_addPhone;
	private LinearLayout llt_addWx;
	private LinearLayout llt_addQQ;
	private LinearLayout llt_left;
	private TextView preliminary_money;// 预审结果
	private Button loan_bc;
	InterfaceParam interfaceParam = new InterfaceParam();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read without a null check, so every caller must put a "bundle" extra on the intent.
		bundle = getIntent().getBundleExtra("bundle");
		// loanType "2" selects the installment flow; the same test is repeated in initValue,
		// onClick and handlerBuy.
		if("2".equals(bundle.getString("loanType"))){
			//分期
			setContentView(R.layout.installment_result_s);
		}else{
			setContentView(R.layout.preliminary_result);
		}
		llt_addPhone=(LinearLayout) findViewById(R.id.llt_addPhone);
		llt_addQQ=(LinearLayout) findViewById(R.id.llt_addQQ);
		llt_addWx=(LinearLayout) findViewById(R.id.llt_addWx);		
		tv_cust_name=(TextView) findViewById(R.id.tv_cust_name);
		tv_cust_phone=(TextView) findViewById(R.id.tv_cust_phone);
		tv_cust_qq=(TextView) findViewById(R.id.tv_cust_qq);
		tv_cust_weixin=(TextView) findViewById(R.id.tv_cust_weixin);
		
		loan_bc = (Button) findViewById(R.id.loan_bc);
		loan_bc.setOnClickListener(this);
		preliminary_money = (TextView) findViewById(R.id.preliminary_money);
		
		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		llt_left.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("预审结果");
		// Must run before callQueryManager, because it sets affiliateBankId, which the advisor
		// query sends.
		initValue();
		callQueryManager();
	}

	private void initValue() {
		if("2".equals(bundle.getString("loanType"))){
			//分期
			preliminary_money.setText(bundle.getString("signalCode"));
			affiliateBankId = bundle.getString("affiliateBank");//银行编号
			accessEntId = bundle.getString("accessEntId");
			loanAmount = bundle.getString("loanAmount");//申请金额
			// These static Session slots are read later by beforeBuyCheck and by the account and
			// card requests in handlerBuy.
			Session.directbankMybankBankid = affiliateBankId;
			Session.directbankBankId = accessEntId;
			// Only the installment layout gets tap handlers on the contact rows, so these onClick
			// cases are never reached in loan mode.
			llt_addPhone.setOnClickListener(this);
			llt_addQQ.setOnClickListener(this);
			llt_addWx.setOnClickListener(this);
		}else{
			// For example, a pretrailLoanAmount of "5" shows as "5万元".
			preliminary_money.setText(bundle.getString("pretrailLoanAmount")+ "万元");
		}
	}

	public void callQueryManager() {
		// The loading dialog stays up until handlerMy receives the handle_querymanager reply.
		showLoadingDlg(ResultConstant.LOADING);
		String userType = "1";
		interfaceParam.callQueryManager(affiliateBankId, userType, handlerMy);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llt_left:
			finish();
			break;
		case R.id.llt_addPhone:
			// ACTION_CALL dials the number shown at once; the text comes from handlerMy, or from
			// the layout if that query never succeeded.
			Intent intent = new Intent(Intent.ACTION_CALL,
                                    Uri.parse("tel:"+tv_cust_phone.getText().toString()));
                        startActivity(intent);
			break;
		case R.id.llt_addQQ:
			copy(tv_cust_qq.getText().toString(),this);
			MyDirectToast.show(this, 2, getResources().getString(R.string.txt_copy));
			break;
		case R.id.llt_addWx:
			copy(tv_cust_weixin.getText().toString(),this);
			MyDirectToast.show(this, 2, getResources().getString(R.string.txt_copy));
			break;
		case R.id.loan_bc:
			//分期
			if("2".equals(bundle.getString("loanType"))){
				beforeBuyCheck();
			}else{
				Intent intents = new Intent(this, OrderFinallyActivity.class);
				intents.putExtra("bundle", bundle);
				startActivity(intents);
				ActivityManager.addActivity(this, "PreliminaryActivity");
				finish();
			}

			break;
		}
		// Runs after every case, including the ones that have just called finish.
		super.onClick(v);
	}

	protected void doNewVersionUpdate() {
		// Builds a confirmation dialog whose OK and Cancel buttons report to this activity's
		// onClick; that switch has no case for them, so only super.onClick receives those taps.
		mydialog = new Dialog(this, R.style.MyDialog);
		mydialog.setContentView(R.layout.exit_dialog);
		TextView title = (TextView) mydialog.findViewById(R.id.tv_title);
		TextView content = (TextView) mydialog.findViewById(R.id.content);
		RelativeLayout llt_right = (RelativeLayout) mydialog.findViewById(R.id.llt_right);
		LinearLayout llt_left = (LinearLayout) mydialog.findViewById(R.id.llt_left);
		llt_right.setVisibility(View.GONE);
		llt_left.setVisibility(View.GONE);
		
		Button dialog_button_ok = (Button) mydialog.findViewById(R.id.dialog_button_ok);
		Button dialog_button_cancel = (Button) mydialog.findViewById(R.id.dialog_button_cancel);
		title.setText(getResources().getString(R.string.sys_title));
		content.setText("是否要取消申请？");
		dialog_button_ok.setOnClickListener(this);
		dialog_button_cancel.setOnClickListener(this);
		// Showing a dialog on an activity that is finishing would fail, so the dialog is shown
		// only while it is still active.
		if (!isFinishing()) {
			mydialog.show();
		}
	}
	
	Handler handlerMy = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.handle_querymanager:
				dmissLoadingDlg();
				// An empty reply or a result_no other than "0000" leaves the contact fields as
				// they are; JSON errors are only printed.
				if(!msg.obj.toString().equals("")){
					try {
						JSONObject object =new JSONObject(msg.obj.toString());
						if(object.getString("result_no").equals("0000")){
							tv_cust_name.setText(object.getString("clerkName"));
							tv_cust_phone.setText(object.getString("userPhone"));
							tv_cust_qq.setText(object.getString("clerkQq"));
							tv_cust_weixin.setText(object.getString("clerkWx"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	};
	
	// 购买前检查
	public void beforeBuyCheck() {
			// The loading dialog opened here is dismissed by whichever handlerBuy branch ends the
			// chain; intermediate replies keep it showing.
			showLoadingDlg(ResultConstant.LOADING);
			interfaceParam.callQueryFinancAccountFace(Session.custNo,
					Session.directbankMybankBankid, handlerBuy);
	}

	private static int REQUESTCODE_IDCARDCOMFIRED = 1000;
	/**
	 * Request code used when handlerBuy opens IdCardComfired2.
	 */
	private static int REQUESTCODE_IDCARDCOMFIRED2 = 1002;
	Handler handlerBuy = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.handle_queryfinancaccount:
				// An empty or "{}" reply is treated as having no account, so one is opened with
				// the stored customer details, and the reply returns to this handler as
				// handle_account.
				if (msg.obj.toString().equals("")
						|| "{}".equals(msg.obj.toString())) {
					interfaceParam.callAccountFace(Session.loginMobile,
							Session.directbankBankId, Session.custName, "0",
							Session.custCertNo, Session.custNo,
							Session.directbankMybankBankid, Session.EMAIL,
							handlerBuy);
					return;
				}
				try {
					JSONObject object = new JSONObject(msg.obj.toString());
					String result_no = object.getString("result_no");
					// "0000" means an account exists: its token, ID number and direct customer
					// number are saved to Session and then passed, with arguments 1 and 10, to the
					// card search.
					if (result_no.equals("0000")) {
						// 已开户，调取查询卡列表接口
						Session.loginDirectToken = object
								.getString("connect_token");
						Session.custCertNo = object.getString("cust_idcard");
						Session.loginDirectCustNo = object
								.getString("direct_cust_no");
						interfaceParam.callSearchBankCardFace(Session.directbankBankId, Session.loginMobile,
								Session.loginDirectCustNo, "0",
								Session.custCertNo, Session.loginDirectToken, 1,
								10, handlerBuy);
					} else {
						// 未开户，调取直销开户接口
						interfaceParam.callAccountFace(Session.loginMobile,
								Session.directbankBankId, Session.custName, "0",
								Session.custCertNo, Session.custNo,
								Session.directbankMybankBankid, Session.EMAIL,
								handlerBuy);
					}

				} catch (Exception e) {
					// A parse failure only closes the loading dialog, so the user gets no message.
					dmissLoadingDlg();
					e.printStackTrace();
				}

				break;
			case R.id.handle_account:
				// An empty reply means the service gave no answer, so the user is told to try
				// later.
				if (msg.obj.toString().equals("")) {
					MyDirectToast.show(PreliminaryActivity.this, 3,
							"服务繁忙，请稍后再试");
					dmissLoadingDlg();
				} else {
					try {
						JSONObject ject = new JSONObject(msg.obj.toString());
						String result_no = ject.getString("result_no");
						// On success the new token and customer number replace the Session values
						// and the card search runs next; any other code shows the server's
						// result_description.
						if (result_no.equals("0000")) {
							// 直销开户成功之后，调用查询卡列表接口

							Session.loginDirectToken = ject.getString("token");
							Session.loginDirectCustNo = ject
									.getString("cust_no");
							interfaceParam.callSearchBankCardFace(Session.directbankBankId, Session.loginMobile,
									Session.loginDirectCustNo, "0",
									Session.custCertNo, Session.loginDirectToken,
									1, 10, handlerBuy);
						} else {
							dmissLoadingDlg();
							MyDirectToast.show(PreliminaryActivity.this, 3,
									ject.getString("result_description"));
						}
					} catch (JSONException e) {
						dmissLoadingDlg();
						e.printStackTrace();
					}
				}

				break;
			case R.id.handle_searchbankcar:
				// The outcome decides the next screen: with at least one card, the purchase
				// screen; with an empty list or result_no "9999", IdCardComfired2; with any other
				// code, a toast showing result_description.
				if (msg.obj.toString().equals("")) {
					MyDirectToast.show(PreliminaryActivity.this, 3,
							"服务繁忙，请稍后再试");
					dmissLoadingDlg();
				} else {
					try {
						JSONObject object = new JSONObject(msg.obj.toString());
						String result_no = object.getString("result_no");
						JSONArray jarry = null;
						if (result_no.equals("0000")) {
							jarry = new JSONArray(object.getString("list"));
							if (jarry != null && jarry.length() > 0) {
								// 有银行卡
								dmissLoadingDlg();
								Intent intent = new Intent();
								// Chooses the purchase screen by loanType, just as the layout was
								// chosen in onCreate.
								if("2".equals(bundle.getString("loanType"))){
									//分期
									intent.setClass(PreliminaryActivity.this, InstallmentBuyActivity.class);
								}else{
									intent.setClass(PreliminaryActivity.this, FinanceBuy.class);
								}
								
								// These keys are added to the received bundle itself; registerCode
								// copies signalCode, and basemoney takes loanAmount from
								// initValue.
								bundle.putString("productType",Constant.PRODUCT_TYPE_103);
								bundle.putString("productkindtype", "1");
								bundle.putString("basemoney", loanAmount);
								bundle.putString("registerCode", bundle.getString("signalCode"));
								intent.putExtra("bundle", bundle);
								// Unlike the loan path in onClick, this activity is not finished
								// here, so it stays on the back stack.
								startActivity(intent);
							} else {
								dmissLoadingDlg();
								Intent it = new Intent(
										PreliminaryActivity.this,
										IdCardComfired2.class);
								startActivityForResult(it,
										REQUESTCODE_IDCARDCOMFIRED2);
							}
						} else if ("9999".equals(result_no)) {
							dmissLoadingDlg();
							Intent it = new Intent(PreliminaryActivity.this,
									IdCardComfired2.class);
							startActivityForResult(it,
									REQUESTCODE_IDCARDCOMFIRED2);
						} else {
							dmissLoadingDlg();
							MyDirectToast.show(PreliminaryActivity.this, 1,
									object.getString("result_description"));
						}
					} catch (JSONException e) {
						dmissLoadingDlg();
						e.printStackTrace();
					}
				}

				break;
			}
		}
	};
}
