package net.norriria.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.sharesdk.framework.ShareSDK;

import global.RuntimeConfig;

import net.norriria.activity.mine.InviteFirendActivity;
import net.norriria.activity.mine.ShareActivity;
import net.norriria.activity.mine.WXEntryActivity;
import net.norriria.host.AppHost;
import net.norriria.host.AppTest;

import org.junit.Test;

/** S7: invite and share, through 邀请好友 and the share screens, against the WeChat, ShareSDK and UMeng stand-ins. */
public class InviteTest extends AppTest {

	private String lastSms() {
		Intent sms = host.external.get(host.external.size() - 1);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		return sms.getStringExtra("sms_body");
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
		assertEquals("我在用手机银行理财，快来下载吧：" + down, lastSms());
		// with no invite text of its own, the share sheet sends the advertisement text
		host.start(new Intent(AppHost.app(), WXEntryActivity.class));
		host.tap("短信");
		assertEquals("手机银行正在做活动，快来看看吧：" + down, lastSms());
		host.start(new Intent(AppHost.app(), ShareActivity.class));
		host.tap("btn_share");
		assertEquals("请先选择要分享的平台", host.lastToast());
		host.tap("rlt_xl");
		assertEquals("已绑定", host.text("tv_xl"));
		host.tap("btn_share");
		assertEquals("分享成功", host.lastToast());
		assertEquals("SinaWeibo share 手机银行正在做活动，快来看看吧：" + down, ShareSDK.REQUESTS.get(ShareSDK.REQUESTS.size() - 1));
		host.tap("rlt_xl");
		host.tap("确定");
		assertEquals("去绑定", host.text("tv_xl"));
	}
}
