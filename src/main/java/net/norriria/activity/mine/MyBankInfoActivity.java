/*
 * Personal-information screen. It shows the formatted login mobile, the nickname passed in the
 * launching intent, the email from `Session`, and a customer image fetched on a background thread.
 * The nickname and email rows open `UpdateInfoActivity` with request codes 0 and 1, and
 * `onActivityResult` applies the returned `m_value`. The image row opens `PictureDialog`, which
 * picks camera or gallery through `mhandler`. The Sina and Tencent rows bind or unbind through
 * `ShareCommon`. `commonString` records which platform was clicked, so `mwbhandler` and
 * `cannelHandler` know which config key and labels to update when the result arrives.
 */
package net.norriria.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import global.Session;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import net.norriria.common.ClientConfigDao;
import net.norriria.common.Contants;
import net.norriria.common.MyApplication;
import net.norriria.utils.StringUtil;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;
import net.norriria.view.operation.PictureDialog;

/**
 * 个人信息设置
 */
public class MyBankInfoActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_cust_mobile;
	private TextView tv_nickname;
	private TextView tv_email;
	private String nickName = "";
	private String email = "";
	private LinearLayout llt_name;
	private LinearLayout llt_tx;
	private ImageView ball_set_image;
	private int isHasImg = 0;

	private String srcPath = "";
	/**
	 * The background thread writes this bitmap and `mHandler` reads it. If no URL is found, the
	 * previous bitmap is kept.
	 */
	private Bitmap custImgBM;
	/**
	 * This is the request code for the gallery pick; the camera capture uses 3.
	 */
	private int PICTURE = 2;
	private TextView tv_xl_name;
	private TextView tv_tenx_name;
	private LinearLayout llt_tenx;
	private LinearLayout llt_xl;
	private TextView go_xl;
	private TextView go_tx;
	private LinearLayout llt_email;
	/**
	 * This is set in `onClick` before a bind or unbind starts, and read later by `share_seccess`
	 * and `cannelHandler`.
	 */
	private String commonString = "SinaWeibo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(MyBankInfoActivity.this);
		setContentView(R.layout.mybank_info);
		initView();

		// The extra may be missing or be the literal text "null"; both show as blank below.
		nickName = this.getIntent().getStringExtra("nickname");
		email = Session.EMAIL;
		if (!Utils.IsNullOrEmpty(Session.loginMobile)) {
			tv_cust_mobile.setText(StringUtil
					.formatPhone(Session.loginMobile));
		}
		tv_nickname.setText(nickName != null
				&& !nickName.equals("null") ? nickName : "");
		tv_email.setText(email);

	}

	private void initView() {
		initTopView();
		tv_title.setText("个人信息");

		llt_name = (LinearLayout) findViewById(R.id.llt_name);
		llt_name.setOnClickListener(this);
		tv_cust_mobile = (TextView) findViewById(R.id.tv_cust_mobile);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);

		llt_tx = (LinearLayout) findViewById(R.id.llt_tx);
		llt_tx.setOnClickListener(this);
		ball_set_image = (ImageView) findViewById(R.id.ball_set_image);

		llt_xl = (LinearLayout) findViewById(R.id.llt_xl);
		llt_xl.setOnClickListener(this);

		llt_email = (LinearLayout) findViewById(R.id.llt_email);
		llt_email.setOnClickListener(this);

		llt_tenx = (LinearLayout) findViewById(R.id.llt_tenx);
		llt_tenx.setOnClickListener(this);

		tv_xl_name = (TextView) findViewById(R.id.tv_xl_name);
		go_xl = (TextView) findViewById(R.id.go_xl);

		tv_tenx_name = (TextView) findViewById(R.id.tv_tenx_name);
		go_tx = (TextView) findViewById(R.id.go_tx);

		tv_email = (TextView) findViewById(R.id.tv_email);
		// `showCustImg` runs here and again in `onResume`, so the image is requested twice on
		// first display and again each time the screen resumes.
		showCustImg();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.llt_xl: // 新浪绑定

			// The platform has to be recorded before the call, because the result handlers read
			// `commonString` to tell Sina and Tencent apart.
			commonString = "SinaWeibo";
			// An empty saved nickname from `getShareNickName` starts binding, with the result sent
			// to `mwbhandler`. Otherwise the unbind dialog opens, with the result sent to
			// `cannelHandler`.
			if (ShareCommon.getShareNickName(this, Contants.SINA_NAME).equals(
					"")) {
				ShareCommon.getinstall(this, mwbhandler).bindSina(
						"SinaWeibo");
			} else {
				ShareCommon.getinstall(this, cannelHandler).doDialogShare(
						this, "SinaWeibo");
			}
			break;
		case R.id.llt_tx: // 头像设置

			// The dialog reports the choice to `mhandler`: 0 for the camera and 1 for the gallery.
			new PictureDialog(this, mhandler);
			break;
		case R.id.llt_name:
			Intent it = new Intent(MyBankInfoActivity.this,
					UpdateInfoActivity.class);
			// `m_type` "0" marks a nickname edit and "1" an email edit; the request codes 0 and 1
			// match the branches in `onActivityResult`.
			it.putExtra("m_type", "0");
			it.putExtra("m_value", nickName);

			startActivityForResult(it, 0);
			break;
		case R.id.llt_email:
			Intent itemail = new Intent(MyBankInfoActivity.this,
					UpdateInfoActivity.class);
			itemail.putExtra("m_type", "1");
			itemail.putExtra("m_value", email);

			startActivityForResult(itemail, 1);
			break;

		case R.id.llt_tenx: // 腾讯
			commonString = "TencentWeibo";
			Log.i("tag", "rlt_qq");
			if (ShareCommon.getShareNickName(this, Contants.TENCENT_NAME)
					.equals("")) {
				// `bindSina` is given the platform name, so this call binds Tencent, not Sina.
				ShareCommon.getinstall(this, mwbhandler).bindSina(
						"TencentWeibo");
			} else {
				ShareCommon.getinstall(this, cannelHandler).doDialogShare(
						this, "TencentWeibo");

			}

			break;
		default:
			break;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showCustImg();
	}

	private void showCustImg() {

		new Thread() {
			@Override
			public void run() {
				// `getCustImgURL` and the bitmap download run off the main thread. Message 101 is
				// sent even when there is no URL.
				String custImgURL = BaseActivity.getCustImgURL(Session.custNo);
				if (!Utils.isEmpty(custImgURL))
					custImgBM = getBitmap(custImgURL);
				mHandler.obtainMessage(101, custImgBM)
						.sendToTarget();
			}
		}.start();
	}

	/**
	 * This handler is created with the activity, so it runs on the main thread, where the
	 * `ImageView` may be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				if (custImgBM != null)
					ball_set_image.setImageBitmap(custImgBM);
				break;

			}
		}
	};

	final Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message message) {

			// `what` 0 starts an image capture with request code 3, and `what` 1 starts a gallery
			// pick with request code `PICTURE` (2).
			if (message.what == 0) {
				// 相机
				Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 跳转到相机

				startActivityForResult(intent1, 3);
			}
			if (message.what == 1) {
				// 图库
				Intent picture = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

				startActivityForResult(picture, PICTURE);
			}
		}

	};

	Handler mwbhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// `msg.obj` carries the `Platform`. `arg1` is 1 on success and 2 on failure; on
			// success the platform's nickname is saved.
			Platform plat = (Platform) msg.obj;

			Log.i("Handel", msg.arg1 + "");

			switch (msg.arg1) {
			/** 成功 */
			case 1: {
				share_seccess(commonString, plat);
				flg = true;

			}

				break;
			/** 失败 */
			case 2: {
				flg = true;

			}
				break;
			}
		}

	};

	/**
	 * The nickname is read from the platform's db and saved under that platform's config key, then
	 * shown. The status label comes from `getShareText` for the same key, which now finds the
	 * saved name. The branch is chosen by `commonString`, not by the `name` argument.
	 */
	private void share_seccess(String name, Platform plat) {

		if (commonString.equals("SinaWeibo")) {
			ClientConfigDao.SetConfigString(this, Contants.SINA_NAME, plat
					.getDb().get("nickname"));
			tv_xl_name.setText(plat.getDb().get("nickname"));
			go_xl.setText(getShareText(this, Contants.SINA_NAME));

		} else if (commonString.equals("TencentWeibo")) {
			ClientConfigDao.SetConfigString(this, Contants.TENCENT_NAME,
					plat.getDb().get("nickname"));
			tv_tenx_name.setText(plat.getDb().get("nickname"));
			go_tx.setText(getShareText(this, Contants.TENCENT_NAME));

		}
	}

	/**
	 * Clearing the saved nickname to "" is what makes the next click on this row start binding
	 * again.
	 */
	private void cannel_bind(String name) {
		if (name.equals("SinaWeibo")) {

			ClientConfigDao.SetConfigString(this, Contants.SINA_NAME, "");
			tv_xl_name.setText("");
			go_xl.setText(getShareText(this, Contants.SINA_NAME));

		} else if (name.equals("TencentWeibo")) {
			ClientConfigDao.SetConfigString(this, Contants.TENCENT_NAME, "");
			tv_tenx_name.setText("");
			go_tx.setText(getShareText(this, Contants.TENCENT_NAME));

		}
	}

	Handler cannelHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// `arg1` 1 means the unbind succeeded and 2 that it failed. 7 carries a `Bundle` with
			// `resultCode` and `resultMsg`.
			switch (msg.arg1) {

			/** 成功 */
			case 1: {
				// 成功后的业务处理

				MyDirectToast.show(MyBankInfoActivity.this, 2,
						getResources()
								.getString(R.string.bingding_cannel_ok));

				cannel_bind(commonString);
				flg = true;
			}
				break;
			/** 失败 */
			case 2: {
				// 失败的提示
				MyDirectToast.show(MyBankInfoActivity.this, 1,
						getResources().getString(R.string.bingding_cannel_no));
				flg = true;

			}
				break;

			case 7:

				if (msg.obj != null) {

					Bundle b = (Bundle) msg.obj;
					if ("0000".equals(b.getString("resultCode"))) {
						// On "0000", `resultMsg` is combined by `StringUtil.add` with the stored
						// `custPoint` (read as "0" when not yet saved) and saved back. The toast
						// then reads the success string, "+", `resultMsg` and the integral string,
						// e.g. "+5" when `resultMsg` is "5".
						ClientConfigDao
								.SetConfigString(MyBankInfoActivity.this,
										"custPoint", StringUtil
												.add(b.getString("resultMsg"),
														ClientConfigDao
																.GetConfigString(
																		MyBankInfoActivity.this,
																		"custPoint",
																		"0")));

						MyDirectToast.show(
								MyBankInfoActivity.this,
								2,
								getResources().getString(
										R.string.errcode_success)
										+ "+"
										+ b.getString("resultMsg")
										+ getResources().getString(
												R.string.integral));
					} else {
						MyDirectToast.show(MyBankInfoActivity.this,
								1, b.getString("resultMsg"));
					}
				}
				break;
			}
		}
	};

	private Boolean flg = true;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the nickname edit and request code 1 the email edit, whatever the
		// resultCode.
		if (requestCode == 0) {

			// A missing intent or an empty `m_value` leaves the old value on screen, so backing
			// out of the editor changes nothing.
			if (data != null
					&& !Utils.IsNullOrEmpty(data.getStringExtra("m_value"))) {
				nickName = data.getStringExtra("m_value").toString();
				tv_nickname.setText(nickName != null
						&& !nickName.equals("null") ? nickName : "");
			}

		} else if (requestCode == 1) {
			if (data != null
					&& !Utils.IsNullOrEmpty(data.getStringExtra("m_value"))) {
				// The field is updated too, so the next email edit opens with the new value.
				email = data.getStringExtra("m_value").toString();
				tv_email.setText(email != null && !email.equals("null") ? email
						: "");
			}
		}
	}

}
