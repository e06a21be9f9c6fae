/*
 * Lets the user bind or unbind Sina and Tencent Weibo accounts and post the editor's text to each
 * bound one. A platform counts as bound when its nickname, stored in ClientConfigDao under
 * Contants.SINA_NAME or Contants.TENCENT_NAME, is non-empty. All platform work goes through the
 * shared ShareCommon instance, and each call passes the Handler that receives its result: mhandler
 * for binding, cannelHandler for unbinding and handler for posting. commonString remembers the
 * platform row last tapped, so the bind and unbind handlers know which nickname and label to
 * update.
 */
package net.norriria.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import global.RuntimeConfig;
import global.Session;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import net.norriria.common.ClientConfigDao;
import net.norriria.common.Contants;
import net.norriria.common.MyApplication;
import net.norriria.utils.StringUtil;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;

public class ShareActivity extends BaseActivity implements View.OnClickListener {

	private TextView chance_img, tv_xl_nickname, tv_qq_nickname;
	private RelativeLayout rlt_qq, rlt_xl;
	private EditText et;
	private Intent intent;
	private Activity activity;
	private Button btn_share;
	private boolean sina = false;
	private boolean tencent = false;
	private boolean renren = false;
	/**
	 * Platform name of the row last tapped. It is set before each bind or unbind request and is
	 * read later by mhandler, cannelHandler and share_seccess.
	 */
	private String commonString = "SinaWeibo";
	private TextView tv_xl, tv_qq;
	private ImageView img;
	private String param;
	/**
	 * Starts true and is set false when a post goes to at least one bound platform; the share
	 * handlers set it back to true. If it is still true after both checks in onClick, no platform
	 * was bound and a hint toast is shown.
	 */
	private Boolean flg=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		MyApplication.getInstance().addActivity(this);
		initView();
		activity = this;
	}

	private void initView() {

		initTopView();
		llt_right.setVisibility(View.VISIBLE);
		llt_right.setBackgroundResource(0);
		btn_right.setVisibility(View.GONE);
		tv_title.setText(getResources().getString(R.string.share));
		rlt_xl = (RelativeLayout) findViewById(R.id.rlt_xl);
		rlt_qq = (RelativeLayout) findViewById(R.id.rlt_qq);
		chance_img = (TextView) findViewById(R.id.chance_img);
		et = (EditText) findViewById(R.id.et);
		tv_xl_nickname = (TextView) findViewById(R.id.tv_xl_nickname);
		tv_qq_nickname = (TextView) findViewById(R.id.tv_qq_nickname);
		tv_xl_nickname.setText(ShareCommon.getShareNickName(this, Contants.SINA_NAME));
		tv_qq_nickname.setText(ShareCommon.getShareNickName(this, Contants.TENCENT_NAME));
		// When Session.shareOrInviteInfo is null or empty,
		// RuntimeConfig.getSms_advertisement_share() is called before that field is copied into
		// the editor.
		if (Utils.IsNullOrEmpty(Session.shareOrInviteInfo)) {
			RuntimeConfig.getSms_advertisement_share();
		}
		et.setText(Session.shareOrInviteInfo);
		btn_share = (Button) findViewById(R.id.btn_share);
		et.setGravity(Gravity.NO_GRAVITY);
		// 内容光标置于右端
		Editable etable = et.getText();
		Selection.setSelection(etable, etable.length());
		img = (ImageView) findViewById(R.id.img);
		btn_share.setOnClickListener(this);
		chance_img.setOnClickListener(this);
		rlt_xl.setOnClickListener(this);
		rlt_qq.setOnClickListener(this);

		tv_xl = (TextView) findViewById(R.id.tv_xl);
		tv_qq = (TextView) findViewById(R.id.tv_qq);
		tv_xl.setText(getShareText(this, Contants.SINA_NAME));
		tv_qq.setText(getShareText(this, Contants.TENCENT_NAME));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The title row and the share button take the same path. Each platform with a stored
		// nickname gets its own shareContent call with the same editor, so with both bound the
		// text is posted twice and two results arrive at handler.
		case R.id.rlt_title:
		case R.id.btn_share:
			if (!ShareCommon.getShareNickName(this, Contants.SINA_NAME).equals("")) {
				flg=false;
				ShareCommon.getinstall(this, handler).shareContent(et, "SinaWeibo");
			}
			if (!ShareCommon.getShareNickName(this, Contants.TENCENT_NAME).equals("")) {
				flg=false;
				ShareCommon.getinstall(this, handler).shareContent(et, "TencentWeibo");
			}
			if(flg){
				MyDirectToast.show(activity, 3, ShareActivity.this.getString(R.string.not_have_sqwz));
			}
			break;
		// An unbound row starts authorization through bindSina, whose result goes to mhandler. A
		// bound row opens the unbind confirmation dialog, whose result goes to cannelHandler.
		case R.id.rlt_xl: {
			commonString = "SinaWeibo";
			if (ShareCommon.getShareNickName(this, Contants.SINA_NAME).equals("")) {
				ShareCommon.getinstall(this, mhandler).bindSina("SinaWeibo");
			} else {
				ShareCommon.getinstall(this, cannelHandler).doDialogShare(this, "SinaWeibo");
			}
		}
			break;
		case R.id.rlt_qq: {
			commonString = "TencentWeibo";
			Log.i("tag", "rlt_qq");
			if (ShareCommon.getShareNickName(this, Contants.TENCENT_NAME).equals("")) {
				ShareCommon.getinstall(this, mhandler).bindSina("TencentWeibo");
			} else {
				ShareCommon.getinstall(this, cannelHandler).doDialogShare(this, "TencentWeibo");
			}
		}
			break;
		default:
			break;
		}

	}

	private void getPoint() {

		Thread thread = new Thread() {
			@Override
			public void run() {

			}

		};
		thread.start();
	}

	// 绑定回调
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			Platform plat = (Platform) msg.obj;
			Log.i("Handel", msg.arg1 + "");
			switch (msg.arg1) {
			case 1: {
				share_seccess(commonString, plat);
				flg=true;
			}

				break;
			case 2: {
				flg=true;
			}
				break;
			}
		};
	};
	// 取消绑定回调
	Handler cannelHandler = new Handler() {
		public void handleMessage(Message msg) {
			Log.i("Handel", msg.arg1 + "");
			switch (msg.arg1) {
			case 1: {
				MyDirectToast.show(activity, 2, getResources().getString(R.string.bingding_cannel_ok));
				cannel_bind(commonString);
				flg=true;
			}
				break;
			case 2: {
				MyDirectToast.show(activity, 1, getResources().getString(R.string.bingding_cannel_no));
				flg=true;
			}
				break;
			// A Bundle with resultCode "0000" adds resultMsg to the stored "custPoint" value
			// through StringUtil.add and shows it as gained points. Any other code shows resultMsg
			// as the message, and a null obj is ignored.
			case 7:
				if (msg.obj == null)
					return;
				Bundle b = (Bundle) msg.obj;
				if ("0000".equals(b.getString("resultCode"))) {
					ClientConfigDao.SetConfigString(ShareActivity.this, "custPoint",
							StringUtil.add(b.getString("resultMsg"), ClientConfigDao.GetConfigString(ShareActivity.this, "custPoint", "0")));
					MyDirectToast
							.show(ShareActivity.this, 2,
									getResources().getString(R.string.errcode_success) + "+" + b.getString("resultMsg")
											+ getResources().getString(R.string.integral));
				} else {

					MyDirectToast.show(activity, 1, b.getString("resultMsg"));
				}

				break;
			}
		};
	};
	// 分享回调
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Log.i("Handel", msg.arg1 + "");
			switch (msg.arg1) {
			case 1: // 成功
				MyDirectToast.show(activity, 2, getResources().getString(R.string.errcode_success));
				flg=true;
				if (Session.isLogin && "Y".equals(RuntimeConfig.MYBANK_POINT_FLAG)) {
					getPoint();
				}

				break;
			case 2:// 失败
				MyDirectToast.show(activity, 1, getResources().getString(R.string.errcode_faile));
				flg=true;
				break;
			case 3:// 取消

				break;
			}
		};
	};

	/**
	 * Picks the platform from commonString rather than name. It saves and shows the nickname from
	 * the Platform's local database, then refreshes the row label.
	 */
	private void share_seccess(String name, Platform plat) {

		if (commonString.equals("SinaWeibo")) {
			ClientConfigDao.SetConfigString(this, Contants.SINA_NAME, plat.getDb().get("nickname"));
			tv_xl_nickname.setText(plat.getDb().get("nickname"));
			tv_xl.setText(getShareText(this, Contants.SINA_NAME));
		} else if (commonString.equals("TencentWeibo")) {
			ClientConfigDao.SetConfigString(this, Contants.TENCENT_NAME, plat.getDb().get("nickname"));
			tv_qq_nickname.setText(plat.getDb().get("nickname"));
			tv_qq.setText(getShareText(this, Contants.TENCENT_NAME));
		}

	}

	/**
	 * Empties the stored nickname, so getShareNickName returns "" and the next tap on that row
	 * starts binding again.
	 */
	private void cannel_bind(String name) {

		if (name.equals("SinaWeibo")) {
			ClientConfigDao.SetConfigString(this, Contants.SINA_NAME, "");
			tv_xl_nickname.setText("");
			tv_xl.setText(getShareText(this, Contants.SINA_NAME));
		} else if (name.equals("TencentWeibo")) {
			ClientConfigDao.SetConfigString(this, Contants.TENCENT_NAME, "");
			tv_qq_nickname.setText("");
			tv_qq.setText(getShareText(this, Contants.TENCENT_NAME));
		}

	}

}
