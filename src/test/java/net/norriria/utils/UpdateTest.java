/*
 * Tests the app's update check at startup and from 设置 > 检查更新 against the gateway test server. They
 * cover three cases: a newer version is offered and downloaded, the same version gets only a
 * toast, and a failed check offers nothing.
 */
package net.norriria.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import net.norriria.activity.home.LoadAppActivity;
import net.norriria.activity.home.SetActivity;
import net.norriria.activity.set.More;
import net.norriria.host.AppHost;
import net.norriria.host.AppTest;
import net.norriria.host.Servers;
import net.norriria.host.StartApp;

import org.junit.Test;

/** The update check, at the start and from 设置 > 检查更新, against the version file of the gateway replacement. */
public class UpdateTest extends AppTest {

	@Test
	public void aNewerVersionIsOfferedAtStartAndFromSettingsAndOkDownloadsIt() throws Exception {
		// Storing 1 under "name" in the "test" preferences starts the app as on a phone where it
		// ran before, the same step Users.open takes, so no guide screen appears.
		AppHost.app().getSharedPreferences("test", Context.MODE_PRIVATE).edit().putInt("name", 1).commit();
		host.launch(LoadAppActivity.class).waitMs(1700);
		host.tap("btn_return");
		assertEquals("1. 新增分期购机功能\n2. 优化理财产品列表\n", host.text("content"));
		host.tap("dialog_button_cancel");
		host.tap("rb_more");
		host.tap("检查更新");
		assertEquals("发现新版本", host.text("tv_title"));
		// After OK the dialog must be gone, and the downloaded mybank.apk in the app's external
		// Downloads folder must match the served resource byte for byte.
		host.tap("dialog_button_ok");
		assertNull(host.shownDialog());
		File apk = new File(AppHost.app().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "mybank.apk");
		try (InputStream served = getClass().getResourceAsStream("/gateway/mybank.apk")) {
			assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
		}
	}

	@Test
	public void theSameVersionIsNew() {
		More.open(host);
		// Neither opening the settings nor the check may show a dialog; only the toast says the
		// version is current.
		assertNull(host.shownDialog());
		host.tap("检查更新");
		assertEquals("当前已是最新版本", host.lastToast());
		assertNull(host.shownDialog());
	}

	@Test
	public void offlineOrWithTheServerDownNothingIsOffered() {
		More.open(host);
		StartApp.setOnline(false);
		host.tap("检查更新");
		assertEquals("网络不可用，请检查网络设置", host.lastToast());
		// Going back online before stopping the gateway makes the second check fail at the server
		// rather than at the connectivity check, yet it shows the same toast.
		StartApp.setOnline(true);
		Servers.gateway.stop();
		host.tap("检查更新");
		assertNull(host.shownDialog());
		assertEquals("网络不可用，请检查网络设置", host.lastToast());
		assertTrue(host.current() instanceof SetActivity);
	}
}
