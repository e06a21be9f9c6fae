/*
 * Shows the submitted-successfully screen for an installment purchase and fills in the assigned
 * agent's contact details from a server query. onCreate reads the "bundle" extra, binds the views,
 * wires the listeners and then starts the agent query, whose JSON reply arrives on handlerMy.
 * Clicks finish the screen, call the agent, copy the QQ or WeChat text, or jump to the debt list
 * and clear all tracked activities.
 */
package net.norriria.activity.installment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.norriria.activity.R;
import net.norriria.activity.loan.camera.ActivityManager;
import net.norriria.activity.mine.fragment.MyDebtFragmentActivity;
import net.norriria.base.BaseActivity;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.ResultConstant;
import net.norriria.view.MyDirectToast;

import org.json.JSONObject;

/**
 *  提交申请后，后台审核界面（分期购）
 */
@SuppressLint("NewApi")
public class InstallmentAuditActivity extends BaseActivity {

	/**
	 * Key this screen is registered under with ActivityManager, so removeAllActivity also closes
	 * it.
	 */
	private String TAG = "InstallmentAuditActivity";
	private Bundle bundle = null;
	private InterfaceParam interfaceParam = new InterfaceParam();
	
	//控件
	private TextView tv_title;
	private LinearLayout btn_next2;
	private Button btn_return; 	//返回按钮
	private LinearLayout llt_left;	//返回按钮布局
	
	private TextView tv_productname;
	private TextView tv_cust_name;
	private TextView tv_cust_phone;
	private TextView tv_cust_qq;
	private TextView tv_cust_weixin;
	private LinearLayout llt_addPhone;
	private LinearLayout llt_addQQ;
	private LinearLayout llt_addWx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.installment_success);
		ActivityManager.addActivity(this, TAG);
		// The launching intent must carry a "bundle" extra holding "productname" and
		// "affiliate_bank". initValue and callQueryManager dereference it without a null check.
		bundle = getIntent().getBundleExtra("bundle");
		initView();
		// Must follow initView, because it uses the views initView looks up.
		initValue();
		
		//调用经纪人信息接口
        callQueryManager();
	}
	
	/**
	 * 控件初始化
	 */
	private void initView(){
		tv_title = ((TextView) findViewById(R.id.tv_title));
		tv_title.setText("提交成功");
		btn_return = ((Button)findViewById(R.id.btn_return));
		
		llt_left = ((LinearLayout)findViewById(R.id.llt_left));
		
		tv_productname = ((TextView)findViewById(R.id.tv_productname));
		
		tv_cust_name = ((TextView)findViewById(R.id.tv_cust_name));
		tv_cust_phone = ((TextView)findViewById(R.id.tv_cust_phone));
		tv_cust_qq = ((TextView)findViewById(R.id.tv_cust_qq));
		tv_cust_weixin = ((TextView)findViewById(R.id.tv_cust_weixin));
		
		llt_addPhone = ((LinearLayout)findViewById(R.id.llt_addPhone));
		llt_addQQ = ((LinearLayout)findViewById(R.id.llt_addQQ));
		llt_addWx = ((LinearLayout)findViewById(R.id.llt_addWx));
		
		btn_next2 = ((LinearLayout)findViewById(R.id.btn_next2));
		btn_next2.setOnClickListener(this);
	}

	private void initValue() {
		tv_productname.setText(bundle.getString("productname"));
		btn_return.setOnClickListener(this);
		llt_left.setOnClickListener(this);
		llt_addPhone.setOnClickListener(this);
		llt_addQQ.setOnClickListener(this);
		llt_addWx.setOnClickListener(this);
	}
	
	/**
	 * 经纪人信息查询
	 */
	public void callQueryManager() {
		showLoadingDlg(ResultConstant.LOADING);
		// The user type is fixed at "1" for this query.
		String userType = "1";
		interfaceParam.callQueryManager(bundle.getString("affiliate_bank"), userType, handlerMy);
	}
	
	Handler handlerMy = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case R.id.handle_querymanager:
					dmissLoadingDlg();
					//解析成功后的数据
					if (!msg.obj.toString().equals("")) {
						try {
							JSONObject mJsonObject = new JSONObject(msg.obj.toString());
							//请求服务器成功的业务结果返回
							if (mJsonObject.getString("result_no").equals("0000")) {
								tv_cust_name.setText(mJsonObject.getString("clerkName"));
								tv_cust_phone.setText(mJsonObject.getString("userPhone"));
								tv_cust_qq.setText(mJsonObject.getString("clerkQq"));
								tv_cust_weixin.setText(mJsonObject.getString("clerkWx"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					break;
				}
			}
		};

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.llt_left:
			finish();
			break;
		case R.id.llt_addPhone:  //拨打电话
			// ACTION_CALL dials straight away and needs the CALL_PHONE permission. The number is
			// whatever tv_cust_phone holds, which is the layout text if the query has not returned
			// yet.
			Intent i = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + tv_cust_phone.getText().toString()));
			startActivity(i);
			break;
		case R.id.llt_addQQ:
			// Copies the shown text with the inherited copy helper, then shows a toast.
			copy(tv_cust_qq.getText().toString(), this);
			MyDirectToast.show(InstallmentAuditActivity.this,2,getResources().getString(R.string.txt_copy));
			break;
		case R.id.llt_addWx:
			copy(tv_cust_weixin.getText().toString(), this);
			MyDirectToast.show(InstallmentAuditActivity.this,2,getResources().getString(R.string.txt_copy));
			break;
		case R.id.btn_next2:  //我的申请
			// Opens the debt list on tab index 1 with CLEAR_TOP, then closes every activity
			// registered with ActivityManager.
			Intent intent = new Intent(InstallmentAuditActivity.this, MyDebtFragmentActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("selectIndex", 1);
			startActivity(intent);
			//关闭所有的Activity 
			ActivityManager.removeAllActivity();
			break;
		}
		
		// The base class sees the click only after the local switch, including after finish() was
		// called.
		super.onClick(v);
	}
}
