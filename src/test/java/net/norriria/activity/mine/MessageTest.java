/*
 * Covers the message centre against the gateway and the JPush stub. The rb_my tab loads the user's
 * messages; opening one updates its state on the gateway; the unread badge depends on messages
 * loaded before a restart. A notification opened through the stub lands on its detail screen.
 */
package net.norriria.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.jpush.android.api.JPushInterface;

import net.norriria.host.AppHost;
import net.norriria.host.AppTest;
import net.norriria.host.Servers;
import net.norriria.host.Users;

import org.junit.Test;

/** A9 messages: the message centre, reading a message, the unread badge, a push notification. */
public class MessageTest extends AppTest {

	@Test
	public void readAPersonalMessage() throws Exception {
		String custNo = Users.signUp(host, "13800000061", "abc123");
		host.tap("rb_my");
		assertTrue(host.screenText(), host.screenText().contains("系统维护公告"));
		host.tap("rb_msg");
		host.pick("mylist", 0);
		assertTrue(host.describeTop(), host.top() instanceof DirectInfoDetailsActivity);
		assertEquals("恭喜您注册成功，欢迎使用！", host.text("tv_content"));
		// Opening the message sets its msgState on the gateway to 3.
		assertEquals("3", Servers.gateway.snapshot(custNo).getJSONArray("messages").getJSONObject(0).getString("msgState"));
	}

	@Test
	public void theBadgeShowsAfterMessagesWereLoaded() throws Exception {
		Users.signUp(host, "13800000062", "abc123");
		// Right after sign-up no messages were loaded, so the badge is hidden; visiting rb_my
		// loads them, and after the restart the badge shows until another tab is chosen.
		assertEquals(View.GONE, host.top().findViewById(net.norriria.activity.R.id.img_info).getVisibility());
		host.tap("rb_my");
		host = Users.restart();
		Users.draw(host, Users.GESTURE);
		assertEquals(View.VISIBLE, host.view("img_info").getVisibility());
		host.tap("rb_product");
		assertEquals(View.GONE, host.top().findViewById(net.norriria.activity.R.id.img_info).getVisibility());
	}

	@Test
	public void aPushNotificationOpensItsDetails() throws Exception {
		Users.signUp(host, "13800000063", "abc123");
		// Sign-up initialises JPush; the stub records each request by name.
		assertTrue(JPushInterface.REQUESTS.contains("init"));
		JPushInterface.openNotification(AppHost.app(), "到期提醒", "您的理财产品明日到期");
		// settle lets the notification's intent start its screen before top() is read.
		host.settle();
		assertTrue(host.describeTop(), host.top() instanceof JPushInfoDetailsActivity);
		assertEquals("到期提醒", host.text("tv_name"));
		assertEquals("您的理财产品明日到期", host.text("tv_content"));
	}
}
