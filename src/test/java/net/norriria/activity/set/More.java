package net.norriria.activity.set;

import android.content.Context;

import net.norriria.activity.home.LoadAppActivity;
import net.norriria.host.AppHost;
import net.norriria.host.Servers;

/** Steps the settings-tab tests share: start the app as on a phone where it has run before, open the "more" tab. */
public class More {

	/** Splash, then the login screen MainActivity opens; the user leaves it and taps 设置. The installed version is current. */
	public static void open(AppHost host) {
		AppHost.app().getSharedPreferences("test", Context.MODE_PRIVATE).edit().putInt("name", 1).commit();
		Servers.gateway.setVersionCode(1);
		host.launch(LoadAppActivity.class);
		host.waitMs(1700);
		host.tap("btn_return");
		host.tap("rb_more");
	}
}
