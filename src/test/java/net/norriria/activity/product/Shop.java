package net.norriria.activity.product;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import android.webkit.WebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;

import net.norriria.host.AppHost;
import net.norriria.host.Servers;
import net.norriria.host.Users;
import net.norriria.view.ViewFlow;
import net.norriria.view.WheelViewInfo;

import org.json.JSONObject;

import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the product tests share: the home tab without a login, a filter wheel picked by a finger,
 * the phone's frames (a scroller moves only while its view is drawn), a banner page, a web page's
 * address, and another customer's buy made straight on the gateway replacement.
 */
public class Shop {

	public static final String ID_NO = "11010519491231002X";

	/** The app as on a phone where it has run before; the login it asks for is closed: the home tab. */
	public static void home(AppHost host) {
		Users.open(host);
		host.tap("btn_return");
	}

	/** Taps the wheel's item with this text, first tapping nearer items until it shows. */
	public static void wheel(AppHost host, String wheelId, String text) {
		AdapterView<?> w = (AdapterView<?>) host.view(wheelId);
		int target = -1;
		for (int i = 0; i < w.getAdapter().getCount(); i++)
			if (text.equals(((WheelViewInfo) w.getAdapter().getItem(i)).mText))
				target = i;
		for (int tries = 0; tries < 10 && target >= 0; tries++) {
			View edge = null;
			for (int i = 0; i < w.getChildCount(); i++) {
				View c = w.getChildAt(i);
				int cy = (c.getTop() + c.getBottom()) / 2;
				if (cy <= 0 || cy >= w.getHeight())
					continue;
				if (text.equals(((TextView) c).getText().toString())) {
					tapAt(host, w, cy);
					return;
				}
				if (edge == null || (target < w.getSelectedItemPosition() ? c.getTop() < edge.getTop() : c.getTop() > edge.getTop()))
					edge = c;
			}
			tapAt(host, w, (edge.getTop() + edge.getBottom()) / 2);
		}
		throw new AssertionError("no item " + text + " on " + wheelId);
	}

	static void tapAt(AppHost host, View v, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, y, 0));
		host.settle();
	}

	/** Lets ms pass as a phone does, drawing the screen every frame. */
	public static void frames(AppHost host, long ms) {
		Canvas c = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		for (long done = 0; done < ms; done += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			for (View w : host.windows())
				w.draw(c);
		}
		host.settle();
	}

	/** Swipes the home banner to page n and taps its picture. */
	public static void ad(AppHost host, int n) {
		ViewFlow flow = (ViewFlow) host.view("ad_pager");
		for (int i = flow.getSelectedItemPosition(); i != n; i = flow.getSelectedItemPosition()) {
			host.swipe("ad_pager", i < n ? "left" : "right");
			frames(host, 1000);
		}
		flow.getSelectedView().findViewById(host.idOf("imgView")).performClick();
		host.settle();
	}

	/** The address the WebView loaded (the host finishes loading a page as a phone does). */
	public static String loaded(AppHost host, String webView) {
		return shadowOf((WebView) host.view(webView)).getLastLoadedUrl();
	}

	/** A gateway call as the app makes it (form field jsonStr), and its JSON reply. */
	public static JSONObject call(String path, String... keyValues) throws Exception {
		JSONObject json = new JSONObject();
		for (int i = 0; i < keyValues.length; i += 2)
			json.put(keyValues[i], keyValues[i + 1]);
		return call(path, json);
	}

	static JSONObject call(String path, JSONObject json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Servers.gateway.getPort() + "/" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("jsonStr=" + URLEncoder.encode(json.toString(), "UTF-8")).getBytes("UTF-8"));
		return new JSONObject(new String(read(c.getInputStream()), "UTF-8"));
	}

	private static byte[] read(InputStream in) throws Exception {
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	/** Binds a card to the customer's account at the product's bank, with the code the bank sent. */
	public static void card(String custNo, String phone, String productid) throws Exception {
		JSONObject p = call("query/queryProductDetail", "productid", productid);
		JSONObject a = call("entrance/queryFinancAccount", "mybankCust_no", custNo, "affiliateBank", p.getString("affiliate_bank"));
		JSONObject b = call("entrance/bindBankCardBegin", "direct_cust_no", a.getString("direct_cust_no"), "token", a.getString("connect_token"),
				"cert_id", a.getString("cust_idcard"), "bank_code", "0308", "bank_acct_no", "6225880100001234", "bank_phone", phone);
		call("entrance/bindBankCardEnd", "bindId", b.getString("bindId"), "verify_code", Servers.gateway.lastSmsCode(phone));
	}

	/** Another customer registers, opens an account, binds a card and buys the product. */
	public static void bought(String phone, String productid, String amount) throws Exception {
		String custNo = call("person/register", "loginAccount", phone, "loginPin", "e99a18c428cb38d5f260853678922e03").getString("custNo");
		call("entrance/saveCaInfo", "custNo", custNo, "custName", "李四", "certNo", ID_NO);
		JSONObject p = call("query/queryProductDetail", "productid", productid);
		call("entrance/openAccount", "mybankCust_no", custNo, "affiliateBank", p.getString("affiliate_bank"), "affiliateBankId",
				p.getString("access_ent_id"), "cust_name", "李四", "cert_id", ID_NO, "m_phone", phone);
		card(custNo, phone, productid);
		JSONObject a = call("entrance/queryFinancAccount", "mybankCust_no", custNo, "affiliateBank", p.getString("affiliate_bank"));
		JSONObject o = call("entrance/buyProductBegin", "cust_no", a.getString("direct_cust_no"), "token", a.getString("connect_token"),
				"product_id", p.getString("bz1"), "bank_card_no", "6225880100001234", "money_order", amount);
		call("entrance/buyProductEnd", "retToken", o.getString("retToken"), "verify_code", Servers.gateway.lastSmsCode(phone));
	}
}
