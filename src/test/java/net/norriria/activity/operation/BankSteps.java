package net.norriria.activity.operation;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import net.norriria.host.AppHost;
import net.norriria.host.Servers;
import net.norriria.host.Users;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Steps the card, buy and redeem tests share: a new user at a product's buy button (with the
 * real-name form on the way), codes read from the gateway's SMS log, and cards bound "at the bank's
 * counter" through the gateway's own bind calls, so a test starts with the cards it needs.
 */
public class BankSteps {
	public static final String PHONE = "13800000006";

	/** Signs up, opens a product shown on a home tile's list and taps the detail's buy button; fills the real-name form. */
	public static String toBuy(AppHost host, String tile, String product, String buyButton) {
		String custNo = Users.signUp(host, PHONE, "abc123");
		host.tap(tile);
		host.pick("financ_search_list", ((AdapterView<?>) host.view("financ_search_list")).getPositionForView(host.view(product)));
		host.tap(buyButton);
		host.type("et_name", "张三");
		host.type("et_idcardno", "110101199003071233");
		host.tap("btn_next");
		return custNo;
	}

	/** A holding bought through the app with a card from the bank's counter; ends on the "my" tab's assets. */
	public static void bought(AppHost host, String tile, String product, String bank, String amount) throws Exception {
		toBuy(host, tile, product, "btn_buy");
		host.back();
		bindAtCounter(bank, "1115".equals(bank) ? "0308" : "0102", "6222020012345678"); // no card check on either
		host.tap("btn_buy");
		host.type("et_buy_money", amount);
		if (host.has("cb_isagree"))
			host.tap("cb_isagree");
		host.tap("finance_next");
		code(host, "finance_next4");
		host.tap("bank_bc");
		host.tap("llt_assets");
	}

	/** Types the last code the gateway sent to the phone, then taps the button. */
	public static void code(AppHost host, String button) {
		host.type("et_vali_phoneCode", Servers.gateway.lastSmsCode(PHONE));
		host.tap(button);
	}

	/** On the bind screen: picks bank n from the drop-down, types the card number (with areas where asked), next, then the SMS code. */
	public static void bind(AppHost host, int bank, String cardNo) {
		host.tap("bt_dropdown");
		host.pick("listview", bank);
		host.type("et_bank_cardno", cardNo);
		if (host.has("under_b")) { // the bs bank's province, city and branch: the first of each
			host.tap("under_b");
			host.tap("dialog_confired");
			host.tap("under_z");
			host.tap("dialog_confired");
		}
		host.tap("finance_next3");
		code(host, "finance_next4");
	}

	/** Taps a row of a wheel (province, city, branch) with a finger: the wheel takes the touch and selects the row under it. */
	public static void wheel(AppHost host, String wheel, String row) {
		View w = host.view(wheel), r = host.view(row);
		int[] a = new int[2], b = new int[2];
		w.getLocationInWindow(a);
		r.getLocationInWindow(b);
		float x = b[0] - a[0] + r.getWidth() / 2f, y = b[1] - a[1] + r.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		host.settle();
	}

	/** A card bound at the bank's counter on the user's account with a product bank (no areas). */
	public static void bindAtCounter(String bank, String bankCode, String cardNo) throws Exception {
		JSONObject a = account(bank);
		JSONObject begin = call("entrance/bindBankCardBegin", new JSONObject().put("cust_name", a.getString("cust_name")).put("cert_type", "0")
				.put("cert_id", a.getString("cust_idcard")).put("bank_code", bankCode).put("bank_acct_no", cardNo).put("bank_phone", PHONE)
				.put("affiliateBankId", a.getString("accessEntId")).put("token", a.getString("token")).put("direct_cust_no", a.getString("direct_cust_no")));
		call("entrance/bindBankCardEnd", begin.put("verify_code", Servers.gateway.lastSmsCode(PHONE)));
	}

	/** A card unbound at the bank's counter. */
	public static void unbindAtCounter(String bank, String cardNo) throws Exception {
		JSONObject a = account(bank);
		call("entrance/unBindBankCard", new JSONObject().put("affiliateBankId", a.getString("accessEntId")).put("cust_no", a.getString("direct_cust_no"))
				.put("bank_acct_no", cardNo));
	}

	/** The user's direct-bank account with a product bank, as the gateway holds it (with its cards). */
	public static JSONObject account(String bank) throws Exception {
		JSONArray all = Servers.gateway.snapshot(Servers.gateway.custNoOf(PHONE)).getJSONArray("directAccounts");
		for (int i = 0; i < all.length(); i++)
			if (bank.equals(all.getJSONObject(i).getString("bank")))
				return all.getJSONObject(i);
		throw new AssertionError("no account with bank " + bank);
	}

	/** The user's holding of a product (by its productid), or null. */
	public static JSONObject holding(String productId) throws Exception {
		JSONArray all = Servers.gateway.snapshot(Servers.gateway.custNoOf(PHONE)).getJSONArray("holdings");
		for (int i = 0; i < all.length(); i++)
			if (productId.equals(all.getJSONObject(i).getString("product_id_mybank")))
				return all.getJSONObject(i);
		return null;
	}

	static JSONObject call(String path, JSONObject json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Servers.gateway.getPort() + "/" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("jsonStr=" + URLEncoder.encode(json.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			if (!"0000".equals(reply.getString("result_no")))
				throw new AssertionError(path + ": " + reply);
			return reply;
		}
	}
}
