// Stand-in for the JPush Android client (no registry serves it; io.github.jpush:jiguang-sdk is the
// server-side client): no push service starts. The calls are recorded in REQUESTS for tests, and
// the extras name the keys under which a notification intent carries its title and text.
// openNotification does what the push service does when the user opens a notification.
package cn.jpush.android.api;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.Intent;

public class JPushInterface {

	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	/** "setDebugMode <flag>", "init" */
	public static final List<String> REQUESTS = new ArrayList<String>();

	public static void setDebugMode(boolean debug) {
		REQUESTS.add("setDebugMode " + debug);
	}

	public static void init(Context context) {
		REQUESTS.add("init");
	}

	/** The user opened a notification: broadcast to the app's receivers for ACTION_NOTIFICATION_OPENED. */
	public static void openNotification(Context context, String title, String alert) {
		String pkg = context.getPackageName();
		context.sendBroadcast(new Intent(ACTION_NOTIFICATION_OPENED).addCategory(pkg).setPackage(pkg)
				.putExtra(EXTRA_NOTIFICATION_TITLE, title).putExtra(EXTRA_ALERT, alert), pkg + ".permission.JPUSH_MESSAGE");
	}
}
