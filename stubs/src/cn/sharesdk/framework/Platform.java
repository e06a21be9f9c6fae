// Stand-in for a ShareSDK platform (no registry serves ShareSDK). Nothing is sent anywhere: each
// call is recorded in ShareSDK.REQUESTS and reported to the listener at once. showUser binds a
// stand-in account (user id and nickname in getDb()) and reports success, share reports success,
// removeAccount forgets the account.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_USER_INFO = 1;
	public static final int ACTION_SHARE = 2;

	/** 分享内容 */
	public static class ShareParams {
		public String text;
	}

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void showUser(String account) {
		ShareSDK.REQUESTS.add(name + " showUser");
		db.put("userId", "10001");
		db.put("nickname", name + "用户");
		if (listener != null) {
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("id", db.getUserId());
			res.put("nickname", db.get("nickname"));
			listener.onComplete(this, ACTION_USER_INFO, res);
		}
	}

	public void share(ShareParams params) {
		ShareSDK.REQUESTS.add(name + " share " + params.text);
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	public void removeAccount() {
		ShareSDK.REQUESTS.add(name + " removeAccount");
		db.clear();
	}
}
