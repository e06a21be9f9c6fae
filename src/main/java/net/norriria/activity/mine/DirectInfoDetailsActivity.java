/*
 * Shows one message-centre entry (content, send date, title) from the intent's "bundle" extra. If
 * the entry's state is "1" and its type is neither "3" nor "4", it asks the server on a background
 * thread to set that message's state to "3". The reply reaches mHandler, which only dismisses the
 * loading dialog.
 */
package net.norriria.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import net.norriria.common.MyApplication;
import net.norriria.interfaces.InterfaceParam;

/**
 * 直通信息详情页
 */
public class DirectInfoDetailsActivity extends BaseActivity {
	private TextView tv_content,tv_time,tv_name;
	private Bundle bundle=null;
	private String msgId;
	private String msgState;
	private String msgStateNew;
	private String msgType;
	InterfaceParam interfaceParam = new InterfaceParam();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.infodetails);
		
		bundle=getIntent().getBundleExtra("bundle");
		
		initView();
		initValue();
		
	}
	private void initView(){
		initTopView();		
		
		tv_title.setText(this.getResources().getString(R.string.info_centre_details));
		tv_content= (TextView) findViewById(R.id.tv_content);
		tv_time=(TextView) findViewById(R.id.tv_time);
		tv_name=(TextView) findViewById(R.id.tv_name);
	}

	private void initValue(){
		// Without a bundle the text views stay empty and no status request is made.
		if(bundle!=null){
			tv_content.setText(bundle.getString("msgContent"));
			tv_time.setText(bundle.getString("sendDate"));
			tv_name.setText(bundle.getString("msgTitle"));	
			
			msgId = bundle.getString("msgId");
			msgState = bundle.getString("msgState");
			msgType = bundle.getString("msgType");
			if("1".equals(msgState)){
				// This value is set before the thread starts, and the thread's run reads it as the
				// new state.
				msgStateNew = "3";
				if("3".equals(msgType) || "4".equals(msgType)){
					
				}else{
					//修改消息中心某条信息的状态
					updOrDelMsgCenter(msgId);
				}
			}
		}
		
		
	}
	
	//修改消息中心某条信息的状态
	private void updOrDelMsgCenter(final String msgId){
		// The network call runs off the UI thread, and its reply comes back through mHandler on
		// the thread that created the handler.
		new Thread(){
			@Override
			public void run() {
				interfaceParam.callUpdOrDelMsgcenter(msgId, msgStateNew, mHandler);
			};
		}.start();
	}

	  private Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				dmissLoadingDlg();

				switch (msg.what) {
					case R.id.handle_updordelmsgcenter:
						break;
				}
			}

		
	};
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		}
	}
	
}
