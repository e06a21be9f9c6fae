/*
 * Gathers a loan application backed by POS data and submits it in two chained server calls.
 * onCreate reads product limits from the incoming "bundle" extra. The user then enters amount and
 * term, picks a bank card through SelectBankActivity, and completes four sub-forms, each launched
 * with the shared posBundle and replying with result codes 10, 20, 30 or 40. Once btn_next passes
 * validation, callSaveLoanApply sends the base application. handlerMy takes the applyId from its
 * reply and calls callSaveLoanPossub with the posBundle fields; on success it opens
 * PhoneSuccessActivity and finishes. The second call depends on the applyId from the first, so the
 * order is fixed.
 */
package net.norriria.activity.pos;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import global.Session;

import net.norriria.activity.R;
import net.norriria.activity.loan.PhoneSuccessActivity;
import net.norriria.activity.loan.camera.ActivityManager;
import net.norriria.activity.operation.SelectBankActivity;
import net.norriria.base.BaseActivity;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.ResultConstant;
import net.norriria.utils.StringUtil;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;

import org.json.JSONObject;

/**
 * Registering the views with setOnClickListener(this) requires this activity to be a
 * View.OnClickListener. The loading dialog helpers used below come from BaseActivity.
 */
public class PosApplyLoanActivity extends BaseActivity
{

	/**
	 * Request code for bank selection. It is the only request code onActivityResult checks; the
	 * sub-forms are told apart by their result codes instead.
	 */
	private static int REQUESTCODE_CHOOSE_BANKCARD = 1007;

	private TextView tv_title;
	private Button btn_return;
	private LinearLayout llt_left;
	private RadioGroup rg_repayment;
	/**
	 * Holds "1" or "2" as set by OnCheckedChangeListenerImp. The default "1" is sent if the user
	 * never changes the radio group.
	 */
	private String repaymentType = "1";// 还款方式
	private Button btn_next;
	/**
	 * Carries sub-form data between the four sections. Each result replaces the whole reference,
	 * so fields saved by an earlier section survive only if the later sub-activity returns them in
	 * its bundle.
	 */
	private Bundle posBundle = null;

	/**
	 * Set to true by result codes 10, 20, 30 and 40 respectively. btn_next needs all four before
	 * it submits.
	 */
	private boolean selFlag1 = false;
	private boolean selFlag2 = false;
	private boolean selFlag3 = false;
	private boolean selFlag4 = false;

	private LinearLayout llt_pos_data;
	private LinearLayout bank_st;
	private LinearLayout llt_business_information;
	private LinearLayout llt_applier_information;
	private LinearLayout llt_certificate_upload;

	/**
	 * For section N, tv_completeN is shown and tv_rightN is hidden once that section reports back.
	 */
	private TextView tv_complete1;
	private TextView tv_complete2;
	private TextView tv_complete3;
	private TextView tv_complete4;
	private TextView tv_right1;
	private TextView tv_right2;
	private TextView tv_right3;
	private TextView tv_right4;

	private EditText et_loan_money;
	private EditText et_loan_agelimit;

	private RadioButton rg_repayment_q;
	private RadioButton rg_repayment_w;

	private TextView tv_bank_select;

	/**
	 * Filled from the SelectBankActivity result. Only bankName (for display) and bankcardno (sent
	 * in callSaveLoanPossub) are read again.
	 */
	private String bankName;
	private String bankcode;
	private String bankcardno;
	private String bankbindAcctNo;
	private String bankProvince;
	private String bankCity;

	private String productName;
	private String affiliateBankId;

	private String dataIDStr;
	private String productId;
	private String loanMoney;
	private String loanTerm;
	/**
	 * Parsed in initValue from strings in the product bundle and used as inclusive bounds in
	 * onClick.
	 */
	private double loanminimumamount;//最小贷款金额
	private double loanmaxamount;//最大贷款金额
	/**
	 * Assigned only when loanterm is "0"; otherwise they stay null and are never read.
	 */
	private String loantermmin; // 最小期限
	private String loantermmax; // 最大期限

	private TextView tv_loan_agreement;
	private LinearLayout ll_loan_agreement;
	private CheckBox cb_isagree;
	
	/**
	 * Set from the first call's reply and passed as the first argument of callSaveLoanPossub.
	 */
	private String applyId;

	/**
	 * Product data from the launching intent. It is forwarded to PosApplierActivity and to
	 * PhoneSuccessActivity.
	 */
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_amount);
		ActivityManager.addActivity(this, "PosApplyLoanActivity");
		// Must be read before initValue, which takes every product field from it.
		bundle = getIntent().getBundleExtra("bundle");
		// initView must run before initListener, because the listeners attach to the views it
		// looks up.
		initView();
		initListener();
		initValue();
	}

	private void initView()
	{
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.pos_apply_loan_money));
		btn_return = (Button) findViewById(R.id.btn_return);
		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		rg_repayment = (RadioGroup) findViewById(R.id.rg_repayment);
		btn_next = (Button) findViewById(R.id.btn_next);
		llt_pos_data = (LinearLayout) findViewById(R.id.llt_pos_data);
		bank_st = (LinearLayout) findViewById(R.id.bank_st);
		llt_business_information = (LinearLayout) findViewById(R.id.llt_business_information);
		llt_applier_information = (LinearLayout) findViewById(R.id.llt_applier_information);
		llt_certificate_upload = (LinearLayout) findViewById(R.id.llt_certificate_upload);

		tv_complete1 = (TextView) findViewById(R.id.tv_complete1);
		tv_complete2 = (TextView) findViewById(R.id.tv_complete2);
		tv_complete3 = (TextView) findViewById(R.id.tv_complete3);
		tv_complete4 = (TextView) findViewById(R.id.tv_complete4);

		tv_right1 = (TextView) findViewById(R.id.tv_right1);
		tv_right2 = (TextView) findViewById(R.id.tv_right2);
		tv_right3 = (TextView) findViewById(R.id.tv_right3);
		tv_right4 = (TextView) findViewById(R.id.tv_right4);

		et_loan_money = (EditText) findViewById(R.id.loan_money);
		et_loan_agelimit = (EditText) findViewById(R.id.loan_agelimit);

		rg_repayment_q = (RadioButton) findViewById(R.id.rg_repayment_q);
		rg_repayment_w = (RadioButton) findViewById(R.id.rg_repayment_w);

		tv_bank_select = (TextView) findViewById(R.id.bank_select);

		tv_loan_agreement = (TextView) findViewById(R.id.tv_loan_agreement);
		ll_loan_agreement = (LinearLayout) findViewById(R.id.ll_loan_agreement);
		cb_isagree = (CheckBox) findViewById(R.id.cb_isagree);
	}

	private void initListener()
	{
		btn_return.setOnClickListener(this);
		llt_left.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		llt_pos_data.setOnClickListener(this);
		llt_business_information.setOnClickListener(this);
		llt_applier_information.setOnClickListener(this);
		llt_certificate_upload.setOnClickListener(this);
		bank_st.setOnClickListener(this);
	}

	/**
	 * Builds the input hints from the product limits. The amount hint is "min-max", formatted by
	 * Utils.caculateDot. The term hint is "termmin-termmax" for a range product, or the single
	 * fixed term otherwise.
	 */
	private void initValue()
	{
		// posBundle starts as null, so each new activity instance begins with an empty bundle.
		if (null == posBundle)
		{
			posBundle = new Bundle();
		}
		productId = bundle.getString("productId");
		dataIDStr = bundle.getString("dataIDStr");
		productName = bundle.getString("productName");
		affiliateBankId = bundle.getString("bankId");
		rg_repayment.setOnCheckedChangeListener(new OnCheckedChangeListenerImp());
		et_loan_money.setHint(Utils.caculateDot((Double.parseDouble(bundle.getString("loanminimumamount"))))
				+ "-"
				+ Utils.caculateDot((Double.parseDouble(bundle.getString("loanmaxamount")))));
		// loanterm is the field declared beside callSaveLoanApply; its value decides both the hint
		// and the range check in onClick.
		loanterm = bundle.getString("loanterm");
		if ("0".equals(loanterm))
		{
			et_loan_agelimit.setHint(bundle.getString("loantermmin") + "-" + bundle.getString("loantermmax"));
		}
		else
		{
			String loanfixedterm = bundle.getString("loanfixedterm");
			et_loan_agelimit.setHint(loanfixedterm);
		}
		loanminimumamount = (Double.parseDouble(bundle.getString("loanminimumamount")));
		loanmaxamount = (Double.parseDouble(bundle.getString("loanmaxamount")));
		if (loanterm.equals("0"))
		{
			loantermmin = bundle.getString("loantermmin");
			loantermmax = bundle.getString("loantermmax");
		}
	}

	/**
	 * Validation runs in a fixed order and stops at the first failure with a toast. That early
	 * return also skips super.onClick(v) at the end of the method.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_next:
				loanMoney = et_loan_money.getText().toString();
				loanTerm = et_loan_agelimit.getText().toString();

				if (Utils.isEmpty(loanMoney))
				{
					MyDirectToast.show(this, 3, "贷款金额不能为空");
					return;
				}

				// The entered amount is parsed as a number and compared against the double
				// bounds read in initValue.
				if (Double.parseDouble(loanMoney) < loanminimumamount)
				{
					MyDirectToast.show(this, 3, "贷款金额不能小于最低贷款额度");
					return;
				}

				// Example: with bounds 1000 and 50000, "500" is stopped by the minimum check,
				// "60000" by this one, and "50000" passes.
				if (Double.parseDouble(loanMoney) > loanmaxamount)
				{
					MyDirectToast.show(this, 3, "贷款金额不能大于最高贷款额度");
					return;
				}

				if (Utils.IsNullOrEmpty(loanTerm))
				{
					MyDirectToast.show(this, 3, "贷款期限不能为空");
					return;
				}

				// Fixed-term products skip this range check, so any non-empty term passes.
				// Example: with min "3" and max "12", an entry of "24" shows the maximum-term
				// toast.
				if (loanterm.equals("0"))// 若为期限区间
				{
					if (Double.parseDouble(loanTerm) < Integer.parseInt(loantermmin))
					{
						MyDirectToast.show(this, 3, "贷款期限不能小于最低贷款期限");
						return;
					}
					else if (Double.parseDouble(loanTerm) > Integer.parseInt(loantermmax))
					{
						MyDirectToast.show(this, 3, "贷款期限不能大于最高贷款期限");
						return;
					}
				}

				// bankcardno stays null until a card is chosen in SelectBankActivity.
				if (Utils.isEmpty(bankcardno))
				{
					MyDirectToast.show(this, 3, "请选择银行卡");
					return;
				}
				
				// The agreement checkbox row only becomes visible after a bank card is chosen.
				if(!cb_isagree.isChecked()){
					MyDirectToast.show(this, 3, "请同意相关协议");
					return;
				}

				// The sections are checked in screen order, so the toast names the first section
				// that is still incomplete.
				if (!selFlag1)
				{
					MyDirectToast.show(this, 3, "请跳转录入POS机资料");
					return;
				}

				if (!selFlag2)
				{
					MyDirectToast.show(this, 3, "请跳转录入商户信息");
					return;
				}

				if (!selFlag3)
				{
					MyDirectToast.show(this, 3, "请跳转录入申请人信息");
					return;
				}

				if (!selFlag4)
				{
					MyDirectToast.show(this, 3, "请跳转上传其他证件");
					return;
				}

				// Reached only when every check above has passed. The sub-form data is sent later,
				// from handlerMy.
				callSaveLoanApply();

				break;
			case R.id.btn_return:
				finish();
				break;
			case R.id.bank_st:

				Intent itCard = new Intent(PosApplyLoanActivity.this, SelectBankActivity.class);
				startActivityForResult(itCard, REQUESTCODE_CHOOSE_BANKCARD);
				break;
			case R.id.llt_left:
				finish();
				break;
			// Request codes 0 to 3 are passed to the four sub-forms, but onActivityResult tells
			// their replies apart by result code alone.
			case R.id.llt_pos_data:
				Intent intent = new Intent();
				intent.setClass(PosApplyLoanActivity.this, PosDataActivity.class);
				intent.putExtra("posBundle", posBundle);
				startActivityForResult(intent, 0);
				break;
			case R.id.llt_business_information:
				Intent intent2 = new Intent();
				intent2.setClass(PosApplyLoanActivity.this, BusinessInformationActivity.class);
				intent2.putExtra("posBundle", posBundle);
				startActivityForResult(intent2, 1);
				break;
			case R.id.llt_applier_information:
				Intent intent3 = new Intent();
				intent3.setClass(PosApplyLoanActivity.this, PosApplierActivity.class);
				intent3.putExtra("posBundle", posBundle);
				// Only the applier form also receives the product bundle.
				intent3.putExtra("bundle", bundle);
				startActivityForResult(intent3, 2);
				break;
			case R.id.llt_certificate_upload:
				Intent intent4 = new Intent();
				intent4.setClass(PosApplyLoanActivity.this, CertificateUploadActivity.class);
				intent4.putExtra("posBundle", posBundle);
				startActivityForResult(intent4, 3);
				break;
			default:
				break;
		}

		// Runs after every branch except the validation returns in btn_next.
		super.onClick(v);
	}
	/**
	 * Shared by both submission calls. Each call is given handlerMy to deliver its reply.
	 */
	InterfaceParam interfaceParam = new InterfaceParam();
	private String loanterm = "";//期限类型，"0"为期限区间
	/**
	 * Sends the product, amount, term and session identity. The repayment type, bank card and POS
	 * fields go in the second call, which needs the applyId from this call's reply.
	 */
	public void callSaveLoanApply() {
		// The loading dialog opened here is dismissed in the handler's handle_saveloanpossub
		// branch, or in handle_saveloanapply when the application is not saved.
		showLoadingDlg(ResultConstant.LOADING);
		interfaceParam.callSaveLoanApply(productId, affiliateBankId, loanMoney, loanTerm, "4", Session.custNo,
				Session.loginMobile, dataIDStr, productName, handlerMy);
	}
	
	/**
	 * Called only from handlerMy after applyId is set. Every POS field is read by key from
	 * posBundle, and Bundle.getString yields null for any key no sub-form stored.
	 */
	public void callSaveLoanPossub(){
		interfaceParam.callSaveLoanPossub(applyId, repaymentType, bankcardno, posBundle.getString("posCode"), posBundle.getString("authorPhoto"), 
				posBundle.getString("merchantName"), posBundle.getString("merchantOperation"), posBundle.getString("merchantBusinessLicense"), posBundle.getString("merchantShares"), 
				posBundle.getString("merchantApplyHave"), posBundle.getString("merchantAddress"), posBundle.getString("merchantLicensePhoto"), posBundle.getString("applyName"), 
				posBundle.getString("applyIdentityCard"), posBundle.getString("applySex"), posBundle.getString("applyJobYears"), posBundle.getString("applyMaritalStatus"), 
				posBundle.getString("applyHaveOperHouse"), posBundle.getString("applyHaveNooperHouse"), posBundle.getString("applyChildren"), posBundle.getString("applyMobilePhone"), 
				posBundle.getString("applyOfficeNumber"), posBundle.getString("applyAddress"), posBundle.getString("applyOperAddress"), posBundle.getString("applyOptAddressNumber"), 
				posBundle.getString("applyWechat"), posBundle.getString("applyQq"), posBundle.getString("applyEmail"), posBundle.getString("applyIdentityPhotoFront"), 
				posBundle.getString("applyIdentityPhotoCon"), posBundle.getString("spouseName"), posBundle.getString("spouseIdentityCard"), posBundle.getString("spouseMobilePhone"), 
				posBundle.getString("spouseWechat"), posBundle.getString("spouseQq"), posBundle.getString("spouseEmail"), posBundle.getString("spouseMarryPaperPhone"), 
				posBundle.getString("spouseIdentityPhotoFront"), posBundle.getString("spouseIdentityPhotoCon"), posBundle.getString("applyOriginalPhoto"), posBundle.getString("applyHouseCardPhoto"), 
				posBundle.getString("applyEducation"), handlerMy);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The result code alone identifies the finished section. Each branch stores the returned
		// bundle, shows the done marker, disables the row so it cannot be reopened, and sets that
		// section's flag.
		if (resultCode == 10)
		{
			posBundle = data.getBundleExtra("posBundle");
			tv_complete1.setVisibility(View.VISIBLE);
			llt_pos_data.setEnabled(false);
			tv_right1.setVisibility(View.GONE);
			selFlag1 = true;
		}
		else if (resultCode == 20)
		{
			posBundle = data.getBundleExtra("posBundle");
			tv_complete2.setVisibility(View.VISIBLE);
			llt_business_information.setEnabled(false);
			tv_right2.setVisibility(View.GONE);
			selFlag2 = true;
		}
		else if (resultCode == 30)
		{
			posBundle = data.getBundleExtra("posBundle");
			tv_complete3.setVisibility(View.VISIBLE);
			llt_applier_information.setEnabled(false);
			tv_right3.setVisibility(View.GONE);
			selFlag3 = true;
		}
		else if (resultCode == 40)
		{
			posBundle = data.getBundleExtra("posBundle");
			tv_complete4.setVisibility(View.VISIBLE);
			llt_certificate_upload.setEnabled(false);
			tv_right4.setVisibility(View.GONE);
			selFlag4 = true;
		}

		/**
		 * Activity跳转返回值 结果：绑定银行卡
		 */
		if (REQUESTCODE_CHOOSE_BANKCARD == requestCode && resultCode == RESULT_OK)
		{

			tv_loan_agreement.setVisibility(View.VISIBLE);
			ll_loan_agreement.setVisibility(View.VISIBLE);

			bankName = data.getStringExtra("bankName");
			bankcardno = data.getStringExtra("bankAcctNo");
			bankcode = data.getStringExtra("bankCode");
			bankbindAcctNo = data.getStringExtra("bankbindAcctNo");
			bankProvince = data.getStringExtra("bankProvince");
			bankCity = data.getStringExtra("bankCity");

			// Numbers of 19 or more characters are masked with arguments (4, 11) and shorter ones
			// with (4, 8). For example, a 19-digit card takes the first branch and a 16-digit card
			// takes the second.
			if (bankcardno.length() >= 19)
			{

				tv_bank_select.setText(bankName + "(" + StringUtil.formatStrAddEncry(bankcardno, 4, 11) + ")");
			}
			else
			{
				tv_bank_select.setText(bankName + "(" + StringUtil.formatStrAddEncry(bankcardno, 4, 8) + ")");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Handles replies from both calls, keyed by the message id, and chains the second call to the
	 * first.
	 */
	Handler handlerMy = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{

				// This is the last step, so the dialog is dismissed first. Result "0000" opens the
				// success screen with CLEAR_TOP and finishes this activity. Any other result, or a
				// parse error, shows a failure toast. An empty reply shows nothing.
				case R.id.handle_saveloanpossub:
					dmissLoadingDlg();
					if (!msg.obj.toString().equals(""))
					{

						try
						{
							JSONObject json = new JSONObject(msg.obj.toString());
							if (json.getString("result_no").equals("0000"))
							{
								Intent intent = new Intent();
								intent.putExtra("bundle", bundle);
								intent.setClass(PosApplyLoanActivity.this, PhoneSuccessActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								PosApplyLoanActivity.this.startActivity(intent);
								finish();
							}
							else
							{
								MyDirectToast.show(PosApplyLoanActivity.this, 3, "提交申请失败");
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
							MyDirectToast.show(PosApplyLoanActivity.this, 3, "提交申请失败");
						}
					}
					break;

				// On "0000" the dialog is left open because callSaveLoanPossub follows. Every
				// failure path, including an empty reply, dismisses it here.
				case R.id.handle_saveloanapply:
					if (!msg.obj.toString().equals(""))
					{

						try
						{
							JSONObject json = new JSONObject(msg.obj.toString());
							if (json.getString("result_no").equals("0000"))
							{
								applyId = json.getString("applyId");
								callSaveLoanPossub();
							}
							else
							{
								dmissLoadingDlg();
								MyDirectToast.show(PosApplyLoanActivity.this, 3, "提交申请失败");
							}
						}
						catch (Exception e)
						{
							dmissLoadingDlg();
							e.printStackTrace();
							MyDirectToast.show(PosApplyLoanActivity.this, 3, "提交申请失败");
						}
					}
					else
					{
						dmissLoadingDlg();
					}

					break;
				default:
					break;

			}
		}
	};

	/**
	 * Maps the two radio buttons to repayment types "1" and "2". Any other checked id leaves
	 * repaymentType unchanged.
	 */
	private class OnCheckedChangeListenerImp implements RadioGroup.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			if (checkedId == rg_repayment_q.getId())
			{
				repaymentType = "1";
			}
			else if (checkedId == rg_repayment_w.getId())
			{
				repaymentType = "2";
			}
		}
	}
}
