/*
 * Collects a student's school, enrolment year and delivery address for an installment purchase and
 * submits them with the product details carried in the intent's "bundle" extra. onCreate reads
 * that bundle before building views, and both the school query and the save request read from it.
 * Tapping the school row sends a query whose reply, handled by mHandler, fills data2 and opens a
 * picker. Tapping the year row opens a picker over the fixed years in data. The next button checks
 * all three fields, callSaveLoanApply sends them, and handlerMy moves on to the audit page when
 * the reply succeeds.
 */
package net.norriria.activity.installment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import global.Session;

import java.util.ArrayList;
import java.util.HashMap;

import net.norriria.activity.R;
import net.norriria.activity.loan.camera.ActivityManager;
import net.norriria.base.BaseActivity;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.ResultConstant;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *分期购学生信息页面======确认学生信息
 */
public class StudentInformationActivity extends BaseActivity{
	
	private EditText tv_address;
	private LinearLayout llt_left;
	private TextView tv_school,tv_time,tv_title;
	private Button btn_return,btn_next;
	private LinearLayout llt_school;
	private LinearLayout llt_time;
	private ListView myloan_listView;
	/**
	 * Snapshots of the three inputs, taken when next is pressed; callSaveLoanApply sends these
	 * values, not the live views.
	 */
	private String schoolStr,timeStr,addressStr;
	/**
	 * data holds the enrolment-year rows keyed "tv_year"; data2 holds the school rows of the
	 * latest query reply, keyed by school_name and related ids.
	 */
	private ArrayList<HashMap<String, Object>> data,data2;
	private Dialog mydialog,mydialog2;
	private Bundle bundle;
	private String TAG = "StudentInformationActivity";
	private InterfaceParam interfaceParam = new InterfaceParam();
	/**
	 * Sale-area id read from the bundle's "saleareas" entry and sent with each school query.
	 */
	private String ZZsale_id = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.installment_studnet_information);
        ActivityManager.addActivity(this, TAG);
        // This must run before initValue, which reads "saleareas" from this bundle.
        bundle = getIntent().getBundleExtra("bundle");
		initView();
		initListener();
		initValue();
	}
	
	
	private void initView() {
		llt_school = (LinearLayout) findViewById(R.id.llt_school);
		llt_time = (LinearLayout) findViewById(R.id.llt_time);
		tv_school = (TextView) findViewById(R.id.tv_school);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_address = (EditText)findViewById(R.id.tv_address);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("确认学生信息");
		btn_return = (Button)findViewById(R.id.btn_return);
		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		btn_next = (Button)findViewById(R.id.btn_next);
	}

	private void initListener() {
		btn_return.setOnClickListener(this);
		llt_left.setOnClickListener(this);
		llt_school.setOnClickListener(this);
		llt_time.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	//初始化数据
	private void initValue() {
		ZZsale_id = bundle.getString("saleareas");
		data = new ArrayList<HashMap<String,Object>>();
		data2 = new ArrayList<HashMap<String,Object>>();
		// 年
		for (int i = 0; i < 5; i++) {
			// Builds five rows, years 2011 through 2015 (2011+0 up to 2011+4), stored as strings
			// for the picker's text view.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("tv_year", (2011+i)+"");
			data.add(map);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.llt_left:
			finish();
			break;
		case R.id.llt_school://就读学校
			// mHandler dismisses this loading dialog when the school list reply arrives.
			showLoadingDlg("");
			interfaceParam.callQueryPhoneSaleArea(ZZsale_id, mHandler);
			break;
		case R.id.llt_time://入学时间
			verifyDialog();
			break;
		case R.id.btn_next://下一步
			// Values are read here, so callSaveLoanApply uses what was on screen at the moment of
			// the tap.
			schoolStr=tv_school.getText().toString();
			timeStr=tv_time.getText().toString();
			addressStr=tv_address.getText().toString();
			
			// Checks run in the order school, year, address. The first empty one shows its toast
			// and returns, which also skips the super.onClick call at the end.
			if (Utils.IsNullOrEmpty(schoolStr)) {
				MyDirectToast.show(this, 3, "请选择学校名称");
				return;
			}
			if (Utils.IsNullOrEmpty(timeStr)) {
				MyDirectToast.show(this, 3, "请选择入学年份");
				return;
			}
			if (Utils.IsNullOrEmpty(addressStr)) {
				MyDirectToast.show(this, 3, "请输入详细收货地址");
				return;
			}
			
			callSaveLoanApply();
			
			break;
		default:
			break;
		}
		
		// Reached for every other view, including after a save request is sent.
		super.onClick(v);
	}
	
	//保存分期购信息
	public void callSaveLoanApply() {
		// bz1 has five comma-separated fields. When productkindtype is not "0" they are colour,
		// version, -1, package and lowest consume; otherwise three -1 placeholders are followed by
		// package and lowest consume.
		String bz1 = "";
		//非话机，手表
		if(!bundle.getString("productkindtype").equals("0")){
			bz1 =  bundle.getString("seLColourCode")+","+bundle.getString("selVersionCode")+","+"-1"+"," + 
			bundle.getString("selPackage")+","+bundle.getString("selLowestConsume");
		}else{
			bz1 =  "-1,-1,-1,"+bundle.getString("selPackage")+","+bundle.getString("selLowestConsume");
		}
		String product_id = bundle.getString("productid");
		// The value sent as imei comes from the bundle key "bz1", which is separate from the local
		// bz1 string built above.
		String imei = bundle.getString("bz1");
		String product_name = bundle.getString("productname");
		String affiliate_bank = bundle.getString("affiliate_bank");
		String access_ent_id = bundle.getString("access_ent_id");
		String productkindtype = bundle.getString("productkindtype");
		// The total is the monthly amount times the term, rounded to a whole number; for example
		// "99.5" and "12" give 1194.0, sent as "1194". Both strings must parse as numbers, or
		// parseDouble throws here before any request is made.
		String aloan_amount = Math.round(Double.parseDouble(bundle.getString("monthly_amount"))*Double.parseDouble(bundle.getString("term")))+"";
		String aloan_term = bundle.getString("term");
		String monthly_amount = bundle.getString("monthly_amount");
		String first_amount = bundle.getString("first_amount");
		// handlerMy dismisses this dialog when the save reply arrives.
		showLoadingDlg(ResultConstant.LOADING);
		interfaceParam.callSaveLoanApply(product_id, affiliate_bank, aloan_amount, aloan_term, "2", Session.custNo, Session.loginMobile, product_name, 
				addressStr, access_ent_id, monthly_amount, first_amount, schoolStr, timeStr, bz1, imei, productkindtype,handlerMy);
	}
	
	/**
	 * On a successful save, the same bundle is passed on to the audit page and this page closes.
	 * An empty reply only dismisses the loading dialog. A parse failure shows the failure toast.
	 */
	Handler handlerMy = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case R.id.handle_saveloanapply:
				dmissLoadingDlg();
				if(!msg.obj.toString().equals("")){
					try {
						JSONObject jasonobject = new JSONObject(msg.obj.toString());
						// Only a result_no of "0000" counts as success. Any other value shows the
						// failure toast, and the page stays open.
						if(jasonobject.getString("result_no").equals("0000")){
							Intent intent = new Intent();
							// The unchanged bundle goes forward, so the audit page sees the same
							// product fields this page received.
							intent.putExtra("bundle", bundle); 
							intent.setClass(StudentInformationActivity.this, InstallmentAuditActivity.class);
							// With CLEAR_TOP, if the audit activity is already in the task, the
							// activities above it are removed instead of a new copy being stacked.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}else{
							 MyDirectToast.show(StudentInformationActivity.this, 3,"提交申请失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
						MyDirectToast.show(StudentInformationActivity.this, 3,"提交申请失败");
					}
				}
				break;

			default:
				break;
			}
		}
	};
	
	
	//入学时间选择
	private void verifyDialog() {
		// A new dialog and adapter are built on every tap. myloan_listView is shared with the
		// school picker and points at whichever dialog was opened last.
		mydialog = new Dialog(this,R.style.MyDialog);
		mydialog.setContentView(R.layout.myloan_dialog);
		myloan_listView  = (ListView) mydialog.findViewById(R.id.myloan_listView);
		// Each row shows its tv_year value in tv_qixian. The marker view loan_onepicture is
		// revealed only on the tapped row.
		SimpleAdapter adapter = new SimpleAdapter(this, data,
				R.layout.myloan_textview, new String[] { "tv_year", "" },
				new int[] { R.id.tv_qixian ,R.id.loan_onepicture});
		myloan_listView.setAdapter(adapter);
		myloan_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView img = (TextView) view.findViewById(R.id.loan_onepicture);
				img.setVisibility(View.VISIBLE);
				// The chosen year goes into tv_time, which the next button checks for emptiness.
				tv_time.setText(data.get(position).get("tv_year").toString());
				mydialog.dismiss();
			}
		});
		mydialog.show();
	}
	
	//就读学校
	private void verifyDialog2() {
		// This lists the schools of the last reply, kept in data2.
		mydialog2 = new Dialog(this,R.style.MyDialog);
		mydialog2.setContentView(R.layout.myloan_dialog);
		myloan_listView  = (ListView) mydialog2.findViewById(R.id.myloan_listView);
		SimpleAdapter adapter = new SimpleAdapter(this, data2,
				R.layout.myloan_textview, new String[] { "school_name", "" },
				new int[] { R.id.tv_qixian ,R.id.loan_onepicture});
		myloan_listView.setAdapter(adapter);
		myloan_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView img = (TextView) view.findViewById(R.id.loan_onepicture);
				img.setVisibility(View.VISIBLE);
				// The chosen school name goes into tv_school, and callSaveLoanApply sends it as
				// the school.
				tv_school.setText(data2.get(position).get("school_name").toString());
				mydialog2.dismiss();
			}
		});
		mydialog2.show();
		
	}
	
	/**
	 * Handles the school-list reply. data2 is cleared first, so each reply replaces the entries
	 * from earlier queries.
	 */
	private Handler mHandler = new Handler() {
		
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			
			//学校列表展示
			case R.id.handle_queryPhoneSaleArea:
				dmissLoadingDlg();
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					// The "list" field is fetched as a string and parsed again as an array. If
					// that fails, data2 keeps its previous rows and the failure toast shows.
					JSONArray jarry = new JSONArray(jsonObject.getString("list"));
					data2.clear();
					for (int i = 0; i < jarry.length(); i++) {
						// A missing key in any element throws, which leaves data2 partly filled
						// and skips the picker.
						JSONObject object = new JSONObject(jarry.getString(i));
						HashMap<String, Object> map2 = new HashMap<String, Object>();
						//锁定渠道编码
						map2.put("sale_id", object.getString("sale_id"));
						map2.put("sale_name",object.getString("sale_name"));
						//学校标示
						map2.put("school_id", object.getString("school_id"));
						map2.put("school_name", object.getString("school_name"));
						//0=校内商圈 1=校外商圈
						map2.put("flag", object.getString("flag"));
						
						data2.add(map2);
					}
					
					// The picker opens only after every element has parsed.
					verifyDialog2();
				} catch (Exception e) {
					e.printStackTrace();
					MyDirectToast.show(StudentInformationActivity.this, 3,"获取学校列表失败");
				}
				break;

			default:
				break;
			}
		}
	};
}
