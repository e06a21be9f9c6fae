package net.norriria.activity.mine;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import global.RuntimeConfig;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import net.norriria.activity.product.Shop;
import net.norriria.host.AppHost;
import net.norriria.host.Servers;
import net.norriria.host.Users;

import org.json.JSONObject;

/**
 * Steps the "my bank" tests share: a signed-up user, and what the user did elsewhere made on the
 * gateway replacement as those screens make it (a buy or redeem, an installment that became a
 * debt, a follow, an invited friend, a profile picture); a finger on a list row.
 */
public class Mine {
	public static final String PHONE = "13800000081", CARD = "6225880100001234";

	/** A new user, registered and logged in through the app, on the home tab. Returns the custNo. */
	public static String user(AppHost host) {
		return Users.signUp(host, PHONE, "abc123");
	}

	/** A buy or, with redeem, a redeem of the user: real name, account and card at the product's bank, order, SMS code. */
	public static void trade(String custNo, String productid, String amount, boolean redeem) throws Exception {
		Shop.call("entrance/saveCaInfo", "custNo", custNo, "custName", "张三", "certNo", Shop.ID_NO);
		JSONObject p = Shop.call("query/queryProductDetail", "productid", productid);
		String bank = p.getString("affiliate_bank");
		Shop.call("entrance/openAccount", "mybankCust_no", custNo, "affiliateBank", bank, "affiliateBankId", p.getString("access_ent_id"),
				"cust_name", "张三", "cert_id", Shop.ID_NO, "m_phone", PHONE);
		Shop.card(custNo, PHONE, productid);
		JSONObject a = Shop.call("entrance/queryFinancAccount", "mybankCust_no", custNo, "affiliateBank", bank);
		String c = a.getString("direct_cust_no"), t = a.getString("connect_token"), id = p.getString("bz1");
		JSONObject o = redeem ? Shop.call("entrance/redeemCashBegin", "cust_no", c, "token", t, "product_id", id, "txn_amt", amount, "bank_acct_no", CARD)
				: Shop.call("entrance/buyProductBegin", "cust_no", c, "token", t, "product_id", id, "bank_card_no", CARD, "money_order", amount,
						"order_id", "O" + System.nanoTime());
		JSONObject end = Shop.call(redeem ? "entrance/redeemCashEnd" : "entrance/buyProductEnd", "retToken", o.getString("retToken"), "verify_code",
				Servers.gateway.lastSmsCode(PHONE));
		if (!"0000".equals(end.getString("result_no")))
			throw new AssertionError(end.toString());
	}

	/** A phone installment of 3000 yuan over 12 months, 250 a month: approved, its down payment of 500 paid, so the loan is a debt. */
	public static void debt(String custNo) throws Exception {
		String id = Shop.call("entrance/saveLoanApply", "productId", "1031", "affiliateBank", "1117", "loanAmount", "3000", "loanTerm", "12",
				"loanType", "2", "custNo", custNo, "mobile", PHONE, "bz3", "250.00", "firstPayAmount", "500.00").getString("applyId");
		Servers.gateway.setReviewType(id, "2");
		trade(custNo, "1031", "500", false);
	}

	/** The user follows a product from its detail screen. */
	public static void follow(String custNo, String productid) throws Exception {
		Shop.call("person/saveProductAttention", "custNo", custNo, "productId", productid);
	}

	/** A friend registers with the user's invite code. */
	public static void invited(String custNo, String friendPhone) throws Exception {
		String code = Shop.call("entrance/createSignNo", "custNo", custNo).getString("signNo");
		Shop.call("person/register", "loginAccount", friendPhone, "loginPin", "e99a18c428cb38d5f260853678922e03", "sigNo", code);
	}

	/** The user's picture, w by h, uploaded as the profile screen uploads it (A8): <custNo>.jpg at the upload path. */
	public static void avatar(String custNo, int w, int h) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", png);
		HttpURLConnection c = (HttpURLConnection) new URL(RuntimeConfig.getUploadPath()).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XB");
		OutputStream os = c.getOutputStream();
		os.write(("--XB\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + custNo + ".jpg\"\r\n\r\n").getBytes("UTF-8"));
		os.write(png.toByteArray());
		os.write("\r\n--XB--\r\n".getBytes("UTF-8"));
		c.getInputStream().close();
	}

	/** The rows a list shows, its header and footer rows left out. */
	public static int rows(AppHost host, String list) {
		ListView l = (ListView) host.view(list);
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** A finger tap on row n of a list as it is laid out (header and footer rows count), which a list takes only for a selectable row. */
	public static void touchRow(AppHost host, String list, int n) {
		ListView l = (ListView) host.view(list);
		View row = l.getChildAt(n - l.getFirstVisiblePosition());
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		l.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		Shop.frames(host, 500);
	}

	/** Scrolls a list a screen down, as a finger does, and lets it come to rest. */
	public static void scroll(AppHost host, String list) {
		host.swipe(list, "up");
		Shop.frames(host, 1000);
	}
}
