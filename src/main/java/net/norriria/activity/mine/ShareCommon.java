/*
 * Wraps ShareSDK calls for binding, unbinding and posting to a named platform. It reports each
 * outcome to a Handler as a Message whose arg1 is 1 for success, 2 for failure or 3 for cancel,
 * with the action code in arg2 and the Platform in obj. One shared instance is reused, and each
 * getinstall call replaces the static context and handler, so results go to the handler from the
 * latest call. Binding uses this object as the platform listener, posting uses an inline listener,
 * and unbinding runs from the confirmation dialog built by doDialogShare.
 */
package net.norriria.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import global.Session;

import java.util.HashMap;

import net.norriria.activity.R;
import net.norriria.common.ClientConfigDao;

/**
 * 第三方分享公共类
 */
public class ShareCommon implements PlatformActionListener {
	static ShareCommon shareCommon;
	static Handler mHandler = null;
	static Context mcontext = null;
	static Activity maActivity = null;
	
	/**
	 * Dialog from the latest doDialogShare call. cannalSina dismisses it, so unbinding needs the
	 * dialog to have been built first.
	 */
	private Dialog mydialog;
	private String nameString="";
	

	/**
	 * 获取类工厂
	 * 
	 * @param context
	 * @param handler
	 * @return
	 */
	public static ShareCommon getinstall(Context context, Handler handler) {
		// Creates the instance once. The lines after it overwrite mcontext and mHandler on every
		// call, including when an instance already exists.
		if (shareCommon == null) {
			shareCommon =new ShareCommon();
		}
		mcontext = context;
		mHandler = handler;
		return shareCommon;
	}

	/**
	 * 绑定平台账号
	 * 
	 * @param name
	 */
	public void bindSina(String name) {
		

		ShareSDK.initSDK(mcontext);
		Platform platform = ShareSDK.getPlatform(mcontext, name);
		platform.setPlatformActionListener(this);
		// Requests the user's profile, which goes through authorization. The outcome reaches this
		// object's onComplete, onError or onCancel.
		platform.showUser(null);
	}

	/**
	 * 
	 * 取消绑定
	 * 
	 * @param name
	 */

	public void cannalSina(String name) {

		ShareSDK.initSDK(mcontext);
		Platform platform = ShareSDK.getPlatform(mcontext, name);
		platform.removeAccount();
		if (mydialog.isShowing()) {
			mydialog.dismiss();
		}
		// Once the account is removed and the dialog closed, arg1 1 is sent with an empty string
		// as obj.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = 0;
		msg.obj = "";
		mHandler.sendMessage(msg);
	}

	public void shareContent(EditText view, String name) {
		ShareSDK.initSDK(mcontext);
		Platform.ShareParams sp = new SinaWeibo.ShareParams();

		sp.text = view.getText().toString();
		Platform weibo = ShareSDK.getPlatform(mcontext, name);
		// Sends 2 on error and 1 on completion, each with the Platform. A cancelled post sends no
		// message.
		weibo.setPlatformActionListener(new PlatformActionListener() {
			public void onError(Platform platform, int action, Throwable throwable) {
				// 操作失败的处理代码
				Message msg = new Message();
				msg.arg1 = 2;
				msg.arg2 = action;
				msg.obj = platform;
				mHandler.sendMessage(msg);

			}

			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				// 操作成功的处理代码
				Message msg = new Message();
				msg.arg1 = 1;
				msg.arg2 = action;
				msg.obj = platform;
				mHandler.sendMessage(msg);

			}

			public void onCancel(Platform platform, int action) {

				// 取消的处理，此处不需要处理
			}
		});
		weibo.share(sp);

	}

	public void onCancel(Platform weibo, int action) {

		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = weibo;
		mHandler.sendMessage(msg);

	}

	public void onComplete(Platform weibo, int action, HashMap<String, Object> res) {

		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = weibo;
		Log.i("screen_id", weibo.getDb().getUserId());
        Platform plat=weibo;
		// Stores the platform user id in Session.shareId before the success message is sent.
		Session.shareId=plat.getDb().getUserId();
		
		mHandler.sendMessage(msg);

	}

	public void onError(Platform weibo, int action, Throwable throwable) {

		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = weibo;
		mHandler.sendMessage(msg);

	}
	/**
	 * The empty default means no nickname is stored, which callers treat as unbound.
	 */
	public  static String getShareNickName(Activity activity,String name){
		return ClientConfigDao.GetConfigString(activity,name,"");
	}
	
	public void doDialogShare(Activity activity, String name) {
		Log.i("tag", "doDialogShare");
		nameString=name;
		mydialog = new Dialog(activity, R.style.MyDialog);
		mydialog.setContentView(R.layout.exit_dialog);
		TextView title = (TextView) mydialog.findViewById(R.id.tv_title);
		TextView content = (TextView) mydialog.findViewById(R.id.content);
		LinearLayout llt_left=(LinearLayout) mydialog.findViewById(R.id.llt_left);
		llt_left.setVisibility(View.GONE);
		Button dialog_button_ok = (Button) mydialog
				.findViewById(R.id.dialog_button_ok);
		Button dialog_button_cancel = (Button) mydialog
				.findViewById(R.id.dialog_button_cancel);
		RelativeLayout llt_right=(RelativeLayout) mydialog.findViewById(R.id.llt_right);
		llt_right.setVisibility(View.GONE);
		title.setText("绑定");
		content.setText(mcontext.getResources().getString(R.string.is_bingding_cannel));

		dialog_button_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   cannalSina(nameString);
			}

	
		});
		
	
		
		dialog_button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}

			}

		});
      // Shows the dialog only while the activity is not finishing.
      if (!(activity).isFinishing()) {
        mydialog.show();
	  }
	}
	


}
