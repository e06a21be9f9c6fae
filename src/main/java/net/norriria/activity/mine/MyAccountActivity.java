/*
 * Shows the personal-center screen with the logged-in user's formatted phone and nickname, and
 * routes taps on its rows to other screens. Images load in a chain: a thread fetches the avatar
 * bitmap and posts 101, the handler shows it and calls getPicture, and that thread fetches the
 * grade image for Session.custRate and posts 102, which reveals angel_user. custImgBM and
 * gradeImgBM are written on those threads and read by mHandler once the message arrives. onRestart
 * refreshes the nickname from Session.
 */
package net.norriria.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import global.Session;

import net.norriria.activity.R;
import net.norriria.activity.home.DirectInfoCenterActivity;
import net.norriria.activity.loan.LoanProgressActivity;
import net.norriria.base.BaseActivity;
import net.norriria.common.ClientConfigDao;
import net.norriria.common.MyApplication;
import net.norriria.utils.StringUtil;
import net.norriria.utils.Utils;

public class MyAccountActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_phone;// 我的电话
	private TextView tv_name;

	private RelativeLayout info_center;// 信息中心

	private RelativeLayout account;// 更多帐户
	private boolean isAccount = false;
	private long firstTime = 0L;
	private Bundle myZhanghuBundle;
	private RelativeLayout rlt_jf;// 我的积分
	private LinearLayout rlt_k_ball;// 我的球宝
	private ImageView ball_set_image;
	private ImageView angel_user;
	private LinearLayout llt_info, llt_jf, llt_msg, llt_set, llt_jk, llt_dk, llt_gz;
	private RatingBar rating;
	private ImageView img_info;
	private RelativeLayout guanz;
	private Bitmap custImgBM;
	private Bitmap gradeImgBM;
	private String nickName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.mybank);
		initView();
	}

	private void initView() {
		initTopView();
		tv_title.setText(getResources().getString(R.string.personal_center));
		img_info = (ImageView) findViewById(R.id.img_info);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);

		llt_info = (LinearLayout) findViewById(R.id.llt_info);
		llt_info.setOnClickListener(this);
		llt_jf = (LinearLayout) findViewById(R.id.llt_jf);
		llt_jf.setOnClickListener(this);
		llt_msg = (LinearLayout) findViewById(R.id.llt_msg);
		llt_msg.setOnClickListener(this);
		llt_gz = (LinearLayout) findViewById(R.id.llt_gz);
		llt_gz.setOnClickListener(this);
		llt_set = (LinearLayout) findViewById(R.id.llt_set);
		llt_set.setOnClickListener(this);
		llt_jk = (LinearLayout) findViewById(R.id.llt_jk);
		llt_jk.setOnClickListener(this);
		llt_dk = (LinearLayout) findViewById(R.id.llt_dk);
		llt_dk.setOnClickListener(this);

		ball_set_image = (ImageView) findViewById(R.id.ball_set_image);
		angel_user = (ImageView) findViewById(R.id.angel_user);
		angel_user.setOnClickListener(this);

		nickName = Session.nickName;

		// The phone row is filled only when a login mobile is known, so it otherwise keeps the
		// layout's text.
		if (!Utils.IsNullOrEmpty(Session.loginMobile)) {
			tv_phone.setText((StringUtil.formatPhone(Session.loginMobile)));
		}
		// The literal string "null" is treated like a missing nickname and shown as empty.
		tv_name.setText((nickName != null && !nickName.equals("null")) ? nickName : "");// 设置昵称,判断数据是否为空

		// The fetch runs off the main thread, and the bitmap reaches the views only through
		// mHandler.
		new Thread() {
			@Override
			public void run() {//获取用户头像
				String custImgURL = getCustImgURL(Session.custNo);
				if (!Utils.isEmpty(custImgURL)) {
					custImgBM = getBitmap(custImgURL);
				}
				// Posted even when no URL or bitmap was found, so the grade fetch still starts and
				// the handler leaves the default avatar.
				mHandler.obtainMessage(101, custImgBM).sendToTarget();
			}
		}.start();

	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101://判断用户头像是否为空
				if (custImgBM != null) {
					ball_set_image.setImageBitmap(custImgBM);
				}
				// The grade fetch starts only after the avatar message is handled, so the two
				// images never load at the same time.
				getPicture();
				break;
			case 102://显示用户等级图标
				if (gradeImgBM != null) {
					angel_user.setVisibility(View.VISIBLE);
					angel_user.setImageBitmap(gradeImgBM);
				}
				break;

			default:
				break;
			}
		}
	};
	//获得用户等级
	public void getPicture() {
		new Thread() {
			@Override
			public void run() {
				// The key is "grade" followed by Session.custRate, e.g. a rate of 3 gives
				// "grade3".
				String ImgURL = getCustImgURL("grade" + Session.custRate);
				if (!Utils.isEmpty(ImgURL)) {
					gradeImgBM = getBitmap(ImgURL);
				}
				// With no URL or bitmap, gradeImgBM stays null and angel_user keeps its layout
				// visibility.
				mHandler.obtainMessage(102, gradeImgBM).sendToTarget();
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		// llt_jf, llt_jk and angel_user are registered in initView but have no case here, so their
		// taps fall to default.
		switch (v.getId()) {
		default:
			break;
		case R.id.btn_return:// 返回
		case R.id.llt_left:
			finish();
			break;
		
		case R.id.llt_info:// 我的资料
			Intent it = new Intent(MyAccountActivity.this, MyBankInfoActivity.class);
			// Passes the nickname shown on this screen to the profile screen.
			it.putExtra("nickname", nickName);
			startActivity(it);
			break;
		case R.id.llt_dk:// 贷款进度
			startActivity(new Intent(MyAccountActivity.this, LoanProgressActivity.class));
			break;
		case R.id.llt_gz:// 我的关注
			startActivity(new Intent(MyAccountActivity.this, MyAttentionActivity.class));
			break;
		case R.id.llt_msg:// 消息通知
			// Resets the "infomation" config value to 0 before opening the message center with
			// type "1" and message "1".
			ClientConfigDao.SetConfigInt(MyAccountActivity.this, "infomation", 0);
			Intent intent = new Intent(MyAccountActivity.this, DirectInfoCenterActivity.class);
			intent.putExtra("type", "1");
			intent.putExtra("message", "1");
			startActivity(intent);
			break;
		case R.id.llt_set:// 设置
			// Settings require a login; otherwise BaseActivity.isLogin is called with this
			// activity and its class.
			if (Session.isLogin) {
				startActivity(new Intent(MyAccountActivity.this, PasswordManagerActivity.class));
			} else { 
				BaseActivity.getInstanse();
				BaseActivity.isLogin(MyAccountActivity.this, MyAccountActivity.class);
			}
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Rereads Session.nickName each time the screen comes back, so a nickname changed
		// elsewhere is shown, with the same "null" rule as initView.
		nickName = Session.nickName;
		tv_name.setText((nickName != null && !nickName.equals("null")) ? nickName : "");// 设置昵称,判断数据是否为空
	}
}
