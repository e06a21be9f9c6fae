/*
 * Tests open deposit, fund and project details and check the follow state, the planner and contact
 * screens, the fund chart, bids and the buy chain. Follows and reservations are read from the
 * gateway snapshot rather than the screen. The buy chain runs from real-name entry to a card bound
 * straight on the gateway, then to the buy screen.
 */
package net.norriria.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import net.norriria.activity.R;
import net.norriria.activity.operation.ContactMeActivity;
import net.norriria.activity.operation.FinanceBuy;
import net.norriria.activity.operation.IdCardComfired;
import net.norriria.activity.operation.IdCardComfired2;
import net.norriria.activity.operation.LoginActivity;
import net.norriria.host.AppHost;
import net.norriria.host.AppTest;
import net.norriria.host.Servers;
import net.norriria.host.Users;
import net.norriria.utils.Utils;
import net.norriria.view.FinancChartView;
import net.norriria.view.ZoomPicture;

import org.json.JSONArray;
import org.junit.Test;

/** The deposit, fund and project details, with follow, planner, chart, bids and the buy chain. */
public class ProductDetailTest extends AppTest {

	/**
	 * Returns the resource id the follow button background was inflated from, so img_guan_selt and
	 * img_guan_normal can tell followed from not.
	 */
	private int heart() {
		return shadowOf(host.view("btn_right").getBackground()).getCreatedFromResId();
	}

	/**
	 * The customer's follow list as the gateway replacement stored it.
	 */
	private JSONArray follows(String custNo) throws Exception {
		return Servers.gateway.snapshot(custNo).getJSONArray("follows");
	}

	@Test
	public void depositFollowSurvivesAReloadAndShowsThePlanner() throws Exception {
		String c = Users.signUp(host, "13800000001", "abc123");
		host.tap("定期理财");
		host.pick("financ_search_list", 0);
		assertEquals("众立一年定存", host.text("tv_title"));
		host.tap("llt_right");
		assertEquals("1012", follows(c).getJSONObject(0).getString("productId"));
		// Reopening the detail shows the heart set, so the follow state comes back from the
		// gateway, not from the old screen.
		host.back();
		host.pick("financ_search_list", 0);
		assertEquals(R.drawable.img_guan_selt, heart());
		host.tap("ll_linkman");
		assertEquals("4008001001", host.text("tv_link_phone"));
		host.tap("btn_close");
		host.tap("ll_contact_me");
		assertTrue(host.top() instanceof ContactMeActivity);
		assertEquals("众立一年定存", host.text("contact_me_product"));
		host.back();
		// Tapping follow again removes the only follow, and the heart returns to normal.
		host.tap("llt_right");
		assertEquals(0, follows(c).length());
		assertEquals(R.drawable.img_guan_normal, heart());
	}

	@Test
	public void contactMeSendsTheSmsCodeThenTheReservation() throws Exception {
		Shop.home(host);
		host.tap("定期理财");
		host.pick("financ_search_list", 0);
		host.tap("ll_contact_me");
		host.type("contact_me_money", "50000");
		host.type("contact_me_name", "张三");
		host.type("contact_me_phone", "13800000005");
		// This tap makes the gateway send the SMS code that is typed into contact_me_input next.
		host.tap("contact_me_auth_card");
		host.type("contact_me_input", Servers.gateway.lastSmsCode("13800000005"));
		host.tap("contact_me_submit");
		assertTrue(host.has("tv_contact_you"));
		// kept() holds the reservation, tied to the deposit product 1012.
		assertEquals("1012", Servers.gateway.kept().get(0).getString("productId"));
	}

	@Test
	public void fundChartAndBuyChainThroughRealNameAndCard() throws Exception {
		String c = Users.signUp(host, "13800000002", "abc123");
		host.tap("活期理财");
		host.pick("financ_search_list", 0);
		ViewGroup chart = (ViewGroup) host.view("chart2");
		// The first chart view is kept so the next checks can show that switching builds a new
		// view.
		Object season = chart.getChildAt(0);
		// A height above zero shows the chart was laid out.
		assertTrue(chart.getChildAt(0).getHeight() > 0);
		assertEquals(13, points(season));
		// rb_l replaces the 13-point chart with a new view holding 26 points.
		host.tap("rb_l");
		assertNotSame(season, chart.getChildAt(0));
		assertEquals(26, points(chart.getChildAt(0)));
		host.tap("llt_right");
		assertEquals("2031", follows(c).getJSONObject(0).getString("productId"));
		// Without a real name, buying opens the real-name entry first.
		host.tap("btn_buy");
		assertTrue(host.top() instanceof IdCardComfired);
		host.type("et_name", "张三");
		host.type("et_idcardno", Shop.ID_NO);
		host.tap("btn_next");
		assertTrue(host.describeTop(), host.top() instanceof IdCardComfired2);
		// After the real-name step the gateway sets caFlag to Y for the user.
		assertEquals("Y", Servers.gateway.snapshot(c).getJSONObject("user").getString("caFlag"));
		host.back();
		// The card is bound straight on the gateway, so the second buy reaches FinanceBuy.
		Shop.card(c, "13800000002", "2031");
		host.tap("btn_buy");
		assertTrue(host.describeTop(), host.top() instanceof FinanceBuy);
	}

	/**
	 * Reads the private double array datas of FinancChartView by reflection; a renamed field
	 * throws NoSuchFieldException.
	 */
	private static int points(Object chart) throws Exception {
		java.lang.reflect.Field f = FinancChartView.class.getDeclaredField("datas");
		f.setAccessible(true);
		return ((double[]) f.get(chart)).length;
	}

	@Test
	public void projectFromTheBannerShowsItsBidsPicturesAndRecords() throws Exception {
		// Another customer buys 1000 of product 2021, so the project shows one buyer and one
		// record.
		Shop.bought("13900000009", "2021", "1000");
		Shop.home(host);
		Shop.ad(host, 5);
		assertEquals("汇融供应链1期", host.text("tv_title"));
		assertEquals("1人次", host.text("tv_wine_finance_person_time"));
		ListView records = (ListView) host.view("fid_records");
		assertEquals(1, records.getAdapter().getCount());
		host.tap("publisher_picture");
		assertTrue(host.top() instanceof ZoomPicture);
		host.back();
		// A guest tapping buy gets the login screen, and after login the app goes on to
		// FinanceBuy.
		host.tap("hb_btn_buy");
		assertTrue(host.top() instanceof LoginActivity);
		Users.login(host, "13900000009", "abc123");
		assertTrue(host.describeTop(), host.top() instanceof FinanceBuy);

		// The bundle is built from the gateway's detail reply in the same way the app builds it;
		// showtype 4 opens the subscription record view.
		Bundle b = Utils.createProductBundle(Utils.createProductByJson(Shop.call("query/queryProductDetail", "productid", "2021")));
		b.putString("showtype", "4");
		host.start(new Intent(AppHost.app(), WJDetailActivity.class).putExtra("bundle", b));
		assertEquals("认购记录", host.text("tv_title"));
		// The amount is shown with a thousands separator and 元.
		assertEquals("1,000元", host.text("tv_wine_finance_noney"));
		host.tap("wf_producer");
		assertTrue(host.top() instanceof WineProducer);
		host.tap("producer_picture");
		assertTrue(host.top() instanceof ZoomPicture);
	}

	@Test
	public void anUnknownProductSaysThereIsNone() {
		Shop.home(host);
		Bundle b = new Bundle();
		b.putString("productId", "9999");
		// Product 9999 is unknown to the gateway, so the detail shows the no-product toast.
		host.start(new Intent(AppHost.app(), DepositDetailActivity.class).putExtra("bundle", b));
		assertEquals("没有相关产品", host.lastToast());
	}
}
