/*
 * Shows a share panel anchored at the bottom of the screen and also receives WeChat SDK callbacks.
 * onCreate registers the WeChat API, passes the launch Intent to it so onReq or onResp can be
 * called, then sizes the window and wires the buttons. The WeChat buttons call goWXShare, which
 * sends the shared text to a chat or to the timeline. The SMS button opens the messaging app with
 * the same text, and both paths fill Session.shareOrInviteInfo2 from configuration when it is
 * empty. A successful WeChat response posts message 6 to mHandler for a toast, while message 7
 * credits points from a Bundle to the stored "custPoint" value.
 */
package net.norriria.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

import global.RuntimeConfig;
import global.Session;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import net.norriria.common.ClientConfigDao;
import net.norriria.utils.Constant;
import net.norriria.utils.StringUtil;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;

/**
 * 微信分享回调
 *
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	public static String param = "";

	private IWXAPI api;
	/**
	 * Holds this activity so the anonymous listener can start the SMS intent and check installed
	 * packages.
	 */
	private Activity maActivity;
	private int type = 0;
	Uri uri;

	private View mMenuView;
	private Button btn_weix;
	private Button btn_weix_f;
	private Button btn_mgs;
	private Button btn_cancel;

	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.btn_weix:
				try {
					finish();
					// The panel is finished before sending; an exception thrown by goWXShare is
					// caught and shown as a prompt to install WeChat.
					goWXShare(1);
				} catch (Exception e) {
					MyDirectToast.show(WXEntryActivity.this,
							3, "请安装微信，再分享");
				}
				break;
			case R.id.btn_weix_f:
				// Unlike the chat button, this one checks that package com.tencent.mm is installed
				// before sharing to the timeline.
				if (isExitPackage("com.tencent.mm", maActivity)) {
					finish();
					goWXShare(2);
				} else {
					MyDirectToast.show(WXEntryActivity.this,
							3, "请安装微信，再分享");
				}
				break;
			case R.id.btn_mgs:
				Uri smsToUri = Uri.parse("smsto:");
				Intent intentMsg = new Intent(Intent.ACTION_SENDTO, smsToUri);

				// Uses the same empty-text fallback as goWXShare, so SMS and WeChat send the same
				// text.
				if (Utils.IsNullOrEmpty(Session.shareOrInviteInfo2)) {
					RuntimeConfig.getSms_advertisement_share();
					Session.shareOrInviteInfo2 = Session.shareOrInviteInfo;
				}

				intentMsg.putExtra("sms_body", Session.shareOrInviteInfo2);
				maActivity.startActivity(intentMsg); // 启动
				finish();
				break;
			default:
				break;
			}
		}

	};


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
        maActivity = this;
        setContentView(R.layout.dialog_new_share);
        Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		// The panel gets the full screen width and 60% of the screen height, e.g. a
		// 1920-pixel-tall screen gives a 1152-pixel panel, placed at the bottom-left with 0.9
		// opacity.
		lp.width = getWidth(maActivity); // 宽度
		lp.height = (int) (getHeigh(maActivity) * 0.6);
		lp.alpha = 0.9f; // 透明度
		dialogWindow.setAttributes(lp);
        initView();
	}
    
    public void initView() {
        // uri is set only for flag "0" (test download URL) or "1" (product download URL); for any
        // other value it stays null.
        if (RuntimeConfig.RB.getString("product_env_flag").equals("0")) {

			uri = Uri.parse(RuntimeConfig.RB.getString("test_downurl"));
		} else if (RuntimeConfig.RB.getString("product_env_flag").equals("1")) {
			uri = Uri.parse(RuntimeConfig.RB.getString("product_downurl"));
		}

		btn_weix = (Button) findViewById(R.id.btn_weix);
		btn_weix_f = (Button) findViewById(R.id.btn_weix_f);
		btn_mgs = (Button) findViewById(R.id.btn_mgs);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);

		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_weix.setOnClickListener(itemsOnClick);
		btn_weix_f.setOnClickListener(itemsOnClick);
		btn_mgs.setOnClickListener(itemsOnClick);
    }
  
	@Override
	public void onReq(BaseReq reg) {
		// Every incoming request closes the activity, since only the default branch exists.
		switch (reg.getType()) {
        default:
			finish();
			break;
		}
	}

    
	@Override
	public void onResp(BaseResp resp){
        Log.i("tag", "4444");
        
		// Only success and user cancel are handled; other error codes leave the panel open and
		// show no message.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			mHandler.obtainMessage(6).sendToTarget();
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			finish();
			break;
		default:
			break;
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			dmissLoadingDlg();
			String succPrompt = "";
			Bundle b;
			switch (msg.what) {
			case 6:
				MyDirectToast.show(WXEntryActivity.this,
						2, "分享成功");
				break;
			case 7:
				if (msg.obj != null) {
					b = (Bundle) msg.obj;
					Log.i("logjfBaseResp", "请求成功,返回结果!");

					// On "0000", resultMsg is treated as a points amount: it is added with
					// StringUtil.add to the stored "custPoint" (default "0") and shown as, e.g.,
					// "分享成功+5积分" when resultMsg is "5". If shareOrInvite matches neither type, the
					// prompt before "+" is empty.
					if ("0000".equals(b.getString("resultCode"))) {
						if(Constant.SHARE_POINT_TYPE.equals(Session.shareOrInvite)){
							succPrompt = "分享成功";
						}else if(Constant.INVITE_POINT_TYPE.equals(Session.shareOrInvite)){
							succPrompt = "邀请成功";
						}
						
						ClientConfigDao.SetConfigString(WXEntryActivity.this,
								"custPoint", StringUtil.add(b.getString("resultMsg"), ClientConfigDao.GetConfigString(WXEntryActivity.this, "custPoint", "0")));
						MyDirectToast.show(WXEntryActivity.this,
								2, succPrompt+"+"+b.getString("resultMsg")+"积分");
					} else {
						MyDirectToast.show(WXEntryActivity.this,
								1, b.getString("resultMsg"));
					}

				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 微信分享
	 */
	public void goWXShare(int param) {
		
		// Marks the session as a share rather than an invite, which decides the prompt text in
		// mHandler case 7.
		Session.shareOrInvite = Constant.SHARE_POINT_TYPE;

		// The config is only read when the session text is empty; its text then becomes the one sent.
		if (Utils.IsNullOrEmpty(Session.shareOrInviteInfo2)) {
			RuntimeConfig.getSms_advertisement_share();
			Session.shareOrInviteInfo2 = Session.shareOrInviteInfo;
		}
		
		String text = Session.shareOrInviteInfo2;
		Log.i("logtag", text+"aaaaa");
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = text;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = null;
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		// A param of 2 selects the timeline and sets "wx_friend" to "friend"; any other value
		// sends to a single chat and clears "wx_friend".
		if (param == 2) {
			ClientConfigDao.SetConfigString(WXEntryActivity.this, "wx_friend", "");
			ClientConfigDao.SetConfigString(WXEntryActivity.this, "wx_friend", "friend");
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else {
			ClientConfigDao.SetConfigString(WXEntryActivity.this, "wx_friend", "");
		}
		api.sendReq(req);
	}

    private String buildTransaction(final String type) {
        // Builds an id from the current time in milliseconds, prefixed with type unless it is
        // null, e.g. "text" followed by the millisecond count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
