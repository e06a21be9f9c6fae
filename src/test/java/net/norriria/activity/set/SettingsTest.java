/*
 * Covers three settings entries: 推荐给好友 sends the download link by SMS, 关于我们 copies an account name
 * and opens the user agreement, and 退出登录 closes the app's screens after a confirmation.
 */
package net.norriria.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import global.RuntimeConfig;
import global.Session;

import net.norriria.activity.home.LoadAppActivity;
import net.norriria.activity.home.SetActivity;
import net.norriria.activity.operation.LoginActivity;

import net.norriria.host.AppHost;
import net.norriria.host.AppTest;
import net.norriria.host.Users;

import org.junit.Test;

/** 设置 > 推荐给好友, 关于我们 (copy, user agreement), 退出登录. */
public class SettingsTest extends AppTest {

	@Test
	public void recommendSendsTheDownloadLinkBySms() {
		More.open(host);
		host.tap("推荐给好友");
		String text = "我在用手机银行理财，快来下载吧：" + RuntimeConfig.RB.getString("test_downurl");
		// The screen shows the same text that the SMS then carries.
		assertEquals(text, host.text("tv_content"));
		host.tap("短信推荐");
		Intent sms = host.external.get(host.external.size() - 1);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(text, sms.getStringExtra("sms_body"));
	}

	@Test
	public void aboutCopiesTheAccountNameAndShowsTheUserAgreement() {
		More.open(host);
		host.tap("关于我们");
		host.tap("微信");
		assertEquals("已复制到剪贴板", host.lastToast());
		ClipboardManager cm = (ClipboardManager) AppHost.app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("norriria_bank", cm.getText().toString());
		host.tap("用户协议");
		assertEquals("示例应用用户使用协议", host.text("tv_title"));
		// The agreement URL comes from RuntimeConfig.RB; the WebView's shadow reports the last URL
		// it was asked to load.
		assertEquals(RuntimeConfig.RB.getString("agreement_yhxy_path"), shadowOf((WebView) host.view("webview")).getLastLoadedUrl());
	}

	@Test
	public void logOutAsksFirstThenClosesEveryScreenAndForgetsTheLogin() {
		Users.signUp(host, "13800000051", "abc123");
		host.tap("rb_more");
		host.tap("退出登录");
		assertEquals("确定要退出登录吗？", host.text("content"));
		host.tap("取消");
		// current() looks through the tab host, so after 取消 the settings tab is still the one
		// shown.
		assertTrue(host.current() instanceof SetActivity);
		host.tap("退出登录");
		host.tap("确定");
		assertNull(host.describeTop(), host.top());
		assertFalse(Session.isLogin);
		// waitMs advances the main looper's clock in 100 ms steps, so whatever LoadAppActivity
		// posts within 1700 ms runs; with the login forgotten, it ends on the login screen.
		host.launch(LoadAppActivity.class).waitMs(1700);
		assertTrue(host.describeTop(), host.top() instanceof LoginActivity);
	}
}
