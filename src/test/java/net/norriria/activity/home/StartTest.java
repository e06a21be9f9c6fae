/*
 * Each test starts the app at LoadAppActivity and moves the host's clock with waitMs; 1700 ms is
 * the wait these tests give the splash to move on. On a first run the splash opens the
 * HomepagePicture guide, whose 立即体验 button appears only after two left swipes; later runs skip the
 * guide. MainActivity puts LoginActivity on top, and start() closes it with back to reach the
 * tabs. Servers.gateway supplies the update check, the ads and the rate shown on the home tab, and
 * stopping it leaves the home tab empty.
 */
package net.norriria.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.AdapterView;

import net.norriria.activity.installment.InstallmentListActivity;
import net.norriria.activity.operation.LoginActivity;
import net.norriria.activity.product.CreditMoreActivity;
import net.norriria.activity.product.CurrentFinance;
import net.norriria.activity.product.FinanceInvestment;
import net.norriria.activity.product.LoanProductActivity;
import net.norriria.activity.product.MyLoan;
import net.norriria.activity.product.Recommendation;
import net.norriria.activity.product.TerminalFinance;
import net.norriria.adapter.product.AdvBrowserActivity;
import net.norriria.host.AppHost;
import net.norriria.host.AppTest;
import net.norriria.host.Servers;
import net.norriria.host.StartApp;

import org.junit.Test;

/** The splash, the guide, the tab host and the home screen, from the launcher. */
public class StartTest extends AppTest {

	/** From the launcher to the tabs: the splash, the guide on a first run, the login MainActivity asks for, then back to the tabs. */
	private void start() {
		host.launch(LoadAppActivity.class);
		host.waitMs(1700);
		// The guide shows only on a first run, so start() works whether or not this test launched
		// the app before.
		if (host.top() instanceof HomepagePicture) {
			host.swipe("viewpager", "left");
			host.swipe("viewpager", "left");
			host.tap("立即体验");
		}
		// The tabs open the login at once, and back closes it and leaves the tabs on top.
		assertTrue(host.describeTop(), host.top() instanceof LoginActivity);
		host.back();
	}

	@Test
	public void firstRunShowsTheGuideLaterRunsGoStraightToTheTabs() {
		host.launch(LoadAppActivity.class);
		// MyBank is shown while the splash is still up.
		assertTrue(host.has("MyBank"));
		host.waitMs(1700);
		assertTrue(host.describeTop(), host.top() instanceof HomepagePicture);
		// The button is absent on the guide's first page and appears only after the two swipes.
		assertFalse(host.has("立即体验"));
		host.swipe("viewpager", "left");
		host.swipe("viewpager", "left");
		host.tap("立即体验");
		// MainActivity is open, though the login it asks for may be on top of it.
		assertTrue(host.find(MainActivity.class) != null);

		host.launch(LoadAppActivity.class);
		host.waitMs(1700);
		// On the second launch the splash goes to the tabs and their login, with no guide in
		// between.
		assertTrue(host.describeTop(), host.top() instanceof LoginActivity);
		assertTrue(host.find(HomepagePicture.class) == null);
	}

	@Test
	public void leavingTheSplashEarlyOpensNoScreenOrOnlyOne() {
		// back during the splash: the app is left, and nothing opens afterwards
		host.launch(LoadAppActivity.class);
		// Back at 500 ms, before the splash moves on: its later timer must open nothing, so the
		// stack stays empty.
		host.waitMs(500);
		host.back();
		host.waitMs(1700);
		assertTrue(host.describeTop(), host.stack.isEmpty());

		// home and back again during the first run's splash: the guide opens once, the tabs not at all
		host.launch(LoadAppActivity.class);
		host.waitMs(1000);
		// Home at 1000 ms, then a second launch: 3400 ms covers both splashes' timers, yet only
		// one guide opens and no tabs.
		host.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
		host.launch(LoadAppActivity.class);
		host.waitMs(3400);
		assertTrue(host.describeTop(), host.top() instanceof HomepagePicture);
		assertEquals(1, host.stack.size());
	}

	@Test
	public void offlineTheSplashWaitsAndATapOpensWirelessSettings() {
		StartApp.setOnline(false);
		host.launch(LoadAppActivity.class);
		host.waitMs(3000);
		assertTrue(host.top() instanceof LoadAppActivity);
		// Offline, the splash stays after 3000 ms, and its message, when tapped, sends an intent
		// out of the app that host.external records.
		host.tap("网络未连接，点击设置网络");
		Intent out = host.external.get(host.external.size() - 1);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, out.getAction());
		StartApp.setOnline(true);
	}

	@Test
	public void theTabsShowTheirScreensAndMyAsksForLogin() {
		start();
		// The update dialog comes up over the tabs in this test, and 取消 closes it, leaving the
		// first tab.
		assertEquals("发现新版本", host.text("tv_title"));
		host.tap("取消");
		assertTrue(host.current() instanceof MyServeActivity);
		// The product tab asks for login, and back returns to the first tab.
		host.tap("rb_product");
		assertTrue(host.top() instanceof LoginActivity);
		host.back();
		assertTrue(host.current() instanceof MyServeActivity);
		host.tap("rb_my");
		assertTrue(host.current() instanceof DirectInfoCenterActivity);
		assertTrue(host.screenText().contains("系统维护公告"));
		host.tap("rb_more");
		assertTrue(host.current() instanceof SetActivity);
		assertEquals("设置", host.text("tv_title"));

		// selectIndex picks the tab of the MainActivity that replaces this one (it asks for login again)
		host.start(new Intent(AppHost.app(), MainActivity.class).putExtra("selectIndex", 2).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		// Back closes the login of the new MainActivity, leaving one activity on its tab at index
		// 2.
		host.back();
		assertTrue(host.current() instanceof DirectInfoCenterActivity);
		assertEquals(1, host.stack.size());
	}

	@Test
	public void theHomeTabShowsAdsAndRateAndOpensEachTile() {
		// Set before start(); with it no update dialog has to be closed in this test.
		Servers.gateway.setVersionCode(1);
		start();
		// Eight ads in the banner and the rate from the gateway.
		assertEquals(8, ((AdapterView<?>) host.view("ad_pager")).getAdapter().getCount());
		assertEquals("2.61%", host.text("tv_term"));
		Object[][] tiles = { { "定期理财", TerminalFinance.class }, { "活期理财", CurrentFinance.class },
				{ "理财产品", FinanceInvestment.class }, { "精品推荐", Recommendation.class }, { "我要贷款", MyLoan.class },
				{ "贷款产品", LoanProductActivity.class }, { "我能贷多少", CreditMoreActivity.class },
				{ "分期购", InstallmentListActivity.class } };
		// Each tile opens its own activity, and back returns to the home tab before the next tap.
		for (Object[] tile : tiles) {
			host.tap((String) tile[0]);
			assertEquals(tile[1], host.top().getClass());
			host.back();
		}
		// the banner's second ad (ad_type 01) opens its page, and the gateway logs the click
		host.swipe("ad_pager", "left");
		host.tap("imgView");
		assertTrue(host.top() instanceof AdvBrowserActivity);
		// The click is reported to the gateway, which logs it.
		assertTrue(Servers.gateway.clickLog().contains("ad 2 AD002 00"));
		host.back();
		assertTrue(host.current() instanceof MyServeActivity);
		host.back();
		// The first back on the home tab only warns; the second sends a CATEGORY_HOME intent and
		// leaves the app.
		assertEquals("再按一次退出程序", host.lastToast());
		host.back();
		assertTrue(host.external.get(host.external.size() - 1).hasCategory(Intent.CATEGORY_HOME));
		assertTrue(host.describeTop(), host.atHome);
	}

	@Test
	public void withTheGatewayDownTheHomeShowsNoAdsNoRateAndSaysSo() {
		Servers.gateway.setVersionCode(1);
		host.launch(LoadAppActivity.class);
		host.waitMs(1700);
		host.swipe("viewpager", "left");
		host.swipe("viewpager", "left");
		// The gateway stops after the guide is swiped but before the tabs open, so every home
		// request of MainActivity fails.
		Servers.stopAll();
		host.tap("立即体验");
		host.back();
		assertTrue(host.current() instanceof MyServeActivity);
		assertEquals(0, ((AdapterView<?>) host.view("ad_pager")).getAdapter().getCount());
		assertFalse(host.has("tv_term"));
		assertEquals("暂无产品，请检查网络后重试", host.lastToast());
	}
}
