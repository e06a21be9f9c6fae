/*
 * Runs the gesture-password screen around a LockPatternView, which gets this activity's handler in
 * practice mode and reports progress by message code. Code 0 lights the nine preview images for
 * the digits in the view's generatorstr, 1 shows that two drawings differ, 2 opens the next
 * screen, and 3 counts a wrong attempt down from five. After five wrong attempts the login data is
 * cleared and the login screen opens. The "locktype" extra chooses between the nine-image preview
 * and the account number with password and login links. A back press, then a second within two
 * seconds, exits the app.
 */
package net.norriria.activity.mine;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import global.Session;

import net.norriria.activity.R;
import net.norriria.activity.home.MainActivity;
import net.norriria.activity.operation.LoginActivity;
import net.norriria.base.BaseActivity;
import net.norriria.common.ClientConfigDao;
import net.norriria.common.MyApplication;
import net.norriria.utils.Utils;
import net.norriria.view.LockPatternView;
import net.norriria.view.MyDirectToast;

public class GeneratorLockActivity extends BaseActivity {
	protected LockPatternView mPatternView;

	private ImageView img1, img2, img3, img4, img5, img6, img7, img8, img9;
	private LinearLayout llt_reset, llt_info, llt_img, llt_btm;
	private int guestureType;
	private TextView tv_error_count, tv_name, tv_pwd, tv_login;
	private Dialog mydialog;

	private Drawable drawable, undrawable;
	/**
	 * Wrong attempts left; each code-3 message takes one off and the user is sent to login once it
	 * reaches zero.
	 */
	private int errorcount =5;
	
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show it.
	 */
	private long firstTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesturelock);
		// A missing extra gives 1, which initValue treats as a type that shows the nine-image
		// preview.
		guestureType = this.getIntent().getIntExtra("locktype", 1);
		// The handler field is set by its initializer before onCreate runs, so the pattern view
		// never gets a null handler here.
		iniLocktView();
		initView();
		initTopView();
		// llt_left comes from initTopView, so this must follow it; hiding it leaves the title bar
		// with no left-side control.
		llt_left.setVisibility(View.GONE);
		tv_title.setText("手势密码");
		// initValue must follow initView, because initView first hides every optional section and
		// initValue then shows the ones this type needs.
		initValue();
	}

	private void iniLocktView() {
		mPatternView = (LockPatternView) findViewById(R.id.lpv_lock);
		// Passes the handler, lock type and activity so the view can post codes 0 to 3 back to
		// handleMessage.
		mPatternView.setPracticeMode(true, handler, guestureType, this);
		mPatternView.invalidate();
	}

	private void initView() {
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		img4 = (ImageView) findViewById(R.id.img4);
		img5 = (ImageView) findViewById(R.id.img5);
		img6 = (ImageView) findViewById(R.id.img6);
		img7 = (ImageView) findViewById(R.id.img7);
		img8 = (ImageView) findViewById(R.id.img8);
		img9 = (ImageView) findViewById(R.id.img9);

		drawable = getResources().getDrawable(R.drawable.btn_code_lock_select);
		undrawable = getResources().getDrawable(R.drawable.btn_code_lock_p1);

		tv_error_count = (TextView) findViewById(R.id.tv_error_count);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(ClientConfigDao.GetConfigString(this,
				"loginnumber", ""));
		tv_pwd = (TextView) findViewById(R.id.tv_pwd);
		tv_login = (TextView) findViewById(R.id.tv_login);

		llt_info = (LinearLayout) findViewById(R.id.llt_info);
		llt_img = (LinearLayout) findViewById(R.id.llt_img);
		llt_btm = (LinearLayout) findViewById(R.id.llt_btm);

		llt_reset = (LinearLayout) findViewById(R.id.llt_reset);
		// Every optional section starts hidden; initValue and the handler's codes 1 and 3 reveal
		// them later.
		llt_img.setVisibility(View.GONE);
		tv_error_count.setVisibility(View.GONE);
		llt_info.setVisibility(View.GONE);
		llt_btm.setVisibility(View.GONE);
		llt_reset.setVisibility(View.GONE);

		tv_pwd.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		llt_reset.setOnClickListener(this);

	}

	private void initValue() {

		// Types 1 to 4 show the nine-image preview; any other value, such as 5, shows the account
		// number and the bottom links instead.
		if (guestureType == 1 || guestureType == 2 || guestureType == 4
				|| guestureType == 3) {
			llt_img.setVisibility(View.VISIBLE);
		} else {
			llt_info.setVisibility(View.VISIBLE);
			llt_btm.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			// Example: a press at 10000 ms with firstTime 0 shows the toast and stores 10000; a
			// press at 11500 ms is only 1500 ms later, so the app exits.
			if (secondTime - firstTime > 2000) {
				MyDirectToast.show(this, 3,
						getResources().getString(R.string.exis_app));
				firstTime = secondTime;
				return true;
			} else {
				MyApplication.getInstance().exit();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Lights each preview image whose digit occurs anywhere in str, ignoring order and repeats, so
	 * "1593" lights images 1, 3, 5 and 9. Images are never turned off here, so earlier ones stay
	 * lit until getImageUnDrawable runs.
	 */
	private void getImageDrawable(String str) {

		if (str.indexOf("1") > -1)
			img1.setImageDrawable(drawable);
		if (str.indexOf("2") > -1)
			img2.setImageDrawable(drawable);
		if (str.indexOf("3") > -1)
			img3.setImageDrawable(drawable);
		if (str.indexOf("4") > -1)
			img4.setImageDrawable(drawable);
		if (str.indexOf("5") > -1)
			img5.setImageDrawable(drawable);
		if (str.indexOf("6") > -1)
			img6.setImageDrawable(drawable);
		if (str.indexOf("7") > -1)
			img7.setImageDrawable(drawable);
		if (str.indexOf("8") > -1)
			img8.setImageDrawable(drawable);
		if (str.indexOf("9") > -1)
			img9.setImageDrawable(drawable);

	}

	/**
	 * Resets the pattern view's collected string and flag, hides the error text and greys all nine
	 * images, so the user can draw both patterns again.
	 */
	private void getImageUnDrawable() {
		mPatternView.generatorstr = "";
		mPatternView.flgCount = false;
		tv_error_count.setVisibility(View.GONE);
		img1.setImageDrawable(undrawable);
		img2.setImageDrawable(undrawable);
		img3.setImageDrawable(undrawable);
		img4.setImageDrawable(undrawable);
		img5.setImageDrawable(undrawable);
		img6.setImageDrawable(undrawable);
		img7.setImageDrawable(undrawable);
		img8.setImageDrawable(undrawable);
		img9.setImageDrawable(undrawable);
	}

	@Override
	public void onClick(View v) {
		// One login intent is built for every click but is used only by the dialog's OK button and
		// the login link.
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		switch (v.getId()) {
		case R.id.dialog_button_ok:
			// Confirming "forgot gesture password" clears the stored login data before the login
			// screen opens.
			mydialog.dismiss();
			setCannelLoginData(this);
			startActivity(intent);
			finish();
			break;
		case R.id.dialog_button_cancel:
			mydialog.dismiss();
			break;
		case R.id.llt_reset:
			getImageUnDrawable();
			break;
		case R.id.tv_pwd:
			dialogLogin();
			break;
		case R.id.tv_login:
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the exit_dialog layout, hides the two side areas of its top bar and fills in the
	 * prompt. Both buttons route back to onClick, and the dialog is not shown while the activity
	 * is finishing.
	 */
	protected void dialogLogin() {
		mydialog = new Dialog(this, R.style.MyDialog);
		mydialog.setContentView(R.layout.exit_dialog);
		LinearLayout llt_left=(LinearLayout)mydialog.findViewById(R.id.llt_left);
		RelativeLayout llt_right=(RelativeLayout)mydialog.findViewById(R.id.llt_right);
		llt_left.setVisibility(View.GONE);
		llt_right.setVisibility(View.GONE);
		TextView title = (TextView) mydialog.findViewById(R.id.tv_title);
		TextView content = (TextView) mydialog.findViewById(R.id.content);
		Button dialog_button_ok = (Button) mydialog
				.findViewById(R.id.dialog_button_ok);
		Button dialog_button_cancel = (Button) mydialog
				.findViewById(R.id.dialog_button_cancel);
		title.setText(getResources().getString(R.string.system_prompt));
		content.setText(getResources().getString(R.string.forget_gesture_pass));
		dialog_button_ok.setOnClickListener(GeneratorLockActivity.this);
		dialog_button_cancel.setOnClickListener(GeneratorLockActivity.this);
		if (!GeneratorLockActivity.this.isFinishing()) {
			mydialog.show();
		}
	}

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 获得手势密码
			case 0:
				getImageDrawable(mPatternView.generatorstr);
				break;
			// 输入两次手势密码不一样
			case 1:
				tv_error_count.setText("两次手势密码不一致");
				tv_error_count.setVisibility(View.VISIBLE);
				// Shows the reset link so the user can clear the mismatched pattern through
				// getImageUnDrawable.
				llt_reset.setVisibility(View.VISIBLE);
				break;
			// 认证成功，进入首页
			case 2:
				goMain();
				break;
			// 输入错误
			case 3:
				// Example: 5 becomes 4 and the text shows pass_err_str followed by 4 and ci_str;
				// the fifth wrong attempt reaches 0.
				GeneratorLockActivity.this.errorcount--;
				if (errorcount == 0 || errorcount < 0) {
					setCannelLoginData(GeneratorLockActivity.this);
					GeneratorLockActivity.this.finish();
					startActivity(new Intent(GeneratorLockActivity.this,
							LoginActivity.class));
				} else {
					tv_error_count.setText(new StringBuilder(
							getResources().getString(R.string.pass_err_str))
							.append(GeneratorLockActivity.this.errorcount)
							.append(getResources().getString(R.string.ci_str))
							.toString());
					tv_error_count.setVisibility(View.VISIBLE);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * A target saved in Session.toOpenActivity wins over MainActivity. It is cleared before it
	 * starts, so it opens only once.
	 */
	private void goMain() {
		// 有待打开的页面时跳转到该页面，否则进入首页
		if (!Utils.IsNullOrEmpty(Session.toOpenActivity)) {
			Intent intent = new Intent(this, Session.toOpenActivity);
			Session.toOpenActivity = null;
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

}
