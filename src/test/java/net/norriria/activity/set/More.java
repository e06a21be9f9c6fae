package net.norriria.activity.set;

import net.norriria.host.AppHost;
import net.norriria.host.Users;

/** Steps the settings-tab tests share: start the app, leave the login screen it opens, tap 设置. */
public class More {

	public static void open(AppHost host) {
		Users.open(host);
		host.tap("btn_return");
		host.tap("rb_more");
	}
}
