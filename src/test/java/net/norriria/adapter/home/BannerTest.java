/*
 * Taps pages of the home banner through Shop.ad, which takes the page's index. For each page it
 * checks the screen that opens and, for some, the line the gateway's click log gained. The same
 * page can lead to different places for a logged-out and a signed-in user.
 */
package net.norriria.adapter.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import net.norriria.activity.installment.InstallmentLoan;
import net.norriria.activity.operation.LoginActivity;
import net.norriria.activity.product.DepositDetailActivity;
import net.norriria.activity.product.FinanceWebViewActivity;
import net.norriria.activity.product.FundDetailActivity;
import net.norriria.activity.product.LoanDetailActivity;
import net.norriria.activity.product.Shop;
import net.norriria.activity.set.ShareFriendActivity;
import net.norriria.adapter.product.AdvBrowserActivity;
import net.norriria.host.AppTest;
import net.norriria.host.Servers;
import net.norriria.host.Users;

import org.junit.Test;

/** A tap on a home banner page goes where its ad_type says, and is logged. */
public class BannerTest extends AppTest {

	@Test
	public void aProductAdOpensItsDetailAndIsLogged() {
		Shop.home(host);
		Shop.ad(host, 0);
		assertTrue(host.top() instanceof FundDetailActivity);
		assertEquals("众立活期宝", host.text("tv_title"));
		// Each log line carries the ad's own ids, not the page index: page 4 logs AD006.
		assertTrue(Servers.gateway.clickLog().contains("ad 1 AD001 00"));
		// back() returns to the home screen, so the next banner page is tapped from there.
		host.back();
		Shop.ad(host, 4);
		assertTrue(host.describeTop(), host.top() instanceof InstallmentLoan);
		assertTrue(Servers.gateway.clickLog().contains("ad 6 AD006 00"));
		host.back();
		Shop.ad(host, 6);
		assertTrue(host.describeTop(), host.top() instanceof LoanDetailActivity);
		assertEquals("安居房贷", host.text("tv_title"));
		host.back();
		Shop.ad(host, 2);
		// Page 2 sends a logged-out user to LoginActivity; signed in (second test), it opens
		// ShareFriendActivity.
		assertTrue(host.top() instanceof LoginActivity);
	}

	@Test
	public void pageAdsOpenTheBrowserAndTheActivityAdItsShare() {
		Users.signUp(host, "13800000004", "abc123");
		Shop.ad(host, 2);
		assertTrue(host.top() instanceof ShareFriendActivity);
		host.back();
		Shop.ad(host, 1);
		assertTrue(host.top() instanceof AdvBrowserActivity);
		assertTrue(Shop.loaded(host, "browser").endsWith("link/products_details_wap?id=2011"));
		// Page 1's browser offers no ll_buy button; pages 3 and 7 do, and it leads to the
		// product's own screen.
		assertFalse(host.has("ll_buy"));
		host.back();
		Shop.ad(host, 3);
		host.tap("ll_buy");
		assertTrue(host.describeTop(), host.top() instanceof FinanceWebViewActivity);
		assertEquals("科创小微贷2期", host.text("tv_title"));
		host.back();
		Shop.ad(host, 7);
		host.tap("ll_buy");
		assertTrue(host.describeTop(), host.top() instanceof DepositDetailActivity);
	}
}
