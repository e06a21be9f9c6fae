/*
 * Checks which screen 邀请好友 opens and the exact text each channel sends. With a campaign on the
 * gateway, the campaign screen opens; without one, or without a server, the code-based invite
 * screen opens. Messages are read back as the newest entry of each recorder: the host's external
 * intents for SMS, WXAPIFactory.SENT_REQS for WeChat, and the REQUESTS lists of UMeng and
 * ShareSDK.
 */
package net.norriria.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.sharesdk.framework.ShareSDK;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.umeng.socialize.controller.UMServiceFactory;

import global.RuntimeConfig;

import net.norriria.activity.mine.InviteFirendActivity;
import net.norriria.activity.mine.ShareActivity;
import net.norriria.activity.mine.WXEntryActivity;
import net.norriria.host.AppHost;
import net.norriria.host.AppTest;
import net.norriria.host.Servers;
import net.norriria.host.Users;

import org.junit.Test;

/** Invite and share, through 邀请好友 and the share screens, against the WeChat, ShareSDK and UMeng stand-ins. */
public class InviteTest extends AppTest {

	/**
	 * Only the newest outgoing intent counts, and it must be an SMS (ACTION_SENDTO) whose body
	 * rides in the sms_body extra.
	 */
	private String lastSms() {
		Intent sms = host.external.get(host.external.size() - 1);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		return sms.getStringExtra("sms_body");
	}

	private SendMessageToWX.Req lastWeChat() {
		return (SendMessageToWX.Req) WXAPIFactory.SENT_REQS.get(WXAPIFactory.SENT_REQS.size() - 1);
	}

	@Test
	public void invitingFromSettingsSharesTheCampaignLinkByWeChatAndSms() {
		String custNo = Users.signUp(host, "13800000071", "abc123");
		host.tap("rb_more");
		host.tap("邀请好友");
		assertTrue(host.describeTop(), host.top() instanceof ShareFriendActivity);
		host.tap("查看详情");
		assertEquals("1. 好友注册时填写您的邀请码； 2. 每邀请一位好友奖励20元； 3. 奖励在“我的奖励”中查看。", host.text("content"));
		host.tap("dialog_button_ok");
		// The campaign link is the gateway URL plus the campaign id, the user's phone number, the
		// customer number from signUp and issue=ANDROID; WeChat and SMS must carry this same text.
		String text = "邀请好友注册手机银行，好友完成注册后您可获得20元奖励。 " + RuntimeConfig.getMybankGatewayUrl()
				+ "agreement/invite?id=1&mobile=13800000071&custNo=" + custNo + "&issue=ANDROID";
		host.tap("finance_next");
		host.tap("微信好友");
		assertEquals(text, ((WXTextObject) lastWeChat().message.mediaObject).text);
		// WXSceneSession sends to a single chat; the code-based screen below posts to
		// WXSceneTimeline instead.
		assertEquals(SendMessageToWX.Req.WXSceneSession, lastWeChat().scene);
		host.tap("finance_next");
		host.tap("短信");
		assertEquals(text, lastSms());
	}

	@Test
	public void withoutACampaignOrServerTheInviteScreenSendsTheUsersCode() throws Exception {
		Users.signUp(host, "13800000072", "abc123");
		// endActivities() takes the campaign away, so 邀请好友 falls back to InviteFirendActivity.
		Servers.gateway.endActivities();
		host.tap("rb_more");
		host.tap("邀请好友");
		assertTrue(host.describeTop(), host.top() instanceof InviteFirendActivity);
		host.tap("ib_massage_invite");
		String text = lastSms();
		// The invite code is YQ followed by digits, so the text is matched as a pattern; the
		// download URL comes from RuntimeConfig.RB.
		assertTrue(text, text.matches("我在用手机银行理财，注册时填写我的邀请码YQ\\d+，下载地址：" + RuntimeConfig.RB.getString("test_downurl")));
		host.tap("ib_free_invite");
		assertEquals(text, ((WXTextObject) lastWeChat().message.mediaObject).text);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, lastWeChat().scene);
		host.tap("ib_sns_invite");
		assertEquals("shareTo " + text, UMServiceFactory.REQUESTS.get(UMServiceFactory.REQUESTS.size() - 1));
		host.back();
		Servers.gateway.stop();
		host.tap("邀请好友");
		assertTrue(host.describeTop(), host.top() instanceof InviteFirendActivity);
		assertNull(host.shownDialog());
	}

	@Test
	public void loggedOutTheInviteAndShareScreensSendTheSettingsTexts() {
		More.open(host);
		String down = RuntimeConfig.RB.getString("test_downurl");
		host.start(new Intent(AppHost.app(), Invita_No_Activity.class));
		host.tap("btn_invate");
		assertTrue(host.top() instanceof InviteFirendActivity);
		host.tap("取消");
		host.tap("ib_massage_invite");
		// Logged out, the SMS carries no invite code, only the download line.
		assertEquals("我在用手机银行理财，快来下载吧：" + down, lastSms());
		// with no invite text of its own, the share sheet sends the advertisement text
		host.start(new Intent(AppHost.app(), WXEntryActivity.class));
		host.tap("短信");
		assertEquals("手机银行正在做活动，快来看看吧：" + down, lastSms());
		host.start(new Intent(AppHost.app(), ShareActivity.class));
		host.tap("btn_share");
		assertEquals("请先选择要分享的平台", host.lastToast());
		// rlt_xl toggles the binding shown in tv_xl; sharing is refused with a toast until a
		// platform is chosen.
		host.tap("rlt_xl");
		assertEquals("已绑定", host.text("tv_xl"));
		host.tap("btn_share");
		assertEquals("分享成功", host.lastToast());
		assertEquals("SinaWeibo share 手机银行正在做活动，快来看看吧：" + down, ShareSDK.REQUESTS.get(ShareSDK.REQUESTS.size() - 1));
		host.tap("rlt_xl");
		// Tapping rlt_xl again asks for confirmation, and 确定 unbinds it.
		host.tap("确定");
		assertEquals("去绑定", host.text("tv_xl"));
	}
}
