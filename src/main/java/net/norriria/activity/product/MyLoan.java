/*
 * Lets the user pick which application materials they can provide for a loan and then routes them
 * to matching loan products. On start, a background thread fetches the material list and posts it
 * to handlerMy, which fills the list through SelectDataAdapter. Row taps keep dataIDSet (the
 * chosen row positions) and the counter ii in step, and ii enables or disables the next button.
 * Pressing next joins the chosen material ids into dataIDStr, and getProductData queries products
 * on another thread. mHandler then opens a detail screen for a single match or a product list for
 * several. The bundle is parked in Session.data around a login detour and picked up again in
 * onCreate.
 */
package net.norriria.activity.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norriria.support.verify.CertUtil;

import global.RuntimeConfig;
import global.Session;

import java.util.ArrayList;
import java.util.List;

import net.norriria.activity.R;
import net.norriria.activity.loan.LoanSuccessActivity;
import net.norriria.activity.loan.SearchCityActivity;
import net.norriria.activity.loan.camera.ActivityManager;
import net.norriria.activity.mine.fragment.MyDebtFragmentActivity;
import net.norriria.base.BaseActivity;
import net.norriria.interfaces.InterfaceParam;
import global.SearchDao;
import net.norriria.utils.Constant;
import net.norriria.utils.Paging;
import net.norriria.utils.ResultConstant;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;
import net.norriria.view.MylistView;
import net.norriria.vo.LoanApplyData;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我要贷款的申请资料选择界面
 */
public class MyLoan extends BaseActivity
{
	private LinearLayout apply_area;			//申请地区布局
	private TextView tv_complete;				//地区名称展示视图
	
	private Button btn_next;
	
	private TextView tv_search;
	private LinearLayout llt_right;
	
	private LinearLayout llt_left;
	private TextView tv_title;
	
	private MylistView listView;
	private final String TAG = "MyLoan";
	private SelectDataAdapter adapter;
	private String loanData;
	/**
	 * Written by the worker threads and read back by mHandler on the main thread, so it holds only
	 * the most recent query's response.
	 */
	private String productJSON = "";
	private List<NameValuePair> params;
	/**
	 * Holds selected row positions as decimal strings, not material ids; it is null until the
	 * material list has loaded.
	 */
	private List<String> dataIDSet = null;
	private List<LoanApplyData> allVOList = null;// 信息
	
	private Bundle bundle = new Bundle();
	private InterfaceParam interfaceParam = new InterfaceParam();
	/**
	 * Comma-joined material ids of the current selection, rebuilt on every press of the next
	 * button and reused by the product query, the forwarded bundles and the save call.
	 */
	private StringBuffer dataIDStr = new StringBuffer();
	
	private String productId;
	private String affiliateBankId;
	private String productName;
	private String loanMoney;
	private String loanTerm;
	/**
	 * Count of currently selected rows; the next button is enabled only while it is above zero.
	 */
	private int ii = 0;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_application);
		ActivityManager.addActivity(this, TAG);
		
		//此判断为了返回登录界面传递的Bundle信息
		if (Session.data != null)
		{
			// The bundle is taken over only when Session.data was tagged with this activity's
			// flag, as the progress-query branch of onClick does before sending the user to log
			// in.
			if (Session.data != null && "MyLoan".equals(Session.data.getString("dataFlag")))
			{
				bundle = Session.data;
			}
		}
		else if (Utils.IsNullOrEmpty(bundle.getString("only")) && Session.data != null
				&& "MyLoan".equals(Session.data.getString("dataFlag")))
		{
			bundle = Session.data;
		}
		// Cleared unconditionally so a stale bundle cannot be picked up by a later launch.
		Session.data = null;
		
		// initView must run first because initValue attaches a listener to listView, which is only
		// looked up there.
		initView();// 初始化视图
		initValue();// 初始化数据
		queryLoanApplyData();// 查询贷款申请资料
	
	}
	
	
	private void initView()
	{
		listView = (MylistView) findViewById(R.id.fid_records);
		
		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		llt_left.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("申请资料");
		tv_title.setOnClickListener(this);
		
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		
		tv_search = (TextView) findViewById(R.id.tv_search);
		// OR-ing the underline flag into the existing paint flags keeps any flags already set.
		tv_search.getPaint().setFlags(tv_search.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); // 下划线
		tv_search.setText(Html.fromHtml("进度查询"));
		llt_right = (LinearLayout) findViewById(R.id.llt_right);
		llt_right.setOnClickListener(this);
		
		apply_area = (LinearLayout) findViewById(R.id.apply_area);
		apply_area.setOnClickListener(this);
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		
	}
	
	private void initValue()
	{
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				LinearLayout layout = (LinearLayout) view.findViewById(R.id.select_data);
				ImageView tv_yes = (ImageView) view.findViewById(R.id.tv_yes);
				
				// Selection state is read from the row's own image view, and each tap flips it and
				// keeps dataIDSet and ii in step.
				if (tv_yes.isSelected())
				{
					tv_yes.setSelected(false);
					// This removes by string value, so the entry for this position is removed
					// rather than an element at some index.
					dataIDSet.remove(position + "");
					ii--;
				}
				else
				{
					tv_yes.setSelected(true);
					dataIDSet.add(position + "");
					ii++;
				}
				
				if (ii > 0)
				{
					btn_next.setBackgroundResource(R.drawable.details_btn_me_selector);
					btn_next.setEnabled(true);
				}
				else
				{
					btn_next.setBackgroundResource(R.drawable.details_btn_me_selector2);
					btn_next.setEnabled(false);
				}
			}
		});
	}
	
	// ==================================查询贷款资料分割线==============================================
	
	Handler handlerMy = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// Reached only from queryLoanApplyData's worker; an empty string there means the
				// request threw, and the list is then left untouched.
				case R.id.handle_queryLoanApplyData:
					dmissLoadingDlg();
					if (!msg.obj.toString().equals(""))
					{
						try
						{
							loanData = msg.obj.toString();
							JSONArray jsonArray = new JSONArray(loanData);
							allVOList = new ArrayList<LoanApplyData>();
							// A fresh reload also resets the selection list, so earlier positions
							// cannot point into the new list.
							dataIDSet = new ArrayList<String>();
							for (int i = 0; i < jsonArray.length(); i++)
							{
								JSONObject jarryToJob = new JSONObject(jsonArray.getString(i));
								LoanApplyData lad = new LoanApplyData();
								lad.setDataId(jarryToJob.getString("material_id"));
								lad.setDataDes(jarryToJob.getString("data_desc"));
								lad.setDataName(jarryToJob.getString("data_name"));
								allVOList.add(lad);
							}
							
							adapter = new SelectDataAdapter(MyLoan.this, allVOList);
							listView.setAdapter(adapter);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					break;
				// The save result arrives here because callSaveLoanApply hands this handler to the
				// interface call.
				case R.id.handle_saveloanapply:
					dmissLoadingDlg();
					if (!msg.obj.toString().equals(""))
					{
						try
						{
							JSONObject job = new JSONObject(msg.obj.toString());
							// Only the code "0000" counts as success; it opens the success screen
							// with the current bundle and closes this one.
							if (job.getString("result_no").equals("0000"))
							{
								Intent intent = new Intent();
								intent.putExtra("bundle", bundle);
								intent.setClass(MyLoan.this, LoanSuccessActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							}
							else
							{
								MyDirectToast.show(MyLoan.this, 3, "提交申请失败");
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					break;
				
			}
		}
	};
	
	public void queryLoanApplyData()
	{
		showLoadingDlg(ResultConstant.LOADING);
		
		// The request runs off the main thread, since Android throws NetworkOnMainThreadException
		// for network I/O there; results come back through handlerMy.
		new Thread()
		{
			public void run()
			{
				try
				{
					String Url = RuntimeConfig.getMybankGatewayUrl() + "query/queryLoanApplyMaterial";
					
					// The query carries one wildcard key/value pair, and the signature on the next
					// lines is computed over this exact string, so it must not change after
					// signing.
					String jsonStr = "{\"sellplatform\":\"" + getVersionName() + "\"" + ",\"param\":[{\"key\":\"*\",\"val\":\"*\"}]" + "}";
					params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("jsonStr", jsonStr));
					params.add(new BasicNameValuePair("signStr", CertUtil.SignMsg(jsonStr)));
					params.add(new BasicNameValuePair("equipment", Utils.getEquipmentParams()));
					Log.v("MyLoan|Url=============", Url);
					Log.v("MyLoan|params=================", params.toString());
					productJSON = SearchDao.getSearchPorductList(Url, params);
					handlerMy.obtainMessage(R.id.handle_queryLoanApplyData, productJSON).sendToTarget();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// Posting an empty string still lets the handler dismiss the loading dialog.
					handlerMy.obtainMessage(R.id.handle_queryLoanApplyData, "").sendToTarget();
				}
				
			}
		}.start();
	}
	
	class SelectDataAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater = null;
		private List<LoanApplyData> txnInfolist = null;
		private Holder holder = null;
		private Context context;
		
		public SelectDataAdapter(Context context, List<LoanApplyData> txnInfolist)
		{
			this.txnInfolist = txnInfolist;
			this.context = context;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public int getCount()
		{
			
			return txnInfolist.size();
		}
		
		public LoanApplyData getItem(int position)
		{
			
			return txnInfolist.get(position);
		}
		
		public long getItemId(int position)
		{
			
			return position;
		}
		
		/**
		 * Recycled rows reuse the Holder stored in the view tag, so findViewById runs only once
		 * per inflated row.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.myloan_ac_listview, null, false);
				holder = new Holder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			}
			else
			{
				holder = (Holder) convertView.getTag();
			}
			
			LoanApplyData vo = txnInfolist.get(position);
			
			holder.tv_name.setText(vo.getDataName());
			
			return convertView;
		}
		
		private class Holder
		{
			@SuppressWarnings("unused")
			private TextView tv_data, tv_name;
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_next:
				// dataIDSet is null before the list loads and empty when nothing is ticked; both
				// cases stop here with a prompt.
				if (dataIDSet == null || dataIDSet.size() == 0)
				{
					MyDirectToast.show(MyLoan.this, 3, "请选择申请资料");
					return;
				}
				// Example: positions "0" and "2" with material ids A and C give "A,C". The comma
				// is added while dataCount is below size minus one, so the last id has none.
				int dataCount = 0;
				dataIDStr = new StringBuffer();
				for (String IDindex : dataIDSet)
				{
					dataIDStr.append(allVOList.get(Integer.parseInt(IDindex)).getDataId());
					
					if (dataCount < dataIDSet.size() - 1)
					{
						dataIDStr.append(",");
					}
					dataCount++;
				}
				getProductData();
				
				break;
			case R.id.llt_left:
				finish();
				break;
			case R.id.llt_right:// 进度查询
			{
				// A logged-in user goes straight to the debt screen's second tab, and every
				// tracked activity is cleared first.
				if (Session.isLogin)
				{
					Intent intent = new Intent(this, MyDebtFragmentActivity.class);
					intent.putExtra("selectIndex", 1);
					startActivity(intent);
					ActivityManager.removeAllActivity();
					finish();
					
				}
				else
				{
					// The flag and bundle are parked in Session.data so onCreate can restore them
					// when this activity reopens after login.
					bundle.putString("dataFlag", TAG);
					bundle.putString("JumpSign", Constant.BUY_SIGN);
					Session.JUMP_SIGN = "Y";
					Session.data = bundle;
					
					BaseActivity.getInstanse();
					BaseActivity.isLogin(this, MyLoan.class);
				}
				break;
			}
			// The city picker is started with request code 102; the chosen city comes back through
			// Session rather than the result intent.
			case R.id.apply_area:
				Intent intent = new Intent(this, SearchCityActivity.class);
				intent.putExtra("product", 102);
				startActivityForResult(intent, 102);
				break;
			
			default:
				break;
		}
		// The base class's onClick runs for every click, after the cases above, including ones
		// that have already called finish.
		super.onClick(v);
	}
	
	/**
	 * Neither value is changed in this file, so each product query asks for the first page of 10
	 * rows.
	 */
	private int currentPage = 1;
	private int totalCount = 0;
	
	/**
	 * 获取贷款产品
	 */
	private void getProductData()
	{
		showLoadingDlg(getResources().getString(R.string.waig_dlg));
		new Thread()
		{
			public void run()
			{
				try
				{
					Paging page = Utils.pageInfo(currentPage, totalCount, 10);
					String start = String.valueOf(page.getStartIndex());
					
					StringBuffer param = new StringBuffer();
					// The material filter is added only when some id was selected, so an empty
					// dataIDStr sends no material_id key.
					if (!Utils.isEmpty(dataIDStr.toString()))
						param.append(Utils.getKeyAndValue("material_id", dataIDStr.toString()));
					
					String Url = RuntimeConfig.getMybankGatewayUrl() + "query/queryLoanProductMaterial";
					
					String jsonStr = "{\"sellplatform\":\"" + getVersionName() + "\"" + ",\"start\":\"" + start
							+ "\",\"row\":\"10\"" + Utils.getParams(param.toString()) + "}";
					params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("jsonStr", jsonStr));
					params.add(new BasicNameValuePair("signStr", CertUtil.SignMsg(jsonStr)));
					params.add(new BasicNameValuePair("equipment", Utils.getEquipmentParams()));
					Log.v("MyLoan|Url=============",Url);
					Log.v("MyLoan|params=================",params.toString());
					productJSON = SearchDao.getSearchPorductList(Url, params);
					Log.v("MyLoan|result=================",productJSON.toString());
					// The handler reads the shared productJSON field; the message object carries
					// the same string.
					mHandler.obtainMessage(0, productJSON).sendToTarget();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					productJSON = "";
					mHandler.obtainMessage(0, productJSON).sendToTarget();
				}
				
			}
		}.start();
	}
	
	private Handler mHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			// The dialog is dismissed before the switch, so it closes for any message, including
			// codes that match no case.
			dmissLoadingDlg();
			switch (msg.what)
			{
				case 0:
					try
					{
						// Both an empty response and a failed request, which sets productJSON to
						// "", show the same "no product" toast.
						if (Utils.IsNullOrEmpty(productJSON))
						{
							MyDirectToast.show(MyLoan.this, 3, getResources().getString(R.string.myxgcp));
						}
						else
						{
							JSONObject job = new JSONObject(productJSON);
							int total = job.getInt("total");
							// A zero total also shows that toast, and no new screen is opened.
							if (total > 0)
							{
								JSONArray jsonArray = (JSONArray) job.get("list");
								// 只有一个产品时直接跳转到贷款详情界面
								if (jsonArray.length() == 1 && !Utils.isEmpty(dataIDStr.toString()))
								{
									JSONObject jarryToJob = new JSONObject(jsonArray.getString(0));
									// A new bundle replaces the one restored in onCreate, so only
									// the product id and material ids are passed on.
									bundle = new Bundle();
									bundle.putString("productId", jarryToJob.getString("productid"));
									bundle.putString("dataIDStr", dataIDStr.toString());
									// 使用继承的静态字段 intent
									intent = new Intent();
									intent.setClass(MyLoan.this, LoanDetailActivity.class);
									intent.putExtra("bundle", bundle);
									startActivity(intent);
								}
								else
								{
									// With several products, only the material ids are forwarded
									// and the product screen runs its own query.
									bundle = new Bundle();
									bundle.putString("dataIDStr", dataIDStr.toString());
									Intent intent = new Intent();
									intent.setClass(MyLoan.this, LoanProductActivity2.class);
									intent.putExtra("bundle", bundle);
									startActivity(intent);
								}
							}
							else
							{
								MyDirectToast.show(MyLoan.this, 3, getResources().getString(R.string.myxgcp));
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
			}
			
		};
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The request and result codes are not checked; the label is set from
		// Session.CURRENT_CITY_NAME on any return.
		tv_complete.setText(Session.CURRENT_CITY_NAME);
	}
	
	
	/**
	 * The loading dialog shown here is dismissed by handlerMy's handle_saveloanapply case, and the
	 * call uses the dataIDStr built by the last press of the next button.
	 */
	public void callSaveLoanApply()
	{
		showLoadingDlg(ResultConstant.LOADING);
		
		interfaceParam.callSaveLoanApply(productId, affiliateBankId, loanMoney, loanTerm, "1", Session.custNo, Session.loginMobile, dataIDStr.toString(), productName, handlerMy);
		
	}
	
}
