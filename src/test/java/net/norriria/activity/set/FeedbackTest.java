/*
 * Drives 意见反馈 in the settings tab through the AppHost, and checks both what the user sees (toast
 * and field) and what the gateway stored under the customer number Users.signUp returns.
 */
package net.norriria.activity.set;

import static org.junit.Assert.assertEquals;

import net.norriria.host.AppTest;
import net.norriria.host.Servers;
import net.norriria.host.Users;

import org.json.JSONArray;
import org.junit.Test;

import stubs.gateway.GatewayServer;

/** 设置 > 意见反馈 (person/saveFeedback). */
public class FeedbackTest extends AppTest {

	@Test
	public void feedbackIsStoredForTheUser() throws Exception {
		String custNo = Users.signUp(host, "13800000061", "abc123");
		host.tap("rb_more");
		host.tap("意见反馈");
		host.type("sugfestion_feedback_et", "希望增加夜间模式");
		host.tap("提交");
		assertEquals("提交成功，感谢您的反馈", host.lastToast());
		// After a success the field is emptied; after a refusal (second test) the typed words stay
		// in it.
		assertEquals("", host.text("sugfestion_feedback_et"));
		JSONArray stored = Servers.gateway.snapshot(custNo).getJSONArray("feedback");
		assertEquals(1, stored.length());
		assertEquals("希望增加夜间模式", stored.getJSONObject(0).getString("feedbackWords"));
	}

	@Test
	public void anEmptyTextIsRefusedOnTheScreenAndAServerThatLostTheUserRefusesIt() throws Exception {
		String custNo = Users.signUp(host, "13800000062", "abc123");
		host.tap("rb_more");
		host.tap("意见反馈");
		host.tap("提交");
		assertEquals("请填写您的意见", host.lastToast());
		assertEquals(0, Servers.gateway.snapshot(custNo).getJSONArray("feedback").length());
		// The gateway is replaced by a freshly started one on the same port, so the app still
		// reaches it but, as the test name says, that server no longer has this user.
		int port = Servers.gateway.getPort();
		Servers.gateway.stop();
		Servers.gateway = GatewayServer.start(port);
		host.type("sugfestion_feedback_et", "希望增加夜间模式");
		host.tap("提交");
		assertEquals("提交失败，请稍后再试", host.lastToast());
		assertEquals("希望增加夜间模式", host.text("sugfestion_feedback_et"));
	}
}
