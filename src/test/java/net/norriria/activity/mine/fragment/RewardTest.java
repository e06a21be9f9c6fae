/*
 * Checks the invitation and red-envelope reward lists. A new user starts with no invitation reward
 * and one unused new-user envelope, and a friend registered with the user's code adds one reward
 * that masks the friend's phone. detail opens RewardDetailActivity by showtype, and the titles
 * show 11 for invitations and 12 for envelopes.
 */
package net.norriria.activity.mine.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import net.norriria.activity.mine.Mine;
import net.norriria.activity.mine.RewardDetailActivity;
import net.norriria.activity.product.Shop;
import net.norriria.host.AppHost;
import net.norriria.host.AppTest;

import org.junit.Test;

/** Rewards for invited friends and red envelopes, on the tabs and on RewardDetailActivity. */
public class RewardTest extends AppTest {

	private void detail(String showtype) {
		Bundle b = new Bundle();
		b.putString("showtype", showtype);
		// The showtype goes inside a Bundle placed under the "bundle" extra, not as a top-level
		// extra.
		host.start(new Intent(AppHost.app(), RewardDetailActivity.class).putExtra("bundle", b));
	}

	@Test
	public void rewardsAppearOnceAFriendRegistersWithTheCodeAndRedEnvelopesFromTheStart() throws Exception {
		String custNo = Mine.user(host);
		host.tap("rb_product");
		host.tap("record_detail");
		assertEquals("被邀请人", host.text("tv_change"));
		assertEquals(0, Mine.rows(host, "fid_records"));
		host.tap("tv_record");
		Shop.frames(host, 500);
		assertEquals("红包名称", host.text("tv_change"));
		assertEquals(1, Mine.rows(host, "fid_records"));
		assertEquals("新手红包", host.text("tv_phone"));
		assertEquals("未使用", host.text("tv_case"));
		host.back();

		Mine.invited(custNo, "13800000082");
		detail("11");
		assertEquals("邀请奖详情", host.text("tv_title"));
		assertEquals(1, Mine.rows(host, "fid_records"));
		// The friend's number keeps its first three and last four digits, so 13800000082 shows as
		// 138****0082.
		assertEquals("邀请好友奖励（138****0082）", host.text("tv_phone"));
		assertEquals("未使用", host.text("tv_case"));
		host.back();
		detail("12");
		assertEquals("红包奖励详情", host.text("tv_title"));
		assertEquals("新手红包", host.text("tv_phone"));
	}
}
