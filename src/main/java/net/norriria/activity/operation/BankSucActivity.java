/*
 * Shows the purchase-success screen and the customer's manager contact. onCreate picks one of two
 * layouts by product type, so which views get bound differs per type. initValue fills them from
 * the "bundle" extra, then callQueryManager requests the manager's details, and handlerMy writes
 * them into the contact fields when the reply arrives. For product type 103 the phone, QQ and
 * WeChat rows become clickable to dial or copy.
 */
package net.norriria.activity.operation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import global.Session;

import java.util.GregorianCalendar;

import net.norriria.activity.R;
import net.norriria.activity.home.MainActivity;
import net.norriria.base.BaseActivity;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.Constant;
import net.norriria.utils.ResultConstant;
import net.norriria.view.MyDirectToast;

import org.json.JSONObject;

/**
 * @describe:购买成功后页面
 */
public class BankSucActivity extends BaseActivity {
	private Button bank_bc;
	private LinearLayout llt_addPhone, llt_addQQ, llt_addWx;
	private TextView finance_name, tv_bankbug_com, bank_money, tv_title;
	private Button btn_return;
	private TextView tv_cust_name, tv_cust_phone, tv_cust_qq, tv_cust_weixin;
	private Bundle bundle;
	private String producttype;
	private GregorianCalendar gc = new GregorianCalendar();

	InterfaceParam interfaceParam = new InterfaceParam();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		bundle = getIntent().getBundleExtra("bundle");
		producttype=bundle.getString("producttype");
		
		// Type 103 never looks up tv_bankbug_com or bank_money, so they stay null for it, and
		// initValue touches them only in the other branch.
		if(Constant.PRODUCT_TYPE_103.equals(producttype)){
			setContentView(R.layout.installment_result_buy);
			finance_name = (TextView) findViewById(R.id.finance_name);
		}else{
			setContentView(R.layout.bankbuy_comfired);
			finance_name = (TextView) findViewById(R.id.finance_name);
			tv_bankbug_com = (TextView) findViewById(R.id.tv_bankbug_com);
			bank_money = (TextView) findViewById(R.id.bank_money);
		}
		
		// These views are looked up in whichever layout was chosen, so both layouts need bank_bc,
		// btn_return and tv_title.
		bank_bc = (Button) findViewById(R.id.bank_bc);
		bank_bc.setOnClickListener(this);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("购买成功");
		
		// initValue must come first, because it binds the contact TextViews that handlerMy writes
		// into once the manager query answers.
		initValue();
		callQueryManager();
	}

	public void callQueryManager() {
		showLoadingDlg(ResultConstant.LOADING);
		String userType = "1";
		interfaceParam.callQueryManager(Session.directbankMybankBankid,
				userType, handlerMy);
	}

	/**
	 * Built on the UI thread, so replies are handled there and may set view text directly.
	 */
	Handler handlerMy = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.handle_querymanager:// 查询客户经理
				dmissLoadingDlg();
				// An empty reply is skipped after the loading dialog closes, and the contact
				// fields keep their layout text.
				if (!msg.obj.toString().equals("")) {
					try {
						JSONObject object = new JSONObject(msg.obj.toString());
						// Only result_no "0000" fills the fields. A missing key throws
						// JSONException, which is printed, and any fields not yet set stay
						// unchanged.
						if (object.getString("result_no").equals("0000")) {
							tv_cust_name.setText(object.getString("clerkName"));
							tv_cust_phone
									.setText(object.getString("userPhone"));
							tv_cust_qq.setText(object.getString("clerkQq"));
							tv_cust_weixin.setText(object.getString("clerkWx"));
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.bank_bc:// 返回首页
			Intent intent = new Intent(BankSucActivity.this, MainActivity.class);
			intent.putExtra("selectIndex", 1);
			// CLEAR_TOP brings back an existing MainActivity in the task and closes the screens
			// above it; selectIndex 1 is passed along for it to read.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();

			break;
		case R.id.btn_return:// 返回
			finish();
			break;
		case R.id.llt_addPhone:// 电话
			// ACTION_CALL dials straight away and needs the CALL_PHONE permission. The number is
			// whatever tv_cust_phone shows, which is still layout text if the manager query did
			// not succeed.
			Intent intent1 = new Intent("android.intent.action.CALL",
					Uri.parse("tel:" + tv_cust_phone.getText().toString()));
			startActivity(intent1);
			break;
		case R.id.llt_addQQ:// qq
			copy(tv_cust_qq.getText().toString(), this);
			MyDirectToast.show(this, 2,
					getResources().getString(R.string.txt_copy));
			break;
		case R.id.llt_addWx:// 微信
			copy(tv_cust_weixin.getText().toString(), this);
			MyDirectToast.show(this, 2,
					getResources().getString(R.string.txt_copy));
			break;
		}
	}

	private void initValue() {
		tv_cust_name = (TextView)findViewById(R.id.tv_cust_name);
		tv_cust_phone = (TextView)findViewById(R.id.tv_cust_phone);
		tv_cust_qq = (TextView)findViewById(R.id.tv_cust_qq);
		tv_cust_weixin = (TextView)findViewById(R.id.tv_cust_weixin);
		// The product name key differs by type: "productname" for ordinary products and
		// "productName" for type 103.
		if(!Constant.PRODUCT_TYPE_103.equals(producttype)){
			finance_name.setText(bundle.getString("productname"));
			bank_money.setText(bundle.getString("buymoney"));
			tv_bankbug_com.setText(bundle.getString("timeday"));
		}else{
			
			// The contact rows get click listeners only here, so the phone, QQ and WeChat cases in
			// onClick fire only for type 103.
			llt_addPhone = (LinearLayout)findViewById(R.id.llt_addPhone);
			llt_addQQ = (LinearLayout)findViewById(R.id.llt_addQQ);
			llt_addWx=(LinearLayout)findViewById(R.id.llt_addWx);
			
			llt_addPhone.setOnClickListener(this);
			llt_addQQ.setOnClickListener(this);
			llt_addWx.setOnClickListener(this);
			finance_name.setText(bundle.getString("productName"));
		}
	}
}
