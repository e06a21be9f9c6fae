package net.norriria.host;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import net.norriria.activity.home.LoadAppActivity;

/**
 * Account steps that job tests share, driven through the app's own screens: start the app, register
 * a phone (the SMS code is read from the gateway's SMS log), log in, type into the secure keyboard
 * (ShowKeyBoak) and draw on the gesture lock (LockPatternView).
 */
public class Users {
	/** The gesture the helpers set: cells numbered 1..9 from the top left. */
	public static final String GESTURE = "12369";

	/** A new user, registered and logged in, with the gesture set, on the home tab. Returns the custNo. */
	public static String signUp(AppHost host, String phone, String pwd) {
		open(host);
		String custNo = register(host, phone, pwd);
		host.tap("btn_finish");
		setGesture(host, GESTURE);
		return custNo;
	}

	/** Starts the app as on a phone where it has run before (no guide): splash, then the login screen. */
	public static void open(AppHost host) {
		AppHost.app().getSharedPreferences("test", Context.MODE_PRIVATE).edit().putInt("name", 1).commit();
		Servers.gateway.setVersionCode(1);
		host.launch(LoadAppActivity.class);
		host.waitMs(1700);
	}

	/** Logs out from the settings tab (退出登录, 确定): the app closes, as MyApplication.exit() does. */
	public static void logOut(AppHost host) {
		host.tap("rb_more");
		host.tap("btn_exit");
		host.tap("dialog_button_ok");
	}

	/** The app started again in a new process (its statics fresh, its saved settings kept): the splash, then what it routes to. */
	public static AppHost restart() throws Exception {
		Statics.reset();
		AppHost host = new AppHost();
		host.launch(LoadAppActivity.class);
		host.waitMs(1700);
		return host;
	}

	/** On the login screen: 注册, the phone, the SMS code, the password, agree, register. Returns the custNo. */
	public static String register(AppHost host, String phone, String pwd) {
		host.tap("tv_register");
		host.type("register_et_user", phone);
		host.tap("btn_send_code");
		host.type("et_reg_vcode", Servers.gateway.lastSmsCode(phone));
		keyIn(host, "register_et_pass", pwd);
		host.tap("cb_isagree");
		host.tap("register_btn_register");
		return Servers.gateway.custNoOf(phone);
	}

	/** On the login screen: the phone, the password through the secure keyboard, 登录. */
	public static void login(AppHost host, String phone, String pwd) {
		host.type("login_et_user", phone);
		keyIn(host, "login_et_pass", pwd);
		host.tap("login_btn_login");
	}

	/** Taps a password field, clears it and types letters and digits on the app's secure keyboard, then closes it. */
	public static void keyIn(AppHost host, String field, String text) {
		host.tap(field);
		if (host.text(field).length() > 0)
			host.longTap(host.has("lineardel") ? "lineardel" : host.has("lineardel2") ? "lineardel2" : "linearchardel3");
		for (char c : text.toCharArray()) {
			boolean digit = Character.isDigit(c);
			if (digit && !host.has("btn1"))
				host.tap(host.has("btn123") ? "btn123" : "btnReturn");
			if (!digit && !host.has("btnq"))
				host.tap(host.has("btnabc") ? "btnabc" : "btnReturn");
			boolean upper = Character.isUpperCase(c);
			if (upper)
				host.tap("linearshift");
			host.tap("btn" + Character.toLowerCase(c));
			if (upper)
				host.tap("linearshift");
		}
		host.tap(host.has("btnsure") ? "btnsure" : "exit_key_digit");
	}

	/** Draws the gesture twice on the set-up screen (locktype 1 to 4). */
	public static void setGesture(AppHost host, String cells) {
		draw(host, cells);
		draw(host, cells);
	}

	/** Drags a finger across the gesture lock's cells (e.g. "12369"), as a user draws: the app's or the payment module's lock. */
	public static void draw(AppHost host, String cells) {
		View v = host.view(host.has("lpv_lock") ? "lpv_lock" : "ll_lockerAni");
		float side = Math.min(v.getWidth() - v.getPaddingLeft() - v.getPaddingRight(), v.getHeight() - v.getPaddingTop() - v.getPaddingBottom());
		float x0 = v.getPaddingLeft() + (v.getWidth() - v.getPaddingLeft() - v.getPaddingRight() - side) / 2;
		float y0 = v.getPaddingTop() + (v.getHeight() - v.getPaddingTop() - v.getPaddingBottom() - side) / 2;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length(); i++) {
			int cell = cells.charAt(i) - '1';
			float x = x0 + (cell % 3 + 0.5f) * side / 3, y = y0 + (cell / 3 + 0.5f) * side / 3;
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 40, action, x, y, 0));
			if (i == cells.length() - 1)
				v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 40 + 20, MotionEvent.ACTION_UP, x, y, 0));
		}
		host.settle();
	}

}
