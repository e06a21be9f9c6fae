/*
 * Runs the mall app from YT_Main: a phone number, an amount, the payment plug-in's screens and
 * back, then the bills list and paying a bill from it. The stub pay server answers paid once
 * Servers.pay.setPaying(true) is called; the unpaid test never calls it before its first payment
 * and gets the unpaid answer. payWithNewCard fills a new debit card in the plug-in and leaves its
 * result page by the button given. order posts a 5020 request straight to the mall server to seed
 * many bills without going through the screens.
 */
package com.zenbevio.ytmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;

import com.zenbevio.secure.customize.tc58.activity.LLPayBankInfo;
import com.zenbevio.secure.customize.tc58.activity.LLPayBankList;
import com.zenbevio.ytmall.util.AppConfig;
import com.zenbevio.ytmall.util.AppUtils;
import com.zenbevio.ytmall.util.DeviceInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.norriria.host.AppHost;
import net.norriria.host.AppTest;
import net.norriria.host.Servers;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.mall.MallServer;

/** Y5 top-up from the mall's launcher entry, Y6 bills, and their error paths. */
public class MallTest extends AppTest {

	@Test
	public void topUpPaidShowsTheResultAndThePaidBill() throws Exception {
		// Set before the payment so that it is answered as paid.
		Servers.pay.setPaying(true);
		host.launch(YT_Main.class);
		host.type("input_phonenumb", "13800138000");
		assertEquals("号码归属：北京移动", host.text("yt_txt_belong"));
		host.tap("lay_mony100");
		// The 100 amount costs 99.50, and that is the money the plug-in shows below.
		assertEquals("充值面额100.00元 实付金额99.50元", host.text("txt_hint"));
		host.tap("yt_next_step");
		assertEquals("138 0013 8000", host.text("ll_mobile_tx"));
		assertEquals("99.50元", host.text("ll_pay_money_tx"));
		// After a paid answer, ll_continue_pay_btn returns to the mall's own YT_PayResult rather
		// than to YT_Main.
		payWithNewCard("ll_continue_pay_btn");
		assertTrue(host.describeTop(), host.top() instanceof YT_PayResult);
		assertEquals("13800138000  (北京移动)", host.text("yt_phonenumb"));
		assertEquals("100.00元", host.text("yt_price"));
		assertEquals("99.50元", host.text("yt_money"));
		// Continue, then the bills button, shows the order now marked as paid at the amount
		// actually paid.
		host.tap("yt_btn_continue").tap("yt_btn_right");
		assertEquals("充值成功", host.text("yt_status"));
		assertEquals("99.50元", host.text("yt_money"));
	}

	@Test
	public void unpaidTopUpShowsTheAnswerThenTheBillIsPaid() throws Exception {
		host.launch(YT_Main.class);
		host.type("input_phonenumb", "18612345678");
		host.tap("yt_next_step");
		// Left by ll_backtrader_btn while unpaid: back on YT_Main with the answer as a toast and
		// no dialog left open.
		payWithNewCard("ll_backtrader_btn");
		assertTrue(host.top() instanceof YT_Main);
		assertEquals("支付未完成：订单未支付", host.lastToast());
		assertNull(host.shownDialog());

		// The unpaid order is still listed in the bills, waiting for payment.
		host.tap("yt_btn_right");
		assertEquals("18612345678", host.text("yt_phone"));
		assertEquals("等待付款", host.text("yt_status"));
		host.pickChild("consume_list", 0, 0);
		assertEquals("上海联通-充值50.00元", host.text("yt_detail_title"));
		// Switched to paid only now, so that paying the bill succeeds where the first payment did
		// not.
		Servers.pay.setPaying(true);
		host.tap("yt_next_step");
		// the card added on the first payment is kept for this phone
		assertTrue(host.describeTop(), host.top() instanceof LLPayBankList);
		assertEquals("49.70元", host.text("ll_pay_money_tx"));
		// Pays with the card saved earlier instead of adding a new one.
		host.tap("ll_confirm_button2").pick("ll_bank_list", 0);
		host.tap("ll_continue_pay_btn");
		assertEquals("18612345678  (上海联通)", host.text("yt_phonenumb"));
		host.tap("yt_btn_back").tap("yt_btn_right");
		assertEquals("充值成功", host.text("yt_status"));
	}

	@Test
	public void badNumbersAndARefusedOrderPlaceNothing() {
		host.launch(YT_Main.class);
		// A number that fails the format check shows the hint at once.
		host.type("input_phonenumb", "10012345678");
		assertEquals("请输入正确的手机号码", host.text("txt_hint"));
		// a number the mall has no segment for: refused by the goods query
		host.type("input_phonenumb", "14512345678");
		assertEquals("请输入正确的手机号码", host.text("txt_hint"));
		assertFalse(host.has("yt_txt_belong"));
		// amounts still offered for the number before: the order for the new one is refused
		host.type("input_phonenumb", "13800138000");
		host.type("input_phonenumb", "14512345678");
		host.tap("yt_next_step");
		assertTrue(host.top() instanceof YT_Main);
		assertEquals("请输入正确的手机号码", host.text("txt_hint"));
		assertNull(host.shownDialog());
		// The bills show the no-record view and no list, so no order was placed.
		host.tap("yt_btn_right");
		assertTrue(host.has("yt_lay_norecord"));
		assertFalse(host.has("consume_list"));
	}

	@Test
	public void anAmountPickedForAClearedNumberOrdersNothingLater() {
		host.launch(YT_Main.class);
		host.type("input_phonenumb", "13800138000");
		host.tap("lay_mony100");
		// Cleared and retyped, so the amount picked belongs to a number that is gone.
		host.type("input_phonenumb", "");
		host.type("input_phonenumb", "14512345678");
		assertEquals("请输入正确的手机号码", host.text("txt_hint"));
		// back from the bills, onResume makes next tappable again for the valid-looking number
		host.tap("yt_btn_right").back();
		// Counts the dialogs shown so far; any order request would add a loading dialog and change
		// the count.
		int shown = ShadowDialog.getShownDialogs().size();
		host.tap("yt_next_step");
		assertEquals("no order loading", shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void billsLoadEveryPageOfTwentyAndARefusedBillOrderHidesTheLoading() throws Exception {
		// 45 bills for one phone take three pages of twenty (20 + 20 + 5), so the list must keep
		// fetching until a short page.
		for (int i = 0; i < 45; i++) {
			order("13912345678", "ZJYD010", "10.00");
		}
		host.launch(YT_Main.class);
		host.tap("yt_btn_right");
		ExpandableListView list = (ExpandableListView) host.view("consume_list");
		// All 45 bills fall in one group, so the count checks every page was added.
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals(45, list.getExpandableListAdapter().getChildrenCount(0));

		host.pickChild("consume_list", 0, 44);
		// the mall server starts afresh and no longer knows the order
		int port = Servers.mall.getPort();
		// Restarted on the same port, so the app's configured server URL still reaches the new
		// instance.
		Servers.mall.stop();
		Servers.mall = MallServer.start(port);
		// The refused bill order must hide its loading and make next clickable again, with no
		// plug-in screen opened.
		host.tap("yt_next_step");
		assertTrue(host.describeTop(), host.top() instanceof YT_ConsumDetail);
		assertNull(host.shownDialog());
		assertNull(host.find(LLPayBankInfo.class));
		assertTrue(host.view("yt_next_step").isClickable());
	}

	/** Adds a new debit card in the payment screens and pays with the SMS code sent, then leaves with the button given. */
	private void payWithNewCard(String leave) {
		host.tap("ll_debit_card_rbtn").tap("ll_select_debitbank_button").pick("ll_bank_list_view", 0);
		host.type("ll_debit_et_bankcard_no", "6222021234567890123");
		host.type("ll_debit_et_id_card", "110101199003071233");
		host.type("ll_debit_et_bind_phone", "13900139000");
		host.tap("ll_next_btn");
		// The code is the one the stub pay server sent to the bind phone typed above.
		host.type("ll_sms_code_et", Servers.pay.lastSmsCode("13900139000"));
		host.tap("ll_pay_btn").tap(leave);
	}

	/** Places an order at the mall server as this phone does (5020). */
	private static void order(String phone, String item, String money) throws Exception {
		// busi_code is the first four characters of the item, for example "ZJYD" from "ZJYD010";
		// one item is ordered at the given money.
		JSONObject req = new JSONObject().put("transcode", "5020").put("imei_request", DeviceInfo.getImei(AppHost.app()))
				.put("mb_cust", phone).put("busi_code", item.substring(0, 4)).put("oid_goodsitem", item)
				.put("amt_order", "1").put("money_order", money);
		URL url = URI.create(AppConfig.getInstance().getServerUrl() + "order/create").toURL();
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		c.setDoOutput(true);
		// The body is wrapped with the app's request key, as the app's own requests are.
		c.getOutputStream().write(AppUtils.wrapRequest(req, AppConfig.getInstance().getRequestKey()).toString()
				.getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			// A ret_code other than "0000" fails the test here, before any screen is checked.
			assertEquals("0000", new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("ret_code"));
		}
	}
}
