/*
 * Offers an invite text, Session.shareOrInviteInfo, through WeChat chats or moments, SMS, Sina
 * Weibo via the Umeng social service, and Bluetooth, which sends the app's own installed package
 * file. onCreate registers the WeChat API and hands it the launching intent, so WeChat callbacks
 * reach onReq and onResp, which close the screen. For a logged-in customer, initValue calls
 * RuntimeConfig with a sign number. That number is fetched on a background thread and returned
 * through handlerBuy. Guests see a dialog whose OK button opens the login screen.
 */
package net.norriria.activity.mine;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;

import global.RuntimeConfig;
import global.Session;

import java.io.File;

import net.norriria.activity.R;
import net.norriria.activity.operation.LoginActivity;
import net.norriria.base.BaseActivity;
import net.norriria.common.ClientConfigDao;
import net.norriria.common.MyApplication;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.Constant;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;

import org.json.JSONObject;

public class InviteFirendActivity extends BaseActivity implements View.OnClickListener,
		IWXAPIEventHandler {
	private IWXAPI api;
	private ImageButton btnWX, btnFree, btnMagess, btnSNS, btnBluetooth;

	// 友盟分享
	UMSocialService controller;
	// APP下载地址
	Uri uri;

	private Button dialog_button_cancel, dialog_button_ok;

	private Dialog mydialog;
	private TextView txt_jf;
	private ImageView dimension_icon;
	// 接口参数
	InterfaceParam interfaceParam = new InterfaceParam();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering and calling handleIntent here means that a launch from WeChat, after a
		// share, is routed to onReq or onResp.
		api = WXAPIFactory.createWXAPI(this.getApplicationContext(),
				"YOUR_WECHAT_APP_ID", true);// 注册微信接口到微信
		api.registerApp("YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);

		// APP下载地址获取
		if (RuntimeConfig.RB.getString("product_env_flag").equals("0")) {
			uri = Uri
					.parse(RuntimeConfig.RB.getString("test_downurl"));
		} else if (RuntimeConfig.RB.getString("product_env_flag").equals("1")) {
			uri = Uri
					.parse(RuntimeConfig.RB.getString("product_downurl"));
		}
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.invite_friend);
		initView();
		initListener();
		initValue();
		// initValue has already run for guests, taking the RuntimeConfig.getSms_invite path,
		// before the login prompt appears.
		if (!Session.isLogin) {
			verifyDialog();
		}
	}

	private void initValue() {
		// signNo starts as "" on each new activity, so coming from onCreate a logged-in customer
		// always goes through callCreateSignNo.
		if (Session.isLogin && !Utils.isEmpty(Session.custNo)) {
			if(!Utils.isEmpty(signNo)){
				RuntimeConfig.getSms_inviteIsLogin(signNo);
			}else{
				callCreateSignNo();
			}
		} else {
			RuntimeConfig.getSms_invite();
		}
		// Marks the current sharing context as an invite rather than a share.
		Session.shareOrInvite = Constant.INVITE_POINT_TYPE;
	}

	String signNo = "";
	// 当前客户电子签名
	private void callCreateSignNo() {
		// Runs the network call off the main thread; its reply comes back to handlerBuy as message
		// R.id.handle_createsignno.
		Thread thread = new Thread() {
			public void run() {
				interfaceParam.callCreateSignNo(Session.custNo, handlerBuy);
			};
		};
		thread.start();
	}

	Handler handlerBuy = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case R.id.handle_createsignno:// 电子签名
				// An empty reply or "{}" is dropped without any message to the user.
				if (msg.obj.toString().equals("")
						|| "{}".equals(msg.obj.toString())) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					// Only result_no "0000" stores the sign number and passes it to RuntimeConfig;
					// other codes are ignored, and a parse error dismisses the loading dialog.
					if (jsonObject.getString("result_no").equals("0000")) {//0000 成功
						signNo = jsonObject.getString("signNo");
						RuntimeConfig.getSms_inviteIsLogin(signNo);
					}
				} catch (Exception e) {
					dmissLoadingDlg();
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * 初始化控件
	 */
	private void initView() {
		initTopView();
		tv_title.setText(getResources().getString(R.string.request_share));

		btnWX = (ImageButton) findViewById(R.id.ib_wx_invite);
		btnFree = (ImageButton) findViewById(R.id.ib_free_invite);
		btnMagess = (ImageButton) findViewById(R.id.ib_massage_invite);
		btnSNS = (ImageButton) findViewById(R.id.ib_sns_invite);
		btnBluetooth = (ImageButton) findViewById(R.id.ib_bluetooth_invite);
		txt_jf = (TextView) findViewById(R.id.txt_jf);
		dimension_icon = (ImageView) findViewById(R.id.dimension_icon);
	}

	private void initListener() {
		btnWX.setOnClickListener(this);
		btnFree.setOnClickListener(this);
		btnMagess.setOnClickListener(this);
		btnSNS.setOnClickListener(this);
		btnBluetooth.setOnClickListener(this);
		txt_jf.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// BaseActivity.onClick sees every click first, before this screen's own buttons.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.dialog_button_ok:
			mydialog.dismiss();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.dialog_button_cancel:
			mydialog.dismiss();
			break;
		case R.id.ib_bluetooth_invite:
			// 选中蓝牙发送
			ApplicationInfo info;
			try {
				// Looks up this app's own sourceDir, the installed package file, and offers it
				// through ACTION_SEND with any MIME type. A NameNotFoundException is only logged.
				info = getPackageManager().getApplicationInfo(getPackageName(),
						0);
				String sourceDir = info.sourceDir;
				File f = new File(sourceDir);
				Intent intentBlue = new Intent();
				intentBlue.setAction(Intent.ACTION_SEND);
				intentBlue.setType("*/*");
				intentBlue.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
				startActivity(intentBlue);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case R.id.ib_wx_invite:
			goWXShare(1);
			break;
		case R.id.ib_massage_invite:
			// 选中短信
			Uri smsToUri = Uri.parse("smsto:");
			Intent intentMsg = new Intent(Intent.ACTION_SENDTO, smsToUri);
			intentMsg.putExtra("sms_body", Session.shareOrInviteInfo);
			startActivity(intentMsg);
			break;
		case R.id.ib_free_invite:
			goWXShare(2);
			break;
		case R.id.ib_sns_invite:
			// 选中微博
			controller = UMServiceFactory.getUMSocialService("mybank",
					RequestType.SOCIAL);
			controller.getConfig().setSinaSsoHandler(new SinaSsoHandler());
			UMServiceFactory.shareTo(this, Session.shareOrInviteInfo, null);
			controller.getConfig().setSinaSsoHandler(new SinaSsoHandler());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 64132 is handed to the Sina SSO handler, which completes its
		// authorization from the returned data.
		UMSsoHandler ssoHandler = controller.getConfig().getSinaSsoHandler();
		if (ssoHandler != null) {
			if (requestCode == 64132) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	} 

	// 微信分享(分享到朋友圈，和微信朋友)
	public void goWXShare(int param) {
		String text = Session.shareOrInviteInfo;

		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = text;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = null;
		req.message = msg;
		req.scene = 0;
		ClientConfigDao.SetConfigString(this, "wx_friend", "");
		if (param == 2) {
			ClientConfigDao.SetConfigString(this, "wx_friend", "friend");
			req.scene = 1;
		}
		api.sendReq(req);
	}

	/**
	 * 微信处理请求后的跳转方法
	 */
	@Override
	public void onReq(BaseReq reg) {
		// Any incoming WeChat request closes this screen.
		switch (reg.getType()) {
		default:
			// close current stack activity
			finish();
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i("tag", "4444");
		// A cancel finishes quietly, a success shows the success toast first, and every response
		// ends with finish.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			MyDirectToast.show(InviteFirendActivity.this,
					2,
					getResources().getString(R.string.errcode_success));
			finish();
			break;
		}
		finish();
	}

	/**
	 * Builds the share_dialog login prompt; both buttons are handled in onClick, where OK opens
	 * LoginActivity.
	 */
	private void verifyDialog() {
		mydialog = new Dialog(this, R.style.MyDialog);
		mydialog.setContentView(R.layout.share_dialog);
		dialog_button_cancel = (Button) mydialog
				.findViewById(R.id.dialog_button_cancel);
		dialog_button_ok = (Button) mydialog.findViewById(R.id.dialog_button_ok);

		dialog_button_cancel.setOnClickListener(this);
		dialog_button_ok.setOnClickListener(this);
		mydialog.show();
	}

}
