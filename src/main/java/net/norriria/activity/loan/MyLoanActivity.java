/*
 * Runs a three-step loan application for one product whose bounds, IDs and term options come from
 * the launching Intent's "bundle" extra. The counter xy holds the step: btn_next checks amount and
 * term at step one, then reveals and checks only the credit sections whose IDs appear in both
 * dataIDStr and sbMaterialIDs, then fills a confirmation page. Confirming the last step packs the
 * credit inputs into sbLoanIDs and calls callSaveLoanApply, whose reply reaches handlerMy and
 * switches to the success page. handlerMy also receives the term picked in WheelViewDialog,
 * onActivityResult receives the chosen business circle, and two worker threads load ID-card images
 * one after the other through imgHandler.
 */
package net.norriria.activity.loan;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import global.Session;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.norriria.activity.R;
import net.norriria.activity.loan.camera.ActivityManager;
import net.norriria.activity.mine.fragment.MyDebtFragmentActivity;
import net.norriria.base.BaseActivity;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.ResultConstant;
import net.norriria.utils.StringUtil;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;
import net.norriria.view.WheelViewDialog;

import org.json.JSONObject;

/**
 * Acts as the click listener for its own views and for the views inside both dialogs it builds, so
 * every clickable id routes through the single onClick switch.
 */
public class MyLoanActivity extends BaseActivity{
	private EditText loan_money;// 输入贷款金额
	private EditText loan_agelimit;// 输入贷款期限
	private LinearLayout loan_limit;// 选择贷款期限
	private ImageView img_myloan_bottom;// 下一步流程图
	private TextView tv_yue;// 日期
	private TextView tv_title;// 头部标题
	private LinearLayout llt_left;// 头部左侧返回按钮
	private Button btn_next;// 下一步按钮
	/**
	 * Shown only on the success page, where it replaces btn_next.
	 */
	private LinearLayout btn_next2;
	// 基本信息，授权信息，审核信息
	private LinearLayout[] xy_credit = new LinearLayout[6];
	/**
	 * Index k of xy_credit, img_credit, llt_credit and lxy_credit belongs to the same credit item,
	 * in the order house loan, car loan, provident fund, policy, car-damage insurance, business
	 * circle; an ID n from splitID addresses index n-1.
	 */
	private ImageView[] img_credit = new ImageView[6];
	private LinearLayout[] llt_credit = new LinearLayout[6];
	private LinearLayout[] lxy_credit = new LinearLayout[6];
	/**
	 * light_four holds the four connector bars and img_three the three step icons of the progress
	 * header; each step lights its own bars and icon.
	 */
	private TextView[] light_four = new TextView[4];
	private ImageView[] img_three = new ImageView[3];
	private LinearLayout select_life_surance;// 保单选择框
	private TextView tv_life_surance; //确认页面保单

	/**
	 * Filled only by verifyDialog2; the visibility of each surance_picture entry is the tick state
	 * read when the policy dialog is confirmed.
	 */
	private LinearLayout llt_surance[] = new LinearLayout[3];
	private TextView surance_picture[] = new TextView[3];
	/**
	 * surance holds the ticked names joined by commas for display, while suranceIDs holds their
	 * zero-based indexes joined by "$", so ticking the first and third gives "0$2".
	 */
	private String surance = "";
	private String[] surance_array = { "平安保险", "中国人寿", "新华保险" };
	private String suranceIDs = "";

	/**
	 * Current step, from 1 to 3; each btn_next click runs the branch for this value and, if its
	 * checks pass, moves it on.
	 */
	private int xy = 1;
	private LinearLayout llt_sxbd;
	private LinearLayout llt_money;
	private LinearLayout llt_material;
	private LinearLayout llt_success; //信息确认成功页面
	private TextView finance_name;
	private LinearLayout llt_csx_money; //是否存在车损险，保险额度
	
	private LinearLayout llt_fdyg_money; //房贷月供，已还月数
	private LinearLayout llt_cdyg_money; //车贷月供，已还月数
	private LinearLayout llt_ygjj_money; //公积金缴纳金额，打卡工资金额
	private LinearLayout llt_sq;//所属商圈

	private TextView tv_basic;
	private TextView tv_authorization;
	private TextView tv_audit;

	private EditText et_fd_money;// 房贷月供输入框
	private EditText et_fd_month;// 房贷已还月数输入框
	private EditText et_cd_money;// 车贷输入框
	private EditText et_cd_month;// 车贷已还月数
	private EditText et_gjj_money;// 公积金缴纳输入框
	private EditText et_gz_money;// 公积金打卡工资输入框
	private EditText et_bd_money;// 保单输入框
	private EditText et_cx_money;// 车损险输入框

	private LinearLayout myloan_confired;
	private TextView tv_cm_money;// 确认贷款金额
	private TextView tv_cm_qixian;// 确认贷款期限
	private TextView tv_cm_name;// 用户客户名称
	private TextView tv_cm_idcard;// 用户身份证号码
	private ImageView idcard_picture;
	private ImageView idcard_picture2;
	private TextView tv_fdyg_money;
	private TextView tv_fdys_term;// 房贷已还月数
	private TextView tv_cdyg_money;// 车贷月供
	private TextView tv_cdys_term;// 车贷已还月数
	private TextView tv_ygjj_money;// 公积金缴纳金额
	private TextView tv_dkgz_money;// 打卡工资
	private TextView tv_sxbd;// 商业保单
	private TextView tv_jnbf_money;// 年缴交保费
	private TextView tv_csx_money;// 车损险保额
	private TextView tv_sq;//所属商圈

	private Dialog mydialog;
	private Dialog mydialog2;
	private TextView apply_false;
	private TextView apply_true;
	private TextView sf_dialog;
	private TextView st_dialog;
	private TextView dialog_false;
	private LinearLayout business_circle_to;
	
	private ListView myloan_listView;

	private Bundle bundle;
	private String loanterm = "";
	
	private InterfaceParam interfaceParam = new InterfaceParam();

	private String dataIDStr = ""; // 放款时限阶段
	private String sbMaterialIDs = ""; // 提交材料不动产权阶段
	private String loantermmin;// 贷款最小期限
	private String loantermmax;// 贷款最大期限
	
	private String loanMoney;//贷款金额
	private String affiliateBankId="";//银行ID
	private String loanTerm;//贷款期限
	private String productId;//产品ID
	private String productName="";//产品名称
	private double loanminimumamount;// 产品最低金额
	private double loanmaxamount; // 产品最高金额
	/**
	 * Term options keyed and valued by the same text, built by getData and handed to
	 * WheelViewDialog.
	 */
	private LinkedHashMap<String, String> oneWheelMap;
	private TextView et_business_circle;//选择所属商圈
	/**
	 * Groups are joined by "#" and each group is its ID followed by its values joined by ","; a
	 * house loan of 5000 with 12 months paid plus area code A1 gives "1,5000,12#6,A1".
	 */
	private StringBuffer sbLoanIDs = new StringBuffer();//申请接口传贷款项，1.房贷 2.车贷3.公积金4.商业保单5.车损险6.所属商圈
	private String area_name,area_code;
	/**
	 * Comma-joined IDs shared by both bundle lists, built by splitDot; splitID is its split form
	 * and is empty when nothing matched.
	 */
	private String finallyID ="";
	private String[] splitID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate and setContentView must come first, since the view lookups in initView
		// need the inflated layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myloan);
		// Read before initValue and getData, which take all product data from this bundle.
		bundle = getIntent().getBundleExtra("bundle");
		// Registers the activity under a name so that removeAllActivity from the success page can
		// close it with the rest.
		ActivityManager.addActivity(this, "MyLoanActivity");
		// initView must run before initListener and initValue, because both use the view fields it
		// fills.
		initView();
		initListener();
		initValue();
		// Starts only the first image fetch; the second is started from imgHandler once the first
		// reply arrives.
		showCertNoImg();
	}

	private void initView() {
		loan_money = (EditText) findViewById(R.id.loan_money);
		loan_agelimit = (EditText) findViewById(R.id.loan_agelimit);
		loan_limit = (LinearLayout) findViewById(R.id.loan_limit);
		img_myloan_bottom = (ImageView) findViewById(R.id.img_myloan_bottom);
		tv_yue = (TextView) findViewById(R.id.tv_yue);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("申请贷款");
		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		btn_next2 = (LinearLayout) findViewById(R.id.btn_next2);
		btn_next2.setOnClickListener(this);
		xy_credit[0] = (LinearLayout) findViewById(R.id.xy_house_loans);
		xy_credit[1] = (LinearLayout) findViewById(R.id.xy_car_loans);
		xy_credit[2] = (LinearLayout) findViewById(R.id.xy_accumulation_fund);
		xy_credit[3] = (LinearLayout) findViewById(R.id.xy_life_surance);
		xy_credit[4] = (LinearLayout) findViewById(R.id.xy_insurance);
		xy_credit[5] = (LinearLayout) findViewById(R.id.xy_business_circle); //所属商圈标题
		lxy_credit[0] = (LinearLayout) findViewById(R.id.lxy_house_loans);
		lxy_credit[1] = (LinearLayout) findViewById(R.id.lxy_car_loans);
		lxy_credit[2] = (LinearLayout) findViewById(R.id.lxy_accumulation_fund);
		lxy_credit[3] = (LinearLayout) findViewById(R.id.lxy_life_surance);
		lxy_credit[4] = (LinearLayout) findViewById(R.id.lxy_insurance);
		lxy_credit[5] = (LinearLayout) findViewById(R.id.lxy_business_circle); //所属商圈布局
		llt_credit[0] = (LinearLayout) findViewById(R.id.llt_house_loans);
		llt_credit[1] = (LinearLayout) findViewById(R.id.llt_car_loans);
		llt_credit[2] = (LinearLayout) findViewById(R.id.llt_accumulation_fund);
		llt_credit[3] = (LinearLayout) findViewById(R.id.llt_life_surance);
		llt_credit[4] = (LinearLayout) findViewById(R.id.llt_insurance);
		llt_credit[5] = (LinearLayout) findViewById(R.id.llt_business_circle); //所属商圈页面
		img_credit[0] = (ImageView) findViewById(R.id.img_house_loans);
		img_credit[1] = (ImageView) findViewById(R.id.img_car_loans);
		img_credit[2] = (ImageView) findViewById(R.id.img_accumulation_fund);
		img_credit[3] = (ImageView) findViewById(R.id.img_life_surance);
		img_credit[4] = (ImageView) findViewById(R.id.img_insurance);
		img_credit[5] = (ImageView) findViewById(R.id.img_business_circle);
		light_four[0] = (TextView) findViewById(R.id.basic_right);
		light_four[1] = (TextView) findViewById(R.id.authorization_left);
		light_four[2] = (TextView) findViewById(R.id.authorization_right);
		light_four[3] = (TextView) findViewById(R.id.audit_left);
		business_circle_to = (LinearLayout) findViewById(R.id.business_circle_to); //选择所属商圈入口
		et_business_circle = (TextView) findViewById(R.id.et_business_circle); //所选商圈名称
		select_life_surance = (LinearLayout) findViewById(R.id.select_life_surance); //选择保单
		tv_life_surance=(TextView) findViewById(R.id.tv_life_surance); //选择保单
		llt_money = (LinearLayout) findViewById(R.id.llt_money);
		llt_material = (LinearLayout) findViewById(R.id.llt_material);
		llt_success = (LinearLayout) findViewById(R.id.llt_success);
		tv_basic = (TextView) findViewById(R.id.tv_basic);
		tv_authorization = (TextView) findViewById(R.id.tv_authorization);
		tv_audit = (TextView) findViewById(R.id.tv_audit);
		img_three[0] = (ImageView) findViewById(R.id.img_basic);
		img_three[1] = (ImageView) findViewById(R.id.img_authorization);
		img_three[2] = (ImageView) findViewById(R.id.img_audit);
		finance_name = (TextView) findViewById(R.id.finance_name); // 贷款产品名称
		et_fd_money = (EditText) findViewById(R.id.et_fd_money); // 房贷月供
		et_fd_month = (EditText) findViewById(R.id.et_fd_month); // 房贷已还月数
		et_cd_money = (EditText) findViewById(R.id.et_cd_money); // 车贷
		et_cd_month = (EditText) findViewById(R.id.et_cd_month); // 车贷已还月数
		et_gjj_money = (EditText) findViewById(R.id.et_gjj_money);// 公积金缴纳
		et_gz_money = (EditText) findViewById(R.id.et_gz_money); // 公积金打卡工资
		et_bd_money = (EditText) findViewById(R.id.et_bd_money); // 商业保单
		et_cx_money = (EditText) findViewById(R.id.et_cx_money); // 车损险

		myloan_confired = (LinearLayout) findViewById(R.id.myloan_confired);
		tv_cm_money = (TextView) findViewById(R.id.tv_cm_money);
		tv_cm_qixian = (TextView) findViewById(R.id.tv_cm_qixian);
		tv_cm_name = (TextView) findViewById(R.id.tv_cm_name);
		tv_cm_idcard = (TextView) findViewById(R.id.tv_cm_idcard);
		idcard_picture = (ImageView) findViewById(R.id.idcard_picture);
		idcard_picture2= (ImageView) findViewById(R.id.idcard_picture2);
		tv_fdyg_money = (TextView) findViewById(R.id.tv_fdyg_money);
		tv_fdys_term = (TextView) findViewById(R.id.tv_fdys_term);
		tv_cdyg_money = (TextView) findViewById(R.id.tv_cdyg_money);
		tv_cdys_term = (TextView) findViewById(R.id.tv_cdys_term);
		tv_ygjj_money = (TextView) findViewById(R.id.tv_ygjj_money);
		tv_dkgz_money = (TextView) findViewById(R.id.tv_dkgz_money);
		tv_sxbd = (TextView) findViewById(R.id.tv_sxbd);
		tv_jnbf_money = (TextView) findViewById(R.id.tv_jnbf_money);
		tv_csx_money = (TextView) findViewById(R.id.tv_csx_money);
		tv_sq = (TextView) findViewById(R.id.tv_sq);
		llt_fdyg_money = (LinearLayout) findViewById(R.id.llt_fdyg_money);
		llt_cdyg_money = (LinearLayout) findViewById(R.id.llt_cdyg_money);
		llt_ygjj_money = (LinearLayout) findViewById(R.id.llt_ygjj_money);
		llt_sxbd = (LinearLayout) findViewById(R.id.llt_sxbd);
		llt_csx_money = (LinearLayout) findViewById(R.id.llt_csx_money); //车损险额度整个页面
		llt_sq = (LinearLayout) findViewById(R.id.llt_sq); //所属商圈整个页面
	}

	private void initListener() {
		llt_left.setOnClickListener(this);
		// Only the six header rows get listeners; the bodies in llt_credit open and close through
		// those headers.
		for (int i = 0; i < 6; i++) {
			xy_credit[i].setOnClickListener(this);
		}
		business_circle_to.setOnClickListener(this);
		select_life_surance.setOnClickListener(this);
	}

	@SuppressWarnings("static-access")
	private void initValue() {
		// Greys all four connector bars first so that only the ones lit afterwards show progress.
		for (int i = 0; i < light_four.length; i++) {
			light_four[i].setBackgroundColor(getResources().getColor(
					R.color.color_D7D7D7));// R.color.color_D7D7D7
		}
		// Both bounds must be numeric strings in the bundle, since Double.parseDouble is applied
		// directly.
		loanminimumamount = Double.parseDouble(bundle.getString("loanminimumamount"));				// 产品最低金额
		loanmaxamount = Double.parseDouble(bundle.getString("loanmaxamount"));           			// 产品最高金额
		// The doubles are concatenated, so bounds of 1 and 50 show the hint "1.0-50.0".
		loan_money.setHint(loanminimumamount + "-" + loanmaxamount);									// 贷款金额
		productId=bundle.getString("productId");
		productName=bundle.getString("productName");
		affiliateBankId=bundle.getString("bankId");
		// dataIDStr falls back to "" when absent, but sbMaterialIDs has no default and is split in
		// splitDot, so the bundle must carry it.
		dataIDStr = bundle.getString("dataIDStr", "");               			// 放款时限阶段
		sbMaterialIDs = bundle.getString("sbMaterialIDs");       			// 提交材料不动产权阶段
		loanterm=bundle.getString("loanterm");
		img_myloan_bottom.setBackgroundResource(R.drawable.myloan_one);
		// loanterm "0" lets the user type a term between loantermmin and loantermmax; "1" makes
		// the field non-focusable and opens the wheel dialog on click; any other value takes
		// neither branch.
		if(loanterm.equals("0")){
			loan_agelimit.setFocusable(true);
			loantermmin = bundle.getString("loantermmin");           			// 贷款最小期限
			loantermmax = bundle.getString("loantermmax");           			// 贷款最大期限
			loan_agelimit.setHint(loantermmin + "-" + loantermmax);				// 贷款期限 
		}else if(loanterm.equals("1")){
			loan_agelimit.setFocusable(false);
			loan_agelimit.setOnClickListener(this);
		}
		System.out.println(dataIDStr+"--------aaa--------"+sbMaterialIDs);
		// splitDot appends to finallyID, which starts empty, so it has to run exactly once per
		// activity.
		splitDot(dataIDStr, sbMaterialIDs);
		// The emptiness check matters because splitting "" yields one empty element, which would
		// later fail Integer.parseInt.
		splitID = Utils.isEmpty(finallyID) ? new String[0] : finallyID.split(",");
		img_three[0].setSelected(true);
		light_four[0].setBackgroundColor(getResources().getColor(
				R.color.top_color));
		tv_basic.setSelected(true);
		finance_name.setText(getIntent().getBundleExtra("bundle").getString("productName"));
		// oneWheelMap must exist before the term field can open the wheel dialog.
		getData();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.llt_left:
			finish();
			break;
		case R.id.btn_next://立即申请
			// The amount is read again on every click; the term is read from the field only in
			// free-entry mode, otherwise it keeps the value handlerMy stored from the wheel pick.
			loanMoney=loan_money.getText().toString();
			if(loanterm.equals("0")){
				loanTerm=loan_agelimit.getText().toString();
			}
			if (xy == 1) { // 根据情况选择提交
				if(Utils.IsNullOrEmpty(loanMoney)){
					MyDirectToast.show(MyLoanActivity.this, 3, "请输入贷款金额");
					return;
				}else{
					// The amount is parsed as a number and compared with the double product
					// bounds. Checks run in order, and the first failure shows a toast and stays
					// on this page.
					if (Double.parseDouble(loanMoney) < loanminimumamount) {
						MyDirectToast.show(MyLoanActivity.this, 3, "贷款金额不能小于最低贷款额度");
						return;
					}else if(Double.parseDouble(loanMoney) > loanmaxamount){
						MyDirectToast.show(MyLoanActivity.this, 3, "贷款金额不能大于最高贷款额度");
						return;
					}else if(Utils.IsNullOrEmpty(loanTerm)){
						MyDirectToast.show(MyLoanActivity.this, 3, "请选择贷款期限");
						return;
					}else if(loanterm.equals("0")){
						// The typed term is parsed as a double and compared with integer bounds,
						// so with bounds "6" and "36" an entry of 40 is rejected as above the
						// maximum.
						if(Double.parseDouble(loanTerm)< Integer.parseInt(loantermmin)){
							MyDirectToast.show(MyLoanActivity.this, 3, "贷款期限不能小于最低贷款期限");
						    return;
						}else if(Double.parseDouble(loanTerm) > Integer.parseInt(loantermmax)){
							MyDirectToast.show(MyLoanActivity.this, 3, "贷款期限不能大于最高贷款期限");
							return;
						}
					}
			    }
				// Step one passed: swap the amount page for the materials page and move the
				// progress header to step two.
				llt_money.setVisibility(View.GONE);
				llt_material.setVisibility(View.VISIBLE);
				llt_success.setVisibility(View.GONE); 
				myloan_confired.setVisibility(View.GONE);
				// Each ID must lie between 1 and 6 because it indexes lxy_credit as ID minus one;
				// ID "3" reveals the provident fund section.
				for(int i=0;i<splitID.length;i++){
					lxy_credit[Integer.parseInt(splitID[i])-1].setVisibility(View.VISIBLE);
				}
				img_three[1].setSelected(true);
				light_four[1].setBackgroundColor(getResources().getColor(
						R.color.top_color));
				light_four[2].setBackgroundColor(getResources().getColor(
						R.color.top_color));
				tv_authorization.setSelected(true);
				xy = 2;
				img_myloan_bottom.setBackgroundResource(R.drawable.myloan_two);
				btn_next.setText("信息确认");
			} else if (xy == 2) {
				// Used only as a set, so membership tests below are direct lookups whatever the
				// order of splitID.
				Map<String,String> splitIDMap = new HashMap<String,String>();
				for(int i=0;i<splitID.length;i++){
					splitIDMap.put(splitID[i], splitID[i]);
				}
				// Each section sets its confirmation row's visibility before checking its inputs,
				// so a failed attempt returns on that section and leaves xy at 2 until every
				// required field is filled.
				if(splitIDMap.containsKey("1")){
					llt_fdyg_money.setVisibility(View.VISIBLE);
					if(Utils.IsNullOrEmpty(et_fd_money.getText().toString())){
						MyDirectToast.show(MyLoanActivity.this, 3, "请输入房贷月供额");
						return;
					}
					if(Utils.IsNullOrEmpty(et_fd_month.getText().toString())){
						MyDirectToast.show(MyLoanActivity.this, 3, "请输入房贷已还月数");
						return;
					}
				}else{
					llt_fdyg_money.setVisibility(View.GONE);
				}
				if(splitIDMap.containsKey("2")){
					llt_cdyg_money.setVisibility(View.VISIBLE);
					if(Utils.IsNullOrEmpty(et_cd_money.getText().toString())){
						MyDirectToast.show(MyLoanActivity.this, 3, "请输入车贷月供额");
						return;
					}
					if(Utils.IsNullOrEmpty(et_cd_month.getText().toString())){
						MyDirectToast.show(MyLoanActivity.this, 3, "请输入车贷已还月数");
						return;
					}
				}else{
					llt_cdyg_money.setVisibility(View.GONE);
				}
				if(splitIDMap.containsKey("3")){
					llt_ygjj_money.setVisibility(View.VISIBLE);
					if(Utils.IsNullOrEmpty(et_gjj_money.getText().toString())){
						MyDirectToast.show(MyLoanActivity.this, 3, "请输入公积金每月缴纳金额(个人+单位)");
						return;
					}
					if(Utils.IsNullOrEmpty(et_gz_money.getText().toString())){
						MyDirectToast.show(MyLoanActivity.this, 3, "请输入打卡工资金额(税后)");
						return;
					}
				}else{
					llt_ygjj_money.setVisibility(View.GONE);
				}
				// The policy section needs a selection confirmed in the policy dialog, tested
				// through suranceIDs, as well as the yearly premium.
				if(splitIDMap.containsKey("4")){
					llt_sxbd.setVisibility(View.VISIBLE);
					if(Utils.IsNullOrEmpty(suranceIDs)){
						MyDirectToast.show(MyLoanActivity.this, 3, "请选择保单");
						return;
					}
					if(Utils.IsNullOrEmpty(et_bd_money.getText().toString())){
						MyDirectToast.show(MyLoanActivity.this, 3, "请输入年缴纳保费金额(如多份累加)");
						return;
					}
				}else{
					llt_sxbd.setVisibility(View.GONE);
				}
				if(splitIDMap.containsKey("5")){
					llt_csx_money.setVisibility(View.VISIBLE);
					if(Utils.IsNullOrEmpty(et_cx_money.getText().toString())){
						MyDirectToast.show(MyLoanActivity.this, 3, "请输入车损险保额");
						return;
					}
				}else{
					llt_csx_money.setVisibility(View.GONE);
				}
				// The business circle is required through area_code, which only onActivityResult
				// sets.
				if(splitIDMap.containsKey("6")){
					llt_sq.setVisibility(View.VISIBLE);
					if(Utils.IsNullOrEmpty(area_code)){
						MyDirectToast.show(MyLoanActivity.this, 3, "请选择所属商圈");
						return;
					}
				}else{
					llt_sq.setVisibility(View.GONE);
				}
				llt_money.setVisibility(View.GONE);
				llt_material.setVisibility(View.GONE);
				llt_success.setVisibility(View.GONE); 
				myloan_confired.setVisibility(View.VISIBLE);
				xy = 3;
				// The amount is shown in units of ten thousand yuan and the term in months.
				tv_cm_money.setText(loanMoney+"万元");
				tv_cm_qixian.setText(loanTerm+"月");
				tv_cm_name.setText(StringUtil.formatStrAddEncry(Session.custName, 0, Session.custName.length() - 1));
				tv_cm_idcard.setText(StringUtil.formatStrAddEncry(Session.custCertNo, 4, 10));
				// Every confirmation text is filled whatever the sections are; only the row
				// visibility set above decides which of them the user sees.
				tv_fdyg_money.setText(et_fd_money.getText().toString()+"元");
				tv_fdys_term.setText(et_fd_month.getText().toString()+"月");
				tv_cdyg_money.setText(et_cd_money.getText().toString()+"元");
				tv_cdys_term.setText(et_cd_month.getText().toString()+"月");
				tv_ygjj_money.setText(et_gjj_money.getText().toString()+"元");
				tv_dkgz_money.setText(et_gz_money.getText().toString()+"元");
				tv_sxbd.setText(tv_life_surance.getText().toString());
				tv_jnbf_money.setText(et_bd_money.getText().toString()+"元");
				tv_csx_money.setText(et_cx_money.getText().toString()+"元");
				tv_sq.setText(et_business_circle.getText().toString());
				btn_next.setText("提交");
			} else if (xy == 3) { // 贷款信息确认提交
				// At step three the button only opens the confirm dialog; the request is sent from
				// its apply_true button.
				verifyDialog();
			}
			break;
		case R.id.loan_agelimit:
			
			// The dialog reports the chosen term back to handlerMy as message 1.
			new WheelViewDialog(MyLoanActivity.this,10,oneWheelMap,null,null,handlerMy);
			break;
		// 信用信息
		case R.id.xy_house_loans:
			// Each header click flips its body between shown and hidden and swaps the arrow icon,
			// down for collapsed and up for expanded.
			if (llt_credit[0].getVisibility() == View.VISIBLE) {
				llt_credit[0].setVisibility(View.GONE);
				img_credit[0]
						.setBackgroundResource(R.drawable.credit_information_down);
			} else {
				llt_credit[0].setVisibility(View.VISIBLE);
				img_credit[0]
						.setBackgroundResource(R.drawable.credit_information_up);
			}
			break;
		case R.id.xy_car_loans:
			if (llt_credit[1].getVisibility() == View.VISIBLE) {
				llt_credit[1].setVisibility(View.GONE);
				img_credit[1]
						.setBackgroundResource(R.drawable.credit_information_down);
			} else {
				llt_credit[1].setVisibility(View.VISIBLE);
				img_credit[1]
						.setBackgroundResource(R.drawable.credit_information_up);
			}
			break;
		case R.id.xy_accumulation_fund:
			if (llt_credit[2].getVisibility() == View.VISIBLE) {
				llt_credit[2].setVisibility(View.GONE);
				img_credit[2]
						.setBackgroundResource(R.drawable.credit_information_down);
			} else {
				llt_credit[2].setVisibility(View.VISIBLE);
				img_credit[2]
						.setBackgroundResource(R.drawable.credit_information_up);
			}
			break;
		case R.id.xy_life_surance:
			if (llt_credit[3].getVisibility() == View.VISIBLE) {
				llt_credit[3].setVisibility(View.GONE);
				img_credit[3]
						.setBackgroundResource(R.drawable.credit_information_down);
			} else {
				llt_credit[3].setVisibility(View.VISIBLE);
				img_credit[3]
						.setBackgroundResource(R.drawable.credit_information_up);
			}
			break;
		case R.id.select_life_surance:
			verifyDialog2();
			break;
		case R.id.xy_insurance:
			if (llt_credit[4].getVisibility() == View.VISIBLE) {
				llt_credit[4].setVisibility(View.GONE);
				img_credit[4]
						.setBackgroundResource(R.drawable.credit_information_down);
			} else {
				llt_credit[4].setVisibility(View.VISIBLE);
				img_credit[4]
						.setBackgroundResource(R.drawable.credit_information_up);
			}
			break;
		case R.id.xy_business_circle: //所属商圈切换
			if (llt_credit[5].getVisibility() == View.VISIBLE) {
				llt_credit[5].setVisibility(View.GONE);
				img_credit[5]
						.setBackgroundResource(R.drawable.credit_information_down);
			} else {
				llt_credit[5].setVisibility(View.VISIBLE);
				img_credit[5]
						.setBackgroundResource(R.drawable.credit_information_up);
			}
			break;
		case R.id.business_circle_to://选择所属商圈
			// Request code 0; onActivityResult looks only at the result code.
			Intent intent = new Intent(this,BusinessCircleActivity.class);
			startActivityForResult(intent, 0);
		    break;
		case R.id.apply_false:
			mydialog.dismiss();
			break;
		case R.id.apply_true:
			// Lights the audit step before the request, so it stays lit even if the reply reports
			// failure.
			img_three[2].setSelected(true);
			light_four[3].setBackgroundColor(getResources().getColor(
					R.color.top_color));
			tv_audit.setSelected(true);
			// Cleared first so that a second confirmation does not append the groups twice.
			sbLoanIDs.setLength(0);
			// A group is included only when its first field has text, not according to splitID;
			// the second value of the group is appended as it stands.
			if(!Utils.isEmpty(et_fd_money.getText().toString())){
				sbLoanIDs.append("1").append(",").append(et_fd_money.getText().toString());
				sbLoanIDs.append(",").append(et_fd_month.getText().toString());
			}
			if(!Utils.isEmpty(et_cd_money.getText().toString())){
				// The "#" separator is added only when the buffer already holds a group, so the
				// string never starts with one.
				if(!Utils.isEmpty(sbLoanIDs.toString())){
					sbLoanIDs.append("#");
				}
				sbLoanIDs.append("2").append(",").append(et_cd_money.getText().toString());
				sbLoanIDs.append(",").append(et_cd_month.getText().toString());
			}
			if(!Utils.isEmpty(et_gjj_money.getText().toString())){
				if(!Utils.isEmpty(sbLoanIDs.toString())){
					sbLoanIDs.append("#");
				}
				sbLoanIDs.append("3").append(",").append(et_gjj_money.getText().toString());
				sbLoanIDs.append(",").append(et_gz_money.getText().toString());
			}
			if(!Utils.isEmpty(et_bd_money.getText().toString())){
				if(!Utils.isEmpty(sbLoanIDs.toString())){
					sbLoanIDs.append("#");
				}
				// The policy group carries the index list and then the premium, for example
				// "4,0$2,3000".
				sbLoanIDs.append("4").append(",").append(suranceIDs);
				sbLoanIDs.append(",").append(et_bd_money.getText().toString());
			}
			if(!Utils.isEmpty(et_cx_money.getText().toString())){
				if(!Utils.isEmpty(sbLoanIDs.toString())){
					sbLoanIDs.append("#");
				}
				// Unlike the other groups, the car-damage group carries a single value.
				sbLoanIDs.append("5").append(",").append(et_cx_money.getText().toString());
			}
			if(!Utils.isEmpty(area_code)){
				if(!Utils.isEmpty(sbLoanIDs.toString())){
					sbLoanIDs.append("#");
				}
				sbLoanIDs.append("6").append(",").append(area_code);
			}
			img_myloan_bottom.setBackgroundResource(R.drawable.myloan_three);
			// The success page is shown by handlerMy when the reply is "0000"; a failed reply
			// raises a toast there.
			callSaveLoanApply();
			// The confirm dialog closes right away; the loading dialog from callSaveLoanApply
			// covers the wait until handlerMy answers.
			mydialog.dismiss();
			break;
		case R.id.btn_next2: //查看我的贷款
			// Opens the debt list on tab index 1, then closes every activity registered in
			// ActivityManager and this one.
			Intent intent2 = new Intent(this, MyDebtFragmentActivity.class);
			intent2.putExtra("selectIndex", 1); 
			startActivity(intent2); 
			ActivityManager.removeAllActivity();
			finish();
			break;
		case R.id.surance_one:
			// Clicking a policy row only toggles its tick; nothing is stored until st_dialog
			// confirms.
			if (surance_picture[0].getVisibility() == View.VISIBLE) {
				surance_picture[0].setVisibility(View.GONE);
			} else {
				surance_picture[0].setVisibility(View.VISIBLE);
			}
			break;
		case R.id.surance_two:
			if (surance_picture[1].getVisibility() == View.VISIBLE) {
				surance_picture[1].setVisibility(View.GONE);
			} else {
				surance_picture[1].setVisibility(View.VISIBLE);
			}
			break;
		case R.id.surance_three:
			if (surance_picture[2].getVisibility() == View.VISIBLE) {
				surance_picture[2].setVisibility(View.GONE);
			} else {
				surance_picture[2].setVisibility(View.VISIBLE);
			}
			break;
		case R.id.sf_dialog:
			mydialog2.dismiss();
			break;
		case R.id.st_dialog:
			// Both values are rebuilt from the current ticks; ticking rows 0 and 2 yields
			// suranceIDs "0$2" once the trailing separator is cut.
			surance="";
			suranceIDs="";
			for (int i = 0; i < 3; i++) {
				if (surance_picture[i].getVisibility() == View.VISIBLE) {
					surance = surance + surance_array[i] + ",";
					suranceIDs = suranceIDs + i+"$";
				}
			}
			// The trailing separators are cut only when something was ticked; with no ticks both
			// stay empty and the label is cleared.
			if(!Utils.IsNullOrEmpty(surance)){
				surance = surance.substring(0, surance.length() - 1);
				suranceIDs = suranceIDs.substring(0, suranceIDs.length() - 1);
			}
			tv_life_surance.setText(surance);
			mydialog2.dismiss();
			break;
		case R.id.dialog_false:
			mydialog.dismiss();
			break;
		}
	}
	//返回所属商圈
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		          // Any RESULT_OK reply replaces the chosen circle; other result codes keep the
		          // previous choice, and a RESULT_OK reply must carry data.
		          switch (resultCode) {
		
		              case RESULT_OK:
		            	  area_name = data.getStringExtra("area_name");
		            	  area_code = data.getStringExtra("area_code");
		            	  et_business_circle.setText(area_name);
		            	  System.out.println("------------------------"+area_name);
	
		                  break;

        default:

                  break;

        }

}
	/**
	 * Created on the main thread, so its messages run on the UI thread and may touch views; it
	 * serves both the wheel pick and the save reply.
	 */
	Handler handlerMy = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The wheel pick stores its text both in the field and in loanTerm, which btn_next
				// uses when the term is not typed.
				dmissLoadingDlg();
				loan_agelimit.setText(msg.obj.toString());
				loanTerm=msg.obj.toString();
				break;
			case R.id.handle_saveloanapply: //贷款申请
				dmissLoadingDlg();
				// An empty reply is ignored, and a parse error is only printed, leaving the
				// confirmation page in place.
				if(!msg.obj.toString().equals("")){
					try {
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						String result_no = jsonObject.getString("result_no");
						// Only result_no "0000" counts as success; anything else shows a toast and
						// keeps the user on the confirmation page.
						if(!result_no.equals("0000")){
							MyDirectToast.show(MyLoanActivity.this, 3, "提交申请失败");
							return;
						}
						llt_money.setVisibility(View.GONE);
						llt_material.setVisibility(View.GONE);
						llt_success.setVisibility(View.VISIBLE);
						myloan_confired.setVisibility(View.GONE);
						// Swaps the step button for btn_next2, which leads to the debt list.
						btn_next.setVisibility(View.GONE);
						btn_next2.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Shows the loading dialog that handlerMy dismisses, then sends the amount and term as entered
	 * along with sbLoanIDs, which must already be built.
	 */
	public void callSaveLoanApply(){
		showLoadingDlg(ResultConstant.LOADING);
		interfaceParam.callSaveLoanApply(productId, affiliateBankId, loanMoney, loanTerm, "1", Session.custNo, Session.loginMobile, sbLoanIDs.toString(), productName, handlerMy);
	}
	
	/**
	 * Builds a fresh dialog on each call and replaces mydialog, so apply_false and apply_true
	 * dismiss the one currently shown.
	 */
	private void verifyDialog() {
		mydialog = new Dialog(MyLoanActivity.this, R.style.MyDialog);
		mydialog.setContentView(R.layout.myloan_apply_dialog);
		apply_false = (TextView) mydialog.findViewById(R.id.apply_false);
		apply_true = (TextView) mydialog.findViewById(R.id.apply_true);
		apply_false.setOnClickListener(this);
		apply_true.setOnClickListener(this);
		mydialog.show();
	}

	/**
	 * The dialog views are looked up anew each time, so ticks from an earlier dialog are not
	 * carried over, while suranceIDs keeps the last confirmed choice until st_dialog is pressed
	 * again.
	 */
	private void verifyDialog2() {
		mydialog2 = new Dialog(MyLoanActivity.this, R.style.MyDialog);
		mydialog2.setContentView(R.layout.surance_dialog);
		llt_surance[0] = (LinearLayout) mydialog2.findViewById(R.id.surance_one);
		llt_surance[1] = (LinearLayout) mydialog2.findViewById(R.id.surance_two);
		llt_surance[2] = (LinearLayout) mydialog2
				.findViewById(R.id.surance_three);
		surance_picture[0] = (TextView) mydialog2
				.findViewById(R.id.surance_onepicture);
		surance_picture[1] = (TextView) mydialog2
				.findViewById(R.id.surance_twopicture);
		surance_picture[2] = (TextView) mydialog2
				.findViewById(R.id.surance_threepicture);
		sf_dialog = (TextView) mydialog2.findViewById(R.id.sf_dialog);
		st_dialog = (TextView) mydialog2.findViewById(R.id.st_dialog);
		for (int i = 0; i < 3; i++) {
			llt_surance[i].setOnClickListener(this);
		}
		sf_dialog.setOnClickListener(this);
		st_dialog.setOnClickListener(this);
		mydialog2.show();
	}
	
	/**
	 * Keeps the IDs found in both lists, in dataIDStr order; "1,2,3" against "3,1" gives "1,3",
	 * and a value repeated in either list is appended once for each match.
	 */
	public void splitDot(String dataIDStr,String sbMaterialIDs) {
		String[] dataID =dataIDStr.split(",");
		String[] sbMaterialID = sbMaterialIDs.split(",");
		for(int i=0;i<dataID.length;i++){
			for(int j=0;j<sbMaterialID.length;j++){
				if(dataID[i].equals(sbMaterialID[j])){
					finallyID+=dataID[i]+",";
				}
			}
		}
		// Cuts the trailing comma left by the loop.
		if(!Utils.IsNullOrEmpty(finallyID)){
			finallyID = finallyID.substring(0, finallyID.length() - 1);
		}
	}
	/**
	 * Splits loanfixedterm on the enumeration comma "、", so "12、24、36" gives the options 12, 24
	 * and 36 in that order; duplicates collapse into one key, and the bundle must carry this value
	 * in both term modes.
	 */
	private LinkedHashMap<String,String> getData(){
		String[] loanfixedterm = bundle.getString("loanfixedterm").split("、");
		oneWheelMap = new LinkedHashMap<String, String>();
		for(int i=0;i<loanfixedterm.length;i++){
			oneWheelMap.put(loanfixedterm[i], loanfixedterm[i]);
		}
		return oneWheelMap;
	}
	/**
	 * Message 101 sets the first picture and then starts the second fetch, and message 102 sets
	 * the second; a null bitmap leaves the picture unchanged.
	 */
	@SuppressLint("HandlerLeak")
	private Handler imgHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 101:
				if(msg.obj!=null){
					Bitmap custImgBM = (Bitmap)msg.obj;
					if(custImgBM!=null){
						idcard_picture.setImageBitmap(custImgBM);
					}
				}
				showCertNoImg2();
				break;
			case 102:
				if(msg.obj!=null){
					Bitmap custImgBM = (Bitmap)msg.obj;
					if(custImgBM!=null){
						idcard_picture2.setImageBitmap(custImgBM);
					}
				}
				break;
			default:
				break;
			}
		}
	};
	//查询服务，单独起线程去取身份证图片
	private void showCertNoImg(){
		new Thread(){                                             
			public void run() {
				String custImgURL = getCustImgURL(Session.custNo+"_"+1);
				if(!Utils.isEmpty(custImgURL)){
					Bitmap custImgBM = getBitmapByHttp(custImgURL);
					imgHandler.obtainMessage(101,custImgBM).sendToTarget();
				}
			};
		}.start();
	}
	/**
	 * Same as showCertNoImg for key custNo_2, posting message 102.
	 */
	private void showCertNoImg2(){ 
		new Thread(){                                             
			public void run() {
				String custImgURL = getCustImgURL(Session.custNo+"_"+2);
				if(!Utils.isEmpty(custImgURL)){
					Bitmap custImgBM = getBitmapByHttp(custImgURL);
					imgHandler.obtainMessage(102,custImgBM).sendToTarget();
				}
			};
		}.start();
	}
}
