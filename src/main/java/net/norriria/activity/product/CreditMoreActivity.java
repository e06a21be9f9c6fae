/*
 * An Android screen that estimates how much the user can borrow, from one of three tabs: house
 * loan, car loan or monthly income. Tab clicks in onClick switch which input groups are visible
 * and reset the inputs. The confirm button calls caculate. It copies the chosen tab and inputs
 * into the type, amount, work and local fields, then posts a signed JSON request on a worker
 * thread. The worker stores the reply in productJSON and sends message 0 to mHandler. mHandler
 * closes the loading dialog and shows the figure on the UI thread.
 */
package net.norriria.activity.product;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norriria.support.verify.CertUtil;

import global.RuntimeConfig;
import global.SearchDao;

import java.util.ArrayList;
import java.util.List;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import net.norriria.utils.Utils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CreditMoreActivity extends BaseActivity {

	private String TAG = "CreditMoreActivity";

	/**
	 * 返回
	 */
	private LinearLayout llt_left;

	private Button btn_return;

	/**
	 * 标题
	 */
	private TextView tv_title;

	/**
	 * 房贷
	 */
	private TextView house_loans;

	/**
	 * 车贷
	 */
	private TextView car_loans;

	/**
	 * 月收入
	 */
	private TextView monthly_income;
	
		/**
		 * 每月能还款
		 */
		private LinearLayout llt_payments;
		/**
		 * 我可贷款
		 */
		private LinearLayout llt_myloan_money;
		/**
		 * 我可贷款2
		 */
		private TextView myloan_money;
		/**
		 * 月收入
		 */
		private LinearLayout llt_monthly_income;

	/**
	 * 自雇
	 */
	private TextView wage_earners;

	/**
	 * 工薪
	 */
	private TextView business_owners;

	/**
	 * 商业保险
	 */
	private TextView household_yes;

	/**
	 * 无保险
	 */
	private TextView household_no;

	/**
	 * 确定
	 */
	private TextView hb_btn_buy;
	/**
	 * 重新评估布局
	 */
	private RelativeLayout rlt_hp;

	/**
	 * 每月还款金额
	 */
	private EditText loan_month_money;
	/**
	 * 月收入金额
	 */
	private EditText earn_money;
	/**
	 * 贷款类型
	 */
	private String type;
	/**
	 * 工作状态
	 * 
	 */
	private String work;

	/**
	 * 社保
	 */
	private String local;
	/**
	 * 填写的金额
	 */
	private String amount = "0";
	
	private TextView tv_review;
	
	 /** post报文的数据 */
   private List<NameValuePair> params ;
   
   /**
    * Written by the worker thread in caculate and read by mHandler on the UI thread; it is reset
    * to null when the request throws.
    */
   private String productJSON = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myloan_more);
		
		initView();
		
		initValue();
	}

	private void initView() {
		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		llt_left.setOnClickListener(this);
		
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我能贷多少");


		house_loans = (TextView) findViewById(R.id.house_loans);
		house_loans.setOnClickListener(this);

		car_loans = (TextView) findViewById(R.id.car_loans);
		car_loans.setOnClickListener(this);

		monthly_income = (TextView) findViewById(R.id.monthly_income);
		monthly_income.setOnClickListener(this);
		
		// House loan is the default tab, so a first estimate sends type 1 with the monthly
		// repayment amount.
		house_loans.setSelected(true);
		llt_payments = (LinearLayout) findViewById(R.id.llt_payments);
		loan_month_money = (EditText) findViewById(R.id.loan_month_money);
		
		llt_myloan_money = (LinearLayout) findViewById(R.id.llt_myloan_money);
		
		llt_monthly_income = (LinearLayout) findViewById(R.id.llt_monthly_income);
		wage_earners = (TextView) findViewById(R.id.wage_earners);
		wage_earners.setOnClickListener(this);
		
		business_owners = (TextView) findViewById(R.id.business_owners);
		business_owners.setOnClickListener(this);
		
		household_yes = (TextView) findViewById(R.id.household_yes);
		household_yes.setOnClickListener(this);
		
		household_no = (TextView) findViewById(R.id.household_no);
		household_no.setOnClickListener(this);
		
		hb_btn_buy = (TextView) findViewById(R.id.hb_btn_buy);
		hb_btn_buy.setOnClickListener(this);
		
		
		rlt_hp = (RelativeLayout) findViewById(R.id.rlt_hp);
		rlt_hp.setOnClickListener(this);
		
		
		tv_review = (TextView) findViewById(R.id.tv_review);
		tv_review.setOnClickListener(this);
		
		earn_money = (EditText) findViewById(R.id.earn_money);
		
		myloan_money = (TextView) findViewById(R.id.myloan_money);
		
	}

	private void initValue() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return://返回
			finish();
			break;
		case R.id.llt_left://返回
			finish();
			break;	
		// Shows the result row and the re-evaluate layout, hides the confirm button and clears the
		// old figure. It then opens the loading dialog that handleMessage case 0 closes.
		case R.id.hb_btn_buy://开始评测
			llt_myloan_money.setVisibility(View.VISIBLE);
			rlt_hp.setVisibility(View.VISIBLE);
			hb_btn_buy.setVisibility(View.GONE);
			myloan_money.setText("");
			showLoadingDlg(getResources().getString(R.string.waig_dlg));
			caculate(); 
			break;	
		case R.id.house_loans://房贷
			llt_payments.setVisibility(View.VISIBLE);
			llt_myloan_money.setVisibility(View.GONE);
			llt_monthly_income.setVisibility(View.GONE);
			
			house_loans.setSelected(true);
			car_loans.setSelected(false);
			monthly_income.setSelected(false);
			
			rlt_hp.setVisibility(View.GONE);
			loan_month_money.setText("");
			hb_btn_buy.setVisibility(View.VISIBLE);
			
			earn_money.setText("");
			
			break;
		case R.id.car_loans://车贷
			llt_payments.setVisibility(View.VISIBLE);
			llt_myloan_money.setVisibility(View.GONE);
			llt_monthly_income.setVisibility(View.GONE);
			house_loans.setSelected(false);
			car_loans.setSelected(true);
			monthly_income.setSelected(false);
			
			rlt_hp.setVisibility(View.GONE);
			loan_month_money.setText("");
			hb_btn_buy.setVisibility(View.VISIBLE);
			earn_money.setText("");
			break;
		// Each visit to the income tab resets its sub-choices to business_owners and household_no,
		// so work is 2 and local is 0 unless the user taps the other option.
		case R.id.monthly_income://月收入
			llt_payments.setVisibility(View.GONE);
			llt_myloan_money.setVisibility(View.GONE);
			llt_monthly_income.setVisibility(View.VISIBLE);
			business_owners.setSelected(true);
			wage_earners.setSelected(false);
			house_loans.setSelected(false);
			car_loans.setSelected(false);
			monthly_income.setSelected(true);
			household_yes.setSelected(false);
			household_no.setSelected(true);
			
			rlt_hp.setVisibility(View.GONE);
			loan_month_money.setText("");
			hb_btn_buy.setVisibility(View.VISIBLE);
			earn_money.setText("");
			break;	
		// Each pair acts as a two-way choice; caculate reads only wage_earners and household_yes,
		// so the other button of each pair is the fallback value.
		case R.id.wage_earners://自雇
			business_owners.setSelected(false);
			wage_earners.setSelected(true);
			break;	
		case R.id.business_owners:
			business_owners.setSelected(true);
			wage_earners.setSelected(false);
			break;
		case R.id.household_yes:
			household_yes.setSelected(true);
			household_no.setSelected(false);
			break;	
		case R.id.household_no:
			household_yes.setSelected(false);
			household_no.setSelected(true);
			break;	
		// Hides the result and clears both inputs so a new estimate can start, keeping the current
		// tab.
		case R.id.tv_review:
			llt_myloan_money.setVisibility(View.GONE);
			loan_month_money.setText("");
			earn_money.setText("");
			hb_btn_buy.setVisibility(View.VISIBLE);
			break;	
		default:
			break;
	}
    // Runs after the local switch, so whatever BaseActivity does with the click comes after the
    // finish or visibility changes above.
    super.onClick(v);
	}
	
	/**
	 * Created while the activity is constructed, with no looper given, so it handles messages on
	 * the UI thread. msg.obj is ignored and the value is read from productJSON instead.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dmissLoadingDlg();
				// A reply of 12 is shown as 12万, while an empty or null reply, including the null
				// set on failure, shows 0元.
				if (Utils.IsNullOrEmpty(productJSON)) {
					myloan_money.setText( 0+"元");
				} else {
					myloan_money.setText( productJSON+"万");
				}
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * 查询可贷额度
	 */
	public void caculate() {
		// The tab clicks always leave exactly one tab selected, so this chain picks type 1 or 2
		// with the repayment field, or type 3 with the income field.
		if (house_loans.isSelected()) {
			type="1";
			amount=loan_month_money.getText().toString();
		} else if (car_loans.isSelected()) {
			type="2";
			amount=loan_month_money.getText().toString();
		} else if (monthly_income.isSelected()) {
			type="3";
			amount=earn_money.getText().toString();
			// work and local are assigned only here. For types 1 and 2 they keep the last
			// income-tab values, or are null before any income estimate, which the JSON
			// concatenation writes as the text null.
			if (wage_earners.isSelected()) {
				work = "1";//自雇
			} else {
				work = "2";//工薪
			}
			if (household_yes.isSelected()) {
				local = "1";
			} else {
				local = "0";
			}
		}
		
		// The network call runs off the UI thread. The type, amount, work and local fields are
		// read when run executes, not when caculate returns.
		new Thread() {
			@Override
			public void run() {
				String Url = RuntimeConfig.getMybankGatewayUrl() + "query/queryLoanLimit";
				try {
					// 转义用户输入，避免破坏JSON结构
					String safeAmount = amount == null ? null
							: amount.replace("\\", "\\\\").replace("\"", "\\\"");
					String jsonStr = "{\"type\":\"" + type	+ "\",\"amount\":\"" + safeAmount
							+ "\",\"work\":\"" + work + "\",\"local\":\"" + local + "\"}";
					 params = new ArrayList<NameValuePair>();
					 params.add(new BasicNameValuePair("jsonStr", jsonStr));
					 // The signature is computed over the exact jsonStr that is sent, so the two
					 // values must stay identical.
					 params.add(new BasicNameValuePair("signStr",CertUtil.SignMsg(jsonStr)));
					 params.add(new BasicNameValuePair("equipment", Utils.getEquipmentParams()));
					 Log.v(TAG + "|Url=============",Url); 
					 Log.v(TAG + "|params=================",params.toString());
					 productJSON = SearchDao.getSearchPorductList(Url,params);
					 Log.v(TAG + "|params=================", String.valueOf(productJSON));
					 // Success and failure both post message 0, so the loading dialog is dismissed
					 // either way.
					 mHandler.obtainMessage(0, productJSON).sendToTarget();
				} catch (Exception e) {
					Log.e(TAG, "queryLoanLimit failed", e);
					productJSON = null;
					mHandler.obtainMessage(0, productJSON).sendToTarget();
				}
			}
		}.start();
		
		
	}
	
	
}
