// Stand-in for ShareSDK's entry class (no registry serves ShareSDK): it hands out one stand-in
// Platform per name and keeps the record of the calls made on them, oldest first, for tests.
package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.content.Context;

public class ShareSDK {

	/** "<platform> showUser", "<platform> share <text>", "<platform> removeAccount" */
	public static final List<String> REQUESTS = new ArrayList<String>();

	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
	}

	public static synchronized Platform getPlatform(Context context, String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			platforms.put(name, platform);
		}
		return platform;
	}
}
