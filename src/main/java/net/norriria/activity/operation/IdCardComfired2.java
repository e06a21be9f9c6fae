/*
 * Collects the bank card details needed to bind a card, then hands them to a verification screen.
 * onCreate must build the views before the supported-bank request goes out, because every network
 * reply arrives as a Message on mHandler, keyed by its what value, and that handler writes
 * straight into those views. Picking a bank from the popup sets bankcode. When the current bank id
 * equals directbank_bs_bankid, provinces are also loaded and the province and branch rows are
 * shown; their wheel dialogs are handed mHandler, and cases 1 and 2 store the province and branch
 * values. The next button validates the form and submits it. A success reply launches
 * BindCardValiActivity, and a RESULT_OK from that screen closes this one with RESULT_OK too.
 */
package net.norriria.activity.operation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import global.RuntimeConfig;
import global.Session;

import java.util.ArrayList;
import java.util.List;

import net.norriria.activity.R;
import net.norriria.adapter.home.AbstractSpinerAdapter;
import net.norriria.base.BaseActivity;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.ResultConstant;
import net.norriria.utils.StringUtil;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;
import net.norriria.view.SpinerPopWindow;
import net.norriria.view.WheelViewDialog2;
import net.norriria.view.product.CountDownDialog;
import net.norriria.vo.AreaVO;
import net.norriria.vo.BankVO;

import org.json.JSONArray;
import org.json.JSONObject;

public class IdCardComfired2 extends BaseActivity implements AbstractSpinerAdapter.IOnItemSelectListener{
	public static final String TAG="IdCardComfired2";
	/**
	 * Used both when starting BindCardValiActivity and when matching its result in
	 * onActivityResult, so the two must stay the same value.
	 */
	private static int REQUESTCODE_IDCARDCOMFIRED2=1002;
	private EditText 		et_name;						//请输入您本人真实姓名
	private EditText 		et_idcard;						//请输入您的身份证号码
	private LinearLayout	bank_numd;						//删除按钮
	private LinearLayout	bank_phod;						//删除按钮
	private EditText 		et_bank_name;					//请输入银行
	private EditText  		et_bank_cardno;					//请输入银行卡号
	private EditText		et_phone;						//请输入手机号
	private TextView		tv_bank_number;					//银行卡号显示
	private ImageButton 	mBtnDropDown;					//下拉按钮
    private Button			btn_return;						//返回按钮                
	private Button 			finance_next3;					//下一步
	private LinearLayout    under_b;                        //开户省市
	private LinearLayout    under_z;                        //开户支行
	private TextView    	et_provice;                     //开户省市
	private TextView    	et_bank;                        //开户支行
	private SpinerPopWindow mSpinerPopWindow;
	private Bundle bundle;
	/**
	 * Each successful bank-list reply appends to this list and nothing clears it, so a repeated
	 * reply would add duplicate entries. onItemClick indexes the popup position into this list.
	 */
	private List<BankVO> chooseBankList=new ArrayList<BankVO>();
	/**
	 * Filled by the province reply and passed to the wheel dialog when the province row is
	 * clicked; it is empty until that reply arrives.
	 */
	private List<AreaVO> chooseAreaList=new ArrayList<AreaVO>();
	private List<AreaVO> chooseBankAreaList=new ArrayList<AreaVO>();
	private View mRootView;
	//接口参数类初始化
	InterfaceParam interfaceParam=new InterfaceParam();
	private String bankcode;
	private String bankcardno;
	private String bankphone;
	private String bankname;					//银行名称
	private String channel_no;
	private String retToken;
	private String bindId;
	private String user_id;
	/**
	 * Taken from the second field of a province selection; the branch row click does nothing while
	 * it is empty.
	 */
	private String city="";
	private String bank_province = "";// 开户省份
	private String bank_city = "";// 开户城市
	private String bank_branch = "";// 开户支行
	private String productId="";	   //产品号
	private CountDownDialog dialog;
	
	/**
	 * Created in a field initializer, so it binds to the Looper of the thread that constructs the
	 * activity. Each case below is selected by msg.what, which is either a resource id or one of
	 * the small ints 1 and 2.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			//查询省联动方法返回
			case R.id.handle_queryProvince:
				// Each array element is read as a string and parsed again as an object. If an
				// element fails to parse, the entries added before it stay in the list.
				if(msg.obj!=null&&!"".equals(msg.obj.toString())){
					try {
						JSONArray jarry=new JSONArray(msg.obj.toString());
						for(int i=0;i<jarry.length();i++){
							JSONObject object=new JSONObject(jarry.getString(i));
							AreaVO areaVO=new AreaVO();
							areaVO.setArea_id(object.getString("area_id"));
							areaVO.setArea_provice(object.getString("area_province"));
							chooseAreaList.add(areaVO);
						}
					} catch (Exception e) {
						e.printStackTrace();
						MyDirectToast.show( IdCardComfired2.this, 3, "服务繁忙，请稍后再试");
					}
				}
				break;
			// The message is a comma-separated string. For example, "X,Y,p,c" sets city=Y,
			// bank_province=p and bank_city=c, and displays "XY". Both text fields are cleared
			// first, so a branch picked under the previous province no longer shows.
			case 1:
				et_provice.setText("");
				et_bank.setText("");
				if(msg.obj!=null&&!"".equals(msg.obj.toString())){
					String[] provice = msg.obj.toString().split(",");
					city=provice[1];
					bank_province = provice[2];
					bank_city = provice[3];
					// When the first two fields are equal, for example "X,X,p,c", the name is
					// shown once as "X" rather than "XX".
					if(provice[0].equals(provice[1])){
						et_provice.setText(provice[0]);	
					}else{
						et_provice.setText(provice[0]+provice[1]);
					}
				}
				break;
			// Stores the selected branch name; the same value is later sent with the bind request
			// and forwarded to the next screen.
			case 2:
				et_bank.setText("");
				if(msg.obj!=null&&!"".equals(msg.obj.toString())){
					bank_branch = msg.obj.toString();
					et_bank.setText(bank_branch);
				}
				break;
			//查询支行集合
			case R.id.handle_queryBranchInfo:
				dmissLoadingDlg();
				if(msg.obj!=null&&!"".equals(msg.obj.toString())){
					try {
						JSONObject object=new JSONObject(msg.obj.toString());
						// Success requires result_no "0000" and a non-empty list string; any other
						// reply shows the server's result_description instead.
						if(object.getString("result_no").equals("0000")&&!Utils.isEmpty(object.getString("list"))){
							JSONArray jarry=new JSONArray(object.getString("list"));
							chooseBankAreaList.clear();
							if(jarry!=null&&jarry.length()>0){
								for(int i=0;i<jarry.length();i++){
									JSONObject obj=(JSONObject) jarry.get(i);
									AreaVO areaVO=new AreaVO();
									areaVO.setBank_branch_id(obj.getString("bank_branch_id"));
									areaVO.setBank_branch_name(obj.getString("bank_branch_name"));
									chooseBankAreaList.add(areaVO);
								}
					       	}
							// The list handed to the wheel dialog holds only this query's
							// entries.
							new WheelViewDialog2(IdCardComfired2.this,2,chooseBankAreaList,mHandler);
						}else{
							MyDirectToast.show(IdCardComfired2.this, 1, object.getString("result_description"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						MyDirectToast.show(IdCardComfired2.this, 3, "服务繁忙，请稍后再试");
					}
				}
				break;
			//查询银行卡列表
			case R.id.handle_querysupportbank:					
				dmissLoadingDlg();
				if(msg.obj!=null&&!"".equals(msg.obj.toString())){
					try {
						JSONObject object=new JSONObject(msg.obj.toString());
						// Same success test as the branch reply. Parsed banks are pushed into the
						// popup only when the array has at least one entry.
						if(object.getString("result_no").equals("0000")&&!Utils.isEmpty(object.getString("list"))){
							JSONArray jarry=new JSONArray(object.getString("list"));
							if(jarry!=null&&jarry.length()>0){
							       	for(int i=0;i<jarry.length();i++){
										JSONObject obj=(JSONObject) jarry.get(i);
										BankVO vo=new BankVO();
										vo.setBankCode(obj.getString("bank_code"));
										vo.setBankName(obj.getString("bank_name"));
										chooseBankList.add(vo);
									   }
				       			mSpinerPopWindow.refreshData(chooseBankList, 0);				
							}
						}else{
							MyDirectToast.show(IdCardComfired2.this, 1,  object.getString("result_description"));
						}
					}catch (Exception e) {
						e.printStackTrace();
						MyDirectToast.show(IdCardComfired2.this, 3,  "服务繁忙，请稍后再试");
					}
				}
				
				// Runs after the try block, so the province request and the two extra rows appear
				// for this bank id even when the bank list failed to parse.
				if(RuntimeConfig.RB.getString("directbank_bs_bankid").equals(Session.directbankMybankBankid))
				{
					//获取省份请求
					getQueryProvince();
					under_b.setVisibility(View.VISIBLE);
					under_z.setVisibility(View.VISIBLE);
				}
				break;
			//查询银行卡方法返回
			case R.id.handle_searchbankcar:
				if(msg.obj!=null&&!"".equals(msg.obj.toString())){
					try {
						JSONObject object=new JSONObject(msg.obj.toString());
						// Only a "0000" reply with a non-empty list counts. It then cancels the
						// countdown dialog if one exists, resets interfaceParam.count, and returns
						// RESULT_OK. Any other reply, or any parse error, leaves the screen
						// unchanged.
						if("0000".equals(object.getString("result_no"))){
							JSONArray jarry=new JSONArray(object.getString("list"));
							if(jarry!=null&&jarry.length()>0){
								if(dialog!=null){
									dialog.cancle();
								}
								interfaceParam.count = 0;
								IdCardComfired2.this.setResult(RESULT_OK);
								finish();
							}
						}
					}catch (Exception e) {
					}
				}
				break;
			//添加银行卡开始验证方法返回
			case R.id.handle_addcar:	
				// On every failure path (non-"0000", parse error or empty reply), the next button
				// is re-enabled so the user can submit again.
				dmissLoadingDlg();
				if(msg.obj!=null&&!"".equals(msg.obj.toString())){
					try {
						JSONObject object=new JSONObject(msg.obj.toString());
						if("0000".equals(object.getString("result_no"))){
							// These four identifiers returned by the server are passed on
							// unchanged, together with the entered card, phone and branch data.
							channel_no = object.getString("channel_no");
							retToken = object.getString("retToken");
							bindId = object.getString("bindId");
							user_id = object.getString("user_id");
							Intent intent =new Intent(IdCardComfired2.this,BindCardValiActivity.class);
							bundle=new Bundle();
							bundle.putString("bankcode", bankcode);
							bundle.putString("bankcardno", bankcardno);
							bundle.putString("bankphone", bankphone);
							bundle.putString("channel_no",channel_no);
							bundle.putString("retToken", retToken);
							bundle.putString("bindId", bindId);
							bundle.putString("user_id", user_id);
							bundle.putString("bank_province", bank_province);
							bundle.putString("bank_city", bank_city);
							bundle.putString("bank_branch", bank_branch);
							intent.putExtra("bundle", bundle);
							// The verification screen's outcome comes back to onActivityResult
							// under this request code.
							startActivityForResult(intent,REQUESTCODE_IDCARDCOMFIRED2);
						}else{
							MyDirectToast.show(IdCardComfired2.this, 1,  object.getString("result_description"));
							finance_next3.setEnabled(true);
						}
					} catch (Exception e) {
						e.printStackTrace();
						MyDirectToast.show(IdCardComfired2.this, 3, "服务繁忙，请稍后再试");
						dmissLoadingDlg();
						finance_next3.setEnabled(true);
					}
				}else{
					MyDirectToast.show(IdCardComfired2.this, 3, "服务繁忙，请稍后再试");
					finance_next3.setEnabled(true);
					dmissLoadingDlg();
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.idcard_comfired2);
		//跳转页面的bundle
		bundle=getIntent().getBundleExtra("bundle");
		//初始化组件
		initView();
		//初始化数据
		initValue();
		//初始化监听器
		initListenter();
		//查询银行卡列表
		callQuerySupportBank();
	}

		/**
		 *  初始化组件
		 */
		private void initView() {
			mRootView = findViewById(R.id.rootView);
			et_name 	=(EditText) 	findViewById(R.id.et_name);						//请输入您本人真实姓名
			et_idcard 	=(EditText) 	findViewById(R.id.et_idcard);					//请输入您的身份证号码
			bank_numd 	=(LinearLayout) findViewById(R.id.bank_numd);					//删除按钮
			bank_phod 	=(LinearLayout) findViewById(R.id.bank_phod);					//删除按钮
			et_bank_name =(EditText) 	findViewById(R.id.et_bankname);					//请输入银行
			et_bank_cardno =(EditText) 	findViewById(R.id.et_bank_cardno);				//请输入银行卡号
			et_phone 	=(EditText) 	findViewById(R.id.et_phone);					//请输入手机号
			tv_bank_number=(TextView) 	findViewById(R.id.tv_bank_number);
			mBtnDropDown 	  =(ImageButton)findViewById(R.id.bt_dropdown);					//下拉按钮
			llt_left		 = (LinearLayout) findViewById(R.id.llt_left);
			btn_return		 = (Button) findViewById(R.id.btn_return);                  //返回按钮
			btn_return.setOnClickListener(this);
			tv_title		= (TextView)findViewById(R.id.tv_title);
			tv_title.setText("填写银行卡信息");
			et_provice		= (TextView) findViewById(R.id.et_provice);                //开户省市
			et_bank    		= (TextView) findViewById(R.id.et_bank);                   //开户支行
			finance_next3 	= (Button)   findViewById(R.id.finance_next3);
			under_b 		= (LinearLayout) findViewById(R.id.under_b);               //开户省市
			under_z 		= (LinearLayout) findViewById(R.id.under_z);               //开户支行
		}

	/**
	 *  初始化数据
	 */
	private void initValue() {
		et_name.setHint(StringUtil.formatStrAddEncry(Session.custName,0,Session.custName.length()-1));

		et_idcard.setHint(StringUtil.formatStrAddEncry(Session.custCertNo,4,10));

		// The phone field starts with the login mobile. The field and its clear button are enabled
		// only when the current bank id matches one of the two configured ids; for any other bank
		// they keep their layout state.
		et_phone.setText(Session.loginMobile);
		mSpinerPopWindow = new SpinerPopWindow(this);
		if(RuntimeConfig.RB.getString("directbank_zl_bankid").equals(Session.directbankMybankBankid))
		{
			et_phone.setEnabled(true);
			bank_phod.setEnabled(true);
		}
		if(RuntimeConfig.RB.getString("directbank_bs_bankid").equals(Session.directbankMybankBankid))
		{
			et_phone.setEnabled(true);
			bank_phod.setEnabled(true);
		}
	}

	/**
	 *  初始化监听器
	 */
	private void initListenter() {
		formatStrDisplay(tv_bank_number);
		mBtnDropDown.setOnClickListener(this);
		et_bank_name.setOnClickListener(this);
		finance_next3.setOnClickListener(this);
		bank_numd.setOnClickListener(this);
		bank_phod.setOnClickListener(this);
		mSpinerPopWindow.setItemListener(this);

		under_b.setOnClickListener(this);
		under_z.setOnClickListener(this);
		
		et_bank_cardno.addTextChangedListener(new TextWatcher() {
		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Mirrors the whole card number into tv_bank_number after every edit.
				// dispatchTouchEvent hides the mirror again on the next touch.
				tv_bank_number.setText(et_bank_cardno.getText().toString());
				tv_bank_number.setVisibility(View.VISIBLE);
			}
		});
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		//返回按钮
		case R.id.btn_return:
			this.finish();
			break;
		//请选择银行
		case R.id.et_bankname:
			showSpinWindow();					     //下拉框数据
			break;
		//请选择银行	
		case R.id.bt_dropdown:
			showSpinWindow();						//下拉框数据	
			break;	
		//开户省市
		case R.id.under_b:
			//展示省列表
			new WheelViewDialog2(this,1,chooseAreaList,mHandler);
			break;
		//开户支行	
		case R.id.under_z:
			//展示支行列表
			if(Utils.IsNullOrEmpty(city)||Utils.IsNullOrEmpty(et_bank_name.getText().toString()))return;
			showLoadingDlg("");
			getQueryBranchInfo();
			break;
		case R.id.bank_numd:
			//清空银行卡号
			et_bank_cardno.setText("");
			tv_bank_number.setVisibility(View.GONE);
			break;
		case R.id.bank_phod:
			//清空手机号
			et_phone.setText("");
			break;
		case R.id.finance_next3:
			//下一步
			bankcardno=et_bank_cardno.getText().toString();
			bankphone=et_phone.getText().toString();
	 		if(Utils.IsNullOrEmpty(bankcode)){
				MyDirectToast.show( this, 3, "请选择银行");
				return;
			}
	 		if(Utils.IsNullOrEmpty(bankcardno)){
				MyDirectToast.show( this, 3, "请输入银行卡号");
				return;

			}
			if(Utils.IsNullOrEmpty(bankphone)){
				MyDirectToast.show( this, 3, "请输入银行预留手机号");
				return;
			}
			if(RuntimeConfig.RB.getString("directbank_bs_bankid").equals(Session.directbankMybankBankid))
			{
				if(Utils.IsNullOrEmpty(et_provice.getText().toString())){
					MyDirectToast.show( this, 3, "请输入开户省市");
					return;
				}
				if(Utils.IsNullOrEmpty(et_bank.getText().toString())){
					MyDirectToast.show( this, 3, "请输入开户支行");
					return;
				}
			}
			//调用添加银行卡方法
			callBankCardBeginFace();
			break;
				
		case R.id.llt_left://返回
			this.finish();
			break;
		default:
			break;
		}
	}
    
	//调用添加银行卡方法
	private void callBankCardBeginFace() {
		showLoadingDlg(ResultConstant.LOADING);
		// bank_province, bank_city and bank_branch are sent even when empty, which is their state
		// whenever the province and branch rows were not used.
		interfaceParam.callBankCardBeginFace(Session.custName, "0", Session.custCertNo, bankcode, 
				bankcardno, bankphone, Session.directbankBankId, Session.loginDirectToken, Session.loginDirectCustNo
						,bank_province, bank_city, bank_branch,mHandler);
		
	}
	
	//查询银行卡列表
	private void callQuerySupportBank() {
		showLoadingDlg(ResultConstant.LOADING);
		// The reply is handled in the handle_querysupportbank case, which fills the bank popup.
		interfaceParam.callQuerySupportBank(Session.directbankBankId, 1, 100, mHandler);
		
	}	
		
	//下拉控件
	private void showSpinWindow(){
	    	// Sizes the popup to the bank-name field's current width and anchors it below that
	    	// field.
	    	mSpinerPopWindow.setWidth(et_bank_name.getWidth());
			mSpinerPopWindow.showAsDropDown(et_bank_name);
	}
	@Override
	public void onItemClick(int pos) {
		// Positions outside the loaded bank list are ignored, leaving bankcode and the displayed
		// name unchanged.
		if(pos>=0&&pos<chooseBankList.size()){
			bankcode=chooseBankList.get(pos).getBankCode();
			bankname=chooseBankList.get(pos).getBankName();
			et_bank_name.setText(bankname);
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch anywhere on the screen hides the card-number mirror and the soft keyboard,
		// then passes the event on normally.
		tv_bank_number.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if(focus!=null){
	    	imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
		return super.dispatchTouchEvent(ev);
	}
	 boolean isBindOk = false;
	 @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
	 {
         // When isBindOk is true, the back key skips super.onKeyDown and this method returns
         // false; every other key, or back while isBindOk is false, gets default handling.
         return KeyEvent.KEYCODE_BACK == keyCode && isBindOk ? false : super.onKeyDown(keyCode, event);
	 }
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the verification screen closes this screen. Any other result
		// leaves the form open for another attempt.
		if(REQUESTCODE_IDCARDCOMFIRED2 == requestCode && resultCode==RESULT_OK)
		{
			MyDirectToast.show(this,2,"绑定银行卡成功");
			IdCardComfired2.this.setResult(RESULT_OK);
			finish();
		}
	}
	 
	 	//获取省份请求
		private void getQueryProvince(){
			// The reply arrives as handle_queryProvince and appends to chooseAreaList.
			interfaceParam.getQueryProvince(Session.directbankBankId, mHandler);
		}
		//获取支行请求
		private void getQueryBranchInfo() {
			// Queries branches by the displayed bank name and the selected city. The reply is
			// handled in the handle_queryBranchInfo case, which opens the branch wheel dialog.
			interfaceParam.getQueryBranchInfo(et_bank_name.getText().toString(), city, "1", "100", mHandler);
		}
		
}
