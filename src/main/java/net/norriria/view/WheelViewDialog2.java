/*
 * Shows a bottom-anchored wheel picker for choosing an account's province and city (mode 1) or its
 * bank branch (mode 2), and posts the choice to the caller's handler. The constructor builds and
 * shows a separate Dialog, binds the three wheels and fills the first wheel from the given area
 * list. In mode 1 it also queries the first province's cities. Each city reply reaches the inner
 * handler, which parses the JSON array, refills the second wheel and rebuilds the result string.
 * Flinging a wheel updates the chosen name and flags. Confirming dismisses the dialog and sends
 * the result with a what equal to the mode.
 */
package net.norriria.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import global.Session;

import java.util.ArrayList;
import java.util.List;

import net.norriria.activity.R;
import net.norriria.adapter.home.WheelTextAdapter;
import net.norriria.base.BaseActivity;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.vo.AreaVO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 开户省市 / 开户支行选择对话框 (使用 WheelView)
 */
@SuppressLint("HandlerLeak")
public class WheelViewDialog2 extends Dialog implements View.OnClickListener {
	
	/**
	 * Issues the city query; its reply is delivered to the inner handler as R.id.handle_queryCity.
	 */
	private  InterfaceParam interfaceParam = new InterfaceParam();
	
	private Button dialog_confired ;

	/**
	 * mTimes backs the first wheel (provinces or branches), mMoney the second (cities) and
	 * mCompany the third, which is hidden in both modes and is never filled.
	 */
	private ArrayList<WheelViewInfo> mTimes = new ArrayList<WheelViewInfo>();
	private ArrayList<WheelViewInfo> mMoney = new ArrayList<WheelViewInfo>();
	private ArrayList<WheelViewInfo> mCompany = new ArrayList<WheelViewInfo>();
    
	BaseActivity base = new BaseActivity();
	/**
	 * Replaced by the constructor's list; chooseAreaList2 holds the cities parsed from the latest
	 * reply, in the same order as mMoney.
	 */
	List<AreaVO> chooseAreaList = new ArrayList<AreaVO>();
	List<AreaVO> chooseAreaList2 = new ArrayList<AreaVO>();
	Context context;
	private WheelTextAdapter adapter;
	private WheelTextAdapter adapter2;
	private WheelTextAdapter adapter3;

	private WheelView mTimesWheel = null;
	private WheelView mMonthWheel = null;
	private WheelView mCompanyWheel = null;

	/**
	 * oneValue is only ever set to 0, so it is the initial index on the first wheel and the index
	 * read by prepareData2.
	 */
	private int oneValue = 0;
	private int twoValue = 0;
	private int threeValue = 0;
	/**
	 * Last position chosen on the first wheel, so flings on the other wheels can keep that entry
	 * flagged.
	 */
	private int mdatepos = 0;
	
	private String oneName;
	private String twoName;
	private String threeName;
	
	/**
	 * Parent id and area id of the chosen city, sent as the third and fourth fields of the mode 1
	 * result.
	 */
	private String oneName2;
	private String twoName2;
	
	/**
	 * Mode 1 gives "province,city,parentId,areaId", for example "A,B,10,11"; mode 2 gives the
	 * branch name.
	 */
	private String result;

	/**
	 * @see {@link TosGallery.OnEndFlingListener}
	 */
	private TosGallery.OnEndFlingListener mListener = new TosGallery.OnEndFlingListener() {

		@Override
		public void onEndFling(TosGallery v) {
			WheelViewInfo info = null;
			int pos = v.getSelectedItemPosition();
			// Cleared on every fling, so after a province fling the result has an empty city field
			// until the reply's prepareData2 rebuilds it.
			twoName="";
			if (v == mTimesWheel) {
				mdatepos = pos;
				info = mTimes.get(pos);
				// In mode 1 this also starts a city query for the new province.
				setTime(info.mText,pos);
				info.mIsSelected = true;
				try {
					WheelTextAdapter adapter = (WheelTextAdapter) mTimesWheel
							.getAdapter();
					adapter.setData(mTimes);
					mTimesWheel.setSelection(pos);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (v == mMonthWheel) {
				info = mMoney.get(pos);
				setMoney(info.mText);
				
				// pos indexes chooseAreaList2 because mMoney is built from it in the same order.
				oneName2 = chooseAreaList2.get(pos).getParent_id();
				twoName2 = chooseAreaList2.get(pos).getArea_id();
				
				info.mIsSelected = true;
				mTimes.get(mdatepos).mIsSelected = true;
				WheelTextAdapter adapter = (WheelTextAdapter) mMonthWheel.getAdapter();
				adapter.setData(mMoney);
				mMonthWheel.setSelection(pos);

			} else if (v == mCompanyWheel) {
				info = mCompany.get(pos);
				setCompany(info.mText);
				info.mIsSelected = true;
				mTimes.get(mdatepos).mIsSelected = true;
				WheelTextAdapter adapter = (WheelTextAdapter) mCompanyWheel
						.getAdapter();
				adapter.setData(mCompany);
				mCompanyWheel.setSelection(pos);
			}
			
			// Rebuilt after every fling, so confirming always sends the latest wheel state.
			if(text == 1){
				result= oneName+","+twoName+","+oneName2+","+twoName2;
			}else{
				result= oneName;
			}
			
		}
	};

	
    Dialog mDialog ;
	private Handler mHandler; 
	private Activity mActivity ;
	
	private int text;
	/**
	 * context is cast to Activity here and to BaseActivity for the loading dialog, so it must be a
	 * BaseActivity; text selects the mode.
	 */
	public WheelViewDialog2(Context context, int text, List<AreaVO> chooseAreaList, Handler handler) {
		super(context);
		this.context = context;
		this.mHandler = handler;
		mActivity = (Activity)context;
		this.text = text;
		this.chooseAreaList = chooseAreaList;
		initDialog();
	}

	/**
	 * Init the dialog .
	 */
	
    private void initDialog(){
        // The visible window is this inner dialog, anchored bottom-left at full screen width.
        mDialog = new Dialog(mActivity,R.style.MyDialog);
        mDialog.setContentView(R.layout.wheel_select);
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT );
        lp.x = 0; 
        lp.y = 0; 
        lp.width = BaseActivity.getWidth(mActivity);
        lp.alpha = 1.0f;
        dialogWindow.setAttributes(lp);
        mDialog.setCanceledOnTouchOutside(true);
        // initView must run first because initValue and prepareData use the wheels it looks up,
        // and prepareData reads the adapters that initValue installs.
        initView();
		initValue();
        prepareData();
        mDialog.show();
        
        // Loads the cities for the first province so the second wheel has data before any fling.
        if(text == 1){
        	((BaseActivity)mActivity).showLoadingDlg(""); 
        	interfaceParam.getQueryCity(Session.directbankBankId, chooseAreaList.get(oneValue).getArea_id(), handler);
        }
        
    }

	/**
	 * pos indexes chooseAreaList, which mTimes mirrors one entry per element.
	 */
	private void setTime(String msg,int pos) {
		if (!msg.equals(oneName)) {
			oneName = msg;
		}
		for (int i = 0; i < mTimes.size(); i++) {
			mTimes.get(i).mIsSelected = false;
		}
		
		// Each province change issues a new city query. The loading dialog is dismissed when the
		// reply is handled.
		if(text == 1){
			((BaseActivity)mActivity).showLoadingDlg("请稍候..."); 
			interfaceParam.getQueryCity(Session.directbankBankId, chooseAreaList.get(pos).getArea_id(), handler);
		}
	}

	private void setCompany(String msg) {
		if (!msg.equals(threeName)) {
			threeName = msg;
		}
		for (int i = 0; i < mCompany.size(); i++) {
			mCompany.get(i).mIsSelected = false;
		}
	}

	private void setMoney(String msg) {
		if (!msg.equals(twoName)) {
			twoName = msg;
		}
		for (int i = 0; i < mMoney.size(); i++) {
			mMoney.get(i).mIsSelected = false;
		}
	}

	private TextView screen_text;
	
	private void initView() {
     	dialog_confired = (Button)mDialog.findViewById(R.id.dialog_confired);
     	dialog_confired.setOnClickListener(this);
     	screen_text = (TextView)mDialog.findViewById(R.id.screen_text);
		// time wheel
		mTimesWheel = (WheelView) mDialog.findViewById(R.id.wheel_date);
		// month wheel
		mMonthWheel = (WheelView) mDialog.findViewById(R.id.wheel_month);
		// company wheel
		mCompanyWheel = (WheelView) mDialog.findViewById(R.id.wheel_year);

		mTimesWheel.setOnEndFlingListener(mListener);
		mMonthWheel.setOnEndFlingListener(mListener);
		mCompanyWheel.setOnEndFlingListener(mListener);
	}

	private void initValue() {
		mTimesWheel.setSoundEffectsEnabled(true);
		mMonthWheel.setSoundEffectsEnabled(true);
		mCompanyWheel.setSoundEffectsEnabled(true);
		
		// time
		adapter = new WheelTextAdapter(context);
		mTimesWheel.setAdapter(adapter);
		// month
		adapter2 = new WheelTextAdapter(context);
		mMonthWheel.setAdapter(adapter2);
		// company
		adapter3 = new WheelTextAdapter(context);
		mCompanyWheel.setAdapter(adapter3);
	}

	/**
	 * An empty chooseAreaList throws at the get that reads the first name.
	 */
	private void prepareData() {

		if(text==1){
			screen_text.setText("请选择开户省市");
        	oneValue = 0;
		    mCompanyWheel.setVisibility(View.GONE);
			for (int i = 0; i < chooseAreaList.size(); i++) {
				mTimes.add(new WheelViewInfo(i, chooseAreaList.get(i).getArea_provice(),i == oneValue));
			}
			oneName = chooseAreaList.get(oneValue).getArea_provice();
        }else if(text ==2){
        	screen_text.setText("请选择开户支行");
        	oneValue = 0;
		    mCompanyWheel.setVisibility(View.GONE);
		    mMonthWheel.setVisibility(View.GONE);
			for (int i = 0; i < chooseAreaList.size(); i++) {
				mTimes.add(new WheelViewInfo(i, chooseAreaList.get(i).getBank_branch_name(),i == oneValue));
			}
			oneName = chooseAreaList.get(oneValue).getBank_branch_name();	
			// Always true inside this branch, so mode 2 has a result even if the user confirms
			// without flinging.
			if(text ==2){
				result = oneName;
				
			}
        }
		
		// mCompany is empty here, so the third wheel shows nothing.
		WheelTextAdapter adapter3 = (WheelTextAdapter) mCompanyWheel.getAdapter();
		adapter3.setData(mCompany);
		WheelTextAdapter adapter = (WheelTextAdapter) mTimesWheel.getAdapter();
		adapter.setData(mTimes);
		mTimesWheel.setSelection(oneValue);
		mCompanyWheel.setSelection(threeValue);
	}

	/**
	 * Appends to mMoney, so the caller must clear it first, as the handler does.
	 */
	private void prepareData2() {
		if(text==1){
			twoValue = 0;
			for (int i = 0; i < chooseAreaList2.size(); i++) {
				mMoney.add(new WheelViewInfo(i, chooseAreaList2.get(i).getArea_city(),i == twoValue));
			}
			// An empty city array throws here. The handler's catch then shows the busy toast and
			// dismisses the loading dialog.
			twoName = chooseAreaList2.get(twoValue).getArea_city();
			
			// Reads the city at index oneValue, which is always 0.
			oneName2 = chooseAreaList2.get(oneValue).getParent_id();
			twoName2 = chooseAreaList2.get(twoValue).getArea_id();
			
			result=oneName+","+twoName+","+oneName2+","+twoName2;
		}
		
		
		try {
			WheelTextAdapter adapter2 = (WheelTextAdapter) mMonthWheel.getAdapter();
			adapter2.setData(mMoney);
			mMonthWheel.setSelection(twoValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so the dialog must be
	 * built on a Looper thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.handle_queryCity:
				// A null or empty reply only dismisses the loading dialog.
				if (msg.obj != null && !"".equals(msg.obj.toString())) {
					mMonthWheel.setVisibility(View.VISIBLE);
					try {
						 List<AreaVO> cities = new ArrayList<AreaVO>();
						 // Each element needs area_id, area_city and parent_id; a missing key
						 // throws and falls into the catch below.
						 JSONArray jarry=new JSONArray(msg.obj.toString());
						 for (int i = 0; i < jarry.length(); i++) {
							 JSONObject object = new JSONObject(jarry.getString(i));
							 AreaVO areaVO = new AreaVO();
							 areaVO.setArea_id(object.getString("area_id"));
							 areaVO.setArea_city(object.getString("area_city"));
							 areaVO.setParent_id(object.getString("parent_id"));
							 cities.add(areaVO);
						}
						 // The lists are replaced only after the whole array parses, so a
						 // malformed reply leaves the previous cities in chooseAreaList2.
						 chooseAreaList2.clear();
						 chooseAreaList2.addAll(cities);
						 
						 mMoney.clear();
						 prepareData2();
						 ((BaseActivity)mActivity).dmissLoadingDlg();  
					} catch (final Exception e) {
						e.printStackTrace();
						MyDirectToast.show(context, 3, "服务繁忙，请稍后再试");
						((BaseActivity)mActivity).dmissLoadingDlg();
					}
				} else {
					((BaseActivity)mActivity).dmissLoadingDlg();
				}
				break;
			default:
				break;
			}
		}
	};
	

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.dialog_confired:
			
			mDialog.dismiss();
			if(text == 1){
				// Mode 1 sends what 1 carrying the four-field result string.
				mHandler.obtainMessage(1, result).sendToTarget();
			}else if(text == 2){  
				 // chooseAreaList is the same List object the caller passed in, so the caller sees
				 // it emptied.
				 chooseAreaList.clear(); 
				 mTimes.clear(); 
				 mHandler.obtainMessage(2, result).sendToTarget();
			}
			break;

		default:
			break;
		}
	}
}
