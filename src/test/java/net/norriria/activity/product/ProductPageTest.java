/*
 * Tests exercise the product web page and the promotion page by calling their JavaScript bridges
 * and checking what the app sends. WeChat share requests are read from WXAPIFactory.SENT_REQS, and
 * SMS intents from host.external. The product test also checks that follow and buy on the web page
 * behave as they do on the native details.
 */
package net.norriria.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ResourceBundle;

import net.norriria.activity.R;
import net.norriria.activity.operation.IdCardComfired;
import net.norriria.host.AppHost;
import net.norriria.host.AppTest;
import net.norriria.host.Servers;
import net.norriria.host.Users;

import org.junit.Test;

/** The product web page (share, follow, buy) and the promotion page. */
public class ProductPageTest extends AppTest {

	/**
	 * The WeChat scene of the last share request sent.
	 */
	private int lastScene() {
		return ((SendMessageToWX.Req) WXAPIFactory.SENT_REQS.get(WXAPIFactory.SENT_REQS.size() - 1)).scene;
	}

	/**
	 * The last intent the app sent outside itself.
	 */
	private Intent lastOut() {
		return host.external.get(host.external.size() - 1);
	}

	@Test
	public void productPageSharesFollowsAndBuys() throws Exception {
		String c = Users.signUp(host, "13800000003", "abc123");
		// Banner page 3 leads through ll_buy to the web page of product 2022.
		Shop.ad(host, 3);
		host.tap("ll_buy");
		assertEquals("科创小微贷2期", host.text("tv_title"));
		assertTrue(Shop.loaded(host, "webview").endsWith("//link/products_details_wine.shtml?id=2022"));
		// The share bridge's clickShare posts to the timeline, and clickmessage opens an SMS
		// carrying the app download link.
		host.js("webview", "share", "clickShare");
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, lastScene());
		host.js("webview", "share", "clickmessage");
		assertEquals(Intent.ACTION_SENDTO, lastOut().getAction());
		assertTrue(lastOut().getStringExtra("sms_body").contains("/app/mybank.apk"));
		host.tap("llt_right");
		assertEquals("2022", Servers.gateway.snapshot(c).getJSONArray("follows").getJSONObject(0).getString("productId"));
		host.back();
		Shop.ad(host, 3);
		host.tap("ll_buy");
		// Reopening the page shows the heart set, taken from the gateway's follow list.
		assertEquals(R.drawable.img_guan_selt, shadowOf(host.view("btn_right").getBackground()).getCreatedFromResId());
		host.tap("ll_buy");
		// ll_buy on the page sends a user with no real name to the real-name entry.
		assertTrue(host.top() instanceof IdCardComfired);
	}

	@Test
	public void promotionPageComesFromTheSettingAndShares() throws Exception {
		Shop.home(host);
		host.start(new Intent(AppHost.app(), ShareWebView.class));
		String url = Shop.loaded(host, "webview");
		// The page address is share_page_url from the msg resource bundle.
		assertEquals(ResourceBundle.getBundle("msg").getString("share_page_url"), url);
		// The bridge named aa shares to a chat session rather than the timeline.
		host.js("webview", "aa", "clickOnAndroid");
		assertEquals(SendMessageToWX.Req.WXSceneSession, lastScene());
		host.js("webview", "aa", "clickmessage");
		assertEquals(Intent.ACTION_SENDTO, lastOut().getAction());
	}
}
