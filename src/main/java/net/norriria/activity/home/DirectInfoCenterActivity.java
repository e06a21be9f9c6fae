/*
 * Shows the current customer's messages in one list, split into two groups chosen by a radio
 * group. onCreate reads an optional "message" flag from the push extras or a plain extra, builds
 * the views, then starts a background thread that queries the message center and reports back
 * through mHandler on the UI thread. mHandler parses the JSON reply, sorts each entry into
 * tsInfoList or grInfoList, saves the count in Session and client config, and builds one adapter
 * per list. The radio listener and the item click listener read those lists, and checkRadioIndex
 * records which one the ListView shows.
 */
package net.norriria.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import global.Session;

import java.util.ArrayList;
import java.util.List;

import net.norriria.activity.R;
import net.norriria.activity.loan.camera.ActivityManager;
import net.norriria.activity.mine.DirectInfoDetailsActivity;
import net.norriria.adapter.mine.InfoCenterAdapter;
import net.norriria.base.BaseActivity;
import net.norriria.common.ClientConfigDao;
import net.norriria.common.MyApplication;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.Utils;
import net.norriria.vo.Q0005VO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectInfoCenterActivity extends BaseActivity {
	private RadioGroup radiogrop;
	private ListView mylist; 
	/**
	 * One adapter per list; both stay null until a non-empty reply arrives, which is why the radio
	 * listener checks them before swapping.
	 */
	private InfoCenterAdapter tsAdapter,grAdapter ;
	private LinearLayout ll_info_center;
	private TextView tv_auth_title;
	private ImageButton imb_back;
	
	/**
	 * Entries of type "3" or "4" go to tsInfoList and all others to grInfoList; both are replaced
	 * whole on each parsed reply.
	 */
	private List<Q0005VO> tsInfoList,grInfoList;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast, compared in
	 * onKeyDown.
	 */
	private long firstTime = 0;
	/**
	 * 0 while the first group is selected and 1 for the second; the item click handler uses it to
	 * pick the list that the clicked position indexes.
	 */
	private int checkRadioIndex = 0;
	/**
	 * When this equals "1", the back area is shown and the back key bypasses the two-press exit.
	 */
	private String message = "";
	InterfaceParam interfaceParam = new InterfaceParam();
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	  super.onCreate(savedInstanceState);
    	  MyApplication.getInstance().addActivity(this);
  		  setContentView(R.layout.directinfocenter);
  		if(getIntent() != null)
  		{
  			Bundle bundle = getIntent().getExtras();
  			bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			// The push alert text is read first; a non-empty plain "message" extra below overrides
			// it.
			message = bundle.getString(JPushInterface.EXTRA_ALERT, "");
  		}
  		if(!Utils.IsNullOrEmpty(getIntent().getStringExtra("message")))
  		message = getIntent().getStringExtra("message");	
  		
		// initView must run before getMsgCenter, because the reply handler writes to mylist and
		// ll_info_center, which initView looks up.
		try {		
			initView();
			getMsgCenter();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initView() { 
		initTopView();
		if(message.equals("1"))
			llt_left.setVisibility(View.VISIBLE);
		else
			llt_left.setVisibility(View.GONE);
		tv_title.setText(this.getResources()
				.getString(R.string.message_center));
		ll_info_center = (LinearLayout) findViewById(R.id.ll_info_center);
		mylist = (ListView)findViewById(R.id.mylist);
		radiogrop =(RadioGroup)findViewById(R.id.radiogrop);
		radiogrop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId)
				{
				case R.id.rb_gg:
					checkRadioIndex = 0;
					// A group shows its adapter only when its list has at least one entry;
					// otherwise the list is cleared and the container hidden, e.g. before any
					// reply or when no message has that type.
					if(tsAdapter != null && tsInfoList != null && tsInfoList.size() > 0)
					{
						mylist.setAdapter(tsAdapter);
						ll_info_center.setVisibility(View.VISIBLE);
					}
					else
					{
						mylist.setAdapter(null);
						ll_info_center.setVisibility(View.GONE);
					}	
					break;
				case R.id.rb_msg:
					checkRadioIndex = 1;
					if(grAdapter != null && grInfoList != null && grInfoList.size() > 0)
					{
						mylist.setAdapter(grAdapter);
						ll_info_center.setVisibility(View.VISIBLE);
					}
					else
					{
						mylist.setAdapter(null);
						ll_info_center.setVisibility(View.GONE);
					}
					break;
				}
			}
		});
		mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(DirectInfoCenterActivity.this,DirectInfoDetailsActivity.class);
				Q0005VO vo;
				// The fields of the chosen entry are copied into a Bundle passed under the key
				// "bundle".
				if(checkRadioIndex == 0)
					vo = tsInfoList.get(position);
				else
					vo = grInfoList.get(position);
				Bundle bundle =new Bundle();
				bundle.putString("msgTitle",vo.getMsgTitle());
				bundle.putString("msgContent",vo.getMsgContent());
				bundle.putString("sendDate",vo.getSendDate());
				bundle.putString("msgId",vo.getMsgId());
				bundle.putString("msgState",vo.getMsgState());
				bundle.putString("msgType",vo.getMsgType());	
				it.putExtra("bundle", bundle);				
				startActivity(it);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
		
	/**
	 * Shows the loading dialog and runs the query off the UI thread; mHandler receives the result
	 * on the main thread and dismisses the dialog.
	 */
	private void getMsgCenter() {
		showLoadingDlg("");
		new Thread() {
			@Override
			public void run() {
				interfaceParam.callQueryMsgcenter(Session.custNo, "", "1", affiliateBank, mHandler);
			}
		}.start();
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Dismissed for every message, whatever its what value, before any parsing.
			dmissLoadingDlg();
			switch (msg.what) {
			case R.id.handle_querymsgcenter:
				if (!msg.obj.toString().equals("")) {
					JSONObject object;
					try {
						object = new JSONObject(msg.obj.toString());
						// Lists are rebuilt only when result_no is "0000"; any other value, an
						// empty reply or a JSON error leaves the earlier lists and adapters in
						// place.
						if (object.getString("result_no").equals("0000")) {
							JSONArray jarry = new JSONArray(object.getString("returnList"));
							if(jarry != null && jarry.length() >0)
							{
								// The count covers both groups, e.g. 5 entries store "5" in
								// Session and 5 under "infomation", which MainActivity reads to
								// show its badge.
								Session.infoCenterNum = new StringBuilder().append(jarry.length()).toString();
								ClientConfigDao.SetConfigString(DirectInfoCenterActivity.this, "infoCenterNum",Session.infoCenterNum);
								ClientConfigDao.SetConfigInt(DirectInfoCenterActivity.this, "infomation", jarry.length());
								tsInfoList = new ArrayList<Q0005VO>();
								grInfoList = new ArrayList<Q0005VO>();
								for (int i = 0; i < jarry.length(); i++) {
									JSONObject jsonObj = new JSONObject(jarry.get(i).toString());
									Q0005VO vo = new Q0005VO();
									vo.setMsgContent(jsonObj.getString("msgContent"));
									vo.setMsgId(jsonObj.getString("msgId"));
									vo.setMsgState(jsonObj.getString("msgState"));
									vo.setMsgTitle(jsonObj.getString("msgTitle"));
									vo.setMsgType(jsonObj.getString("msgType"));
									vo.setSendDate(jsonObj.getString("sendDate"));
									vo.setCustNo(jsonObj.getString("custNo"));
									if("3".equals(vo.getMsgType()) || "4".equals(vo.getMsgType()))
									{
										tsInfoList.add(vo);
										// The container becomes visible as soon as one entry of
										// type "3" or "4" is found.
										ll_info_center.setVisibility(View.VISIBLE);
									}										
									else
										grInfoList.add(vo);							
								}
									tsAdapter = new  InfoCenterAdapter(DirectInfoCenterActivity.this,tsInfoList);
									grAdapter = new  InfoCenterAdapter(DirectInfoCenterActivity.this,grInfoList);
									// The radio listener swaps adapters only when the checked
									// button changes, so the first group's adapter is set here
									// directly.
									mylist.setAdapter(tsAdapter);
							}
							else
							{
								 // An empty returnList clears the list but leaves the stored count
								 // and the earlier list fields unchanged.
								 mylist.setAdapter(null);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unless message is "1", the first back press only shows a toast and is consumed; a second
		// press within 2000 ms clears the activity stack and opens the home screen. E.g. presses
		// at 10000 and 11500 ms exit, while presses at 10000 and 12500 ms show the toast twice.
		if (!message.equals("1") && keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 2000) {
				Toast.makeText(
						this,
						this.getResources().getString(
								R.string.exis_app),
						Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				return true;
			} else {
				ActivityManager.removeAllActivity();
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
