/*
 * Bottom-anchored picker with up to three wheels, whose entries are the key sets of three maps;
 * the int text mode decides which wheels show and which entries start selected. The constructor
 * builds and shows an inner Dialog, mDialog, that holds all the views. Each fling end updates that
 * wheel's chosen name and rebuilds str by joining the names with a full-width comma. The confirm
 * button dismisses mDialog and sends str to the handler.
 */
package net.norriria.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.norriria.activity.R;
import net.norriria.adapter.home.WheelTextAdapter;
import net.norriria.base.BaseActivity;

public class WheelViewDialog extends Dialog implements View.OnClickListener {
	/**
	 * Used to build the wheel adapters.
	 */
	Context context;

	private Activity mActivity;

	/**
	 * The dialog that is actually shown and dismissed; all views are looked up in it.
	 */
	Dialog mDialog;

	/**
	 * Entries for the first, second and third wheel, in the iteration order of each map's key set.
	 */
	private ArrayList<WheelViewInfo> mTimes = new ArrayList<WheelViewInfo>();
	private ArrayList<WheelViewInfo> mMoney = new ArrayList<WheelViewInfo>();
	private ArrayList<WheelViewInfo> mCompany = new ArrayList<WheelViewInfo>();

	/**
	 * Only the keys are read by this class; the values are not used.
	 */
	Map<String, String> oneWheelMap = new HashMap<String, String>();
	Map<String, String> twoWheelMap = new HashMap<String, String>();
	Map<String, String> threeWheelMap = new HashMap<String, String>();

	/** 3个滚轮 */

	private WheelView mTimesWheel = null;
	private WheelView mMonthWheel = null;
	private WheelView mCompanyWheel = null;

	/** 承载3个滚轮的适配器 */

	private WheelTextAdapter adapter;
	private WheelTextAdapter adapter2;
	private WheelTextAdapter adapter3;

	// 获得滚动到的值

	private String oneName;
	private String twoName;
	private String threeName;

	/**
	 * Starting index per wheel, set by mode in prepareData.
	 */
	private int oneValue = 0;
	private int twoValue = 0;
	private int threeValue = 0;

	/**
	 * Current result, e.g. mode 1 with names "A" and "B" gives "A，B".
	 */
	private String str;

	private TextView screen_text;

	private Button dialog_confired;

	private Handler mHandler;

	/**
	 * Mode code: 1 shows two wheels, 10 shows one, and 2, 3 and 4 show three with different start
	 * indexes.
	 */
	private int text;

	/**
	 * Constructing the dialog shows it immediately; context must be an Activity because it is
	 * cast.
	 */
	public WheelViewDialog(Context context, int text,
			Map<String, String> oneWheelMap, Map<String, String> twoWheelMap,
			Map<String, String> threeWheelMap, Handler mHandler) {
		super(context);
		this.context = context;
		this.mHandler = mHandler;
		mActivity = (Activity) context;
		this.text = text;
		this.oneWheelMap = oneWheelMap;
		this.twoWheelMap = twoWheelMap;
		this.threeWheelMap = threeWheelMap;
		initDialog();
	}

	/**
	 * The window is pinned bottom-left at the width BaseActivity.getWidth returns, with zero
	 * offsets. initView, initValue and prepareData must run in this order: the adapters need the
	 * wheels, and the data needs the adapters.
	 */
	private void initDialog() {
		mDialog = new Dialog(mActivity, R.style.MyDialog);
		mDialog.setContentView(R.layout.wheel_select);
		Window dialogWindow = mDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		lp.width = BaseActivity.getWidth(mActivity); // 宽度
		lp.alpha = 1.0f; // 透明度
		dialogWindow.setAttributes(lp);
		mDialog.setCanceledOnTouchOutside(true);
		initView();
		initValue();
		prepareData();
		// Building str from the starting names means confirming without scrolling returns the
		// defaults.
		if (text == 1) {
			str = oneName + "，" + twoName;
		} else if (text == 10) {
			str = oneName;
		} else {
			str = oneName + "，" + twoName + "，" + threeName;
		}
		mDialog.show();
	}

	/**
	 * Stores the name and clears every flag in mTimes; the caller then marks the chosen entry.
	 * time must be non-null, since equals is called on it.
	 */
	private void setTime(String time) {
		if (!time.equals(oneName)) {
			oneName = time;
		}
		for (int i = 0; i < mTimes.size(); i++) {
			mTimes.get(i).mIsSelected = false;
		}
	}

	private void setCompany(String company) {
		if (!company.equals(threeName)) {
			threeName = company;
		}
		for (int i = 0; i < mCompany.size(); i++) {
			mCompany.get(i).mIsSelected = false;
		}
	}

	private void setMoney(String money) {
		if (!money.equals(twoName)) {
			twoName = money;
		}
		for (int i = 0; i < mMoney.size(); i++) {
			mMoney.get(i).mIsSelected = false;
		}
	}

	/**
	 * Last selected index of the first wheel, so its entry can be re-marked when another wheel
	 * settles.
	 */
	private int mdatepos = 0;
	private TosGallery.OnEndFlingListener mListener = new TosGallery.OnEndFlingListener() {

		@Override
		public void onEndFling(TosGallery v) {
			// pos indexes the list backing whichever wheel stopped.
			int pos = v.getSelectedItemPosition();
			if (v == mTimesWheel) {
				mdatepos = pos;
				WheelViewInfo info = mTimes.get(pos);
				setTime(info.mText);
				info.mIsSelected = true;
				((WheelTextAdapter) mTimesWheel.getAdapter()).setData(mTimes);
				mTimesWheel.setSelection(pos);
			} else if (v == mMonthWheel) {
				WheelViewInfo info = mMoney.get(pos);
				setMoney(info.mText);
				for (int i = 0; i < mMoney.size(); i++) {
					mMoney.get(i).mIsSelected = false;
				}
				info.mIsSelected = true;
				mTimes.get(mdatepos).mIsSelected = true;
				((WheelTextAdapter) mMonthWheel.getAdapter()).setData(mMoney);
				mMonthWheel.setSelection(pos);
			} else if (v == mCompanyWheel) {
				WheelViewInfo info = mCompany.get(pos);
				setCompany(info.mText);
				info.mIsSelected = true;
				mTimes.get(mdatepos).mIsSelected = true;
				((WheelTextAdapter) mCompanyWheel.getAdapter()).setData(mCompany);
				mCompanyWheel.setSelection(pos);
			}

			// For a mode outside 1, 10, 2, 3 and 4, no entries exist and the names stay null, so
			// str reads "null，null，null".
			if (text == 1) {
				str = oneName + "，" + twoName;
			} else if (text == 10) {
				str = oneName;
			} else {
				str = oneName + "，" + twoName + "，" + threeName;
			}
		}
	};

	/**
	 * 初始化控件,设置监听
	 */

	private void initView() {
		// All three wheels share mListener, which tells them apart by identity.
		dialog_confired = (Button) mDialog.findViewById(R.id.dialog_confired);
		dialog_confired.setOnClickListener(this);

		screen_text = (TextView) mDialog.findViewById(R.id.screen_text);

		mTimesWheel = (WheelView) mDialog.findViewById(R.id.wheel_date);
		mMonthWheel = (WheelView) mDialog.findViewById(R.id.wheel_month);
		mCompanyWheel = (WheelView) mDialog.findViewById(R.id.wheel_year);

		mTimesWheel.setOnEndFlingListener(mListener);
		mMonthWheel.setOnEndFlingListener(mListener);
		mCompanyWheel.setOnEndFlingListener(mListener);
	}

	/**
	 * 为3个滚轮添加适配器
	 * 
	 */
	private void initValue() {
		mTimesWheel.setSoundEffectsEnabled(true);
		mMonthWheel.setSoundEffectsEnabled(true);
		mCompanyWheel.setSoundEffectsEnabled(true);

		// Each wheel gets its own adapter; prepareData later fetches them back with getAdapter and
		// casts them.
		adapter = new WheelTextAdapter(context);
		mTimesWheel.setAdapter(adapter);

		adapter2 = new WheelTextAdapter(context);
		mMonthWheel.setAdapter(adapter2);

		adapter3 = new WheelTextAdapter(context);
		mCompanyWheel.setAdapter(adapter3);

	}

	/**
	 * 准备数据
	 */
	private void prepareData() {
		// Mode 1 preselects index 4, so oneWheelMap needs at least five keys, or the lookup for
		// oneName throws.
		if (text == 1) {
			oneValue = 4;
			twoValue = 0;
			mCompanyWheel.setVisibility(View.GONE);
			
			Object[] oneWheelMapObj = oneWheelMap.keySet().toArray();
			Object[] twoWheelMapObj = twoWheelMap.keySet().toArray();
			for (int i = 0; i < oneWheelMapObj.length; i++) {
				mTimes.add(new WheelViewInfo(i, oneWheelMapObj[i].toString(),
						i == oneValue ? true : false));
			}
			for (int i = 0; i < twoWheelMapObj.length; i++) {
				mMoney.add(new WheelViewInfo(i, twoWheelMapObj[i].toString(),
						i == twoValue ? true : false));
			}
			oneName = oneWheelMapObj[oneValue].toString();
			twoName = twoWheelMapObj[twoValue].toString();
		} else if (text == 10) {
			// Mode 10 hides two wheels and keeps oneValue at 0, so the first key is preselected.
			screen_text.setText("请选择贷款期限");
			mCompanyWheel.setVisibility(View.GONE);
			mMonthWheel.setVisibility(View.GONE);

			Object[] oneWheelMapObj = oneWheelMap.keySet().toArray();
			for (int i = 0; i < oneWheelMapObj.length; i++) {
				mTimes.add(new WheelViewInfo(i, oneWheelMapObj[i].toString(),
						i == oneValue ? true : false));
			}

			oneName = oneWheelMapObj[oneValue].toString();
		} else if (text == 2 || text == 3 || text == 4) {

			// Start indexes are 2,2,1 for mode 2, all 0 for mode 3, and 0,4,5 for mode 4; e.g.
			// mode 4 needs at least six keys in the third map.
			if (text == 2) {
				oneValue = 2;// 初始化
				twoValue = 2;
				threeValue = 1;
			} else if (text == 3) {
				oneValue = 0;// 初始化
				twoValue = 0;
				threeValue = 0;
			} else if (text == 4) {
				oneValue = 0;// 初始化
				twoValue = 4;
				threeValue = 5;
			}

			Object[] oneWheelMapObj = oneWheelMap.keySet().toArray();
			Object[] twoWheelMapObj = twoWheelMap.keySet().toArray();
			Object[] threeWheelMapObj = threeWheelMap.keySet().toArray();
			for (int i = 0; i < oneWheelMapObj.length; i++) {
				mTimes.add(new WheelViewInfo(i, oneWheelMapObj[i].toString(),
						i == oneValue ? true : false));
			}
			for (int i = 0; i < twoWheelMapObj.length; i++) {
				mMoney.add(new WheelViewInfo(i, twoWheelMapObj[i].toString(),
						i == twoValue ? true : false));
			}
			for (int i = 0; i < threeWheelMapObj.length; i++) {
				mCompany.add(new WheelViewInfo(i,
						threeWheelMapObj[i].toString(), i == threeValue ? true
								: false));
			}
			oneName = oneWheelMapObj[oneValue].toString();
			twoName = twoWheelMapObj[twoValue].toString();
			threeName = threeWheelMapObj[threeValue].toString();
		}

		((WheelTextAdapter) mMonthWheel.getAdapter()).setData(mMoney);
		((WheelTextAdapter) mCompanyWheel.getAdapter()).setData(mCompany);
		((WheelTextAdapter) mTimesWheel.getAdapter()).setData(mTimes);
		// Selections are set after the data so the positions exist; mdatepos is synced with the
		// first wheel's start.
		mTimesWheel.setSelection(oneValue);
		mdatepos = oneValue;
		mMonthWheel.setSelection(twoValue);
		mCompanyWheel.setSelection(threeValue);
	}

	@Override
	public void onClick(View v) {
		// Only the confirm button registers this listener; it sends message what 1 with str as
		// obj.
		switch (v.getId()) {
		case R.id.dialog_confired:
			mDialog.dismiss();
			mHandler.obtainMessage(1, str).sendToTarget();
			break;
		default:
			break;
		}
	}

}
