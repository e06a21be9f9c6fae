// Stand-in for the JPush Android client (no registry serves it; io.github.jpush:jiguang-sdk is the
// server-side client): no push service starts. The calls are recorded in REQUESTS for tests, and
// the extras name the keys under which a notification intent carries its title and text.
package cn.jpush.android.api;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class JPushInterface {

	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	/** "setDebugMode <flag>", "init" */
	public static final List<String> REQUESTS = new ArrayList<String>();

	public static void setDebugMode(boolean debug) {
		REQUESTS.add("setDebugMode " + debug);
	}

	public static void init(Context context) {
		REQUESTS.add("init");
	}
}
