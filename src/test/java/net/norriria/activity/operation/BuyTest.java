package net.norriria.activity.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.hxcr.chinapay.util.Utils;

import net.norriria.activity.home.MainActivity;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.host.AppTest;
import net.norriria.host.Servers;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Buying from a product detail, with the amount rules, the agreement, the SMS code and the card checks of the zl bank (1115). */
public class BuyTest extends AppTest {

	/** 百晟日日盈 (bank 1116, from 10000 in steps of 1000): the buy shows up in the holdings and the transactions. */
	@Test
	public void buysFromAProductDetail() throws Exception {
		BankSteps.toBuy(host, "main_recommendation", "百晟日日盈", "btn_buy");
		BankSteps.bind(host, 0, "6222020012345678");
		assertEquals("工商银行", host.text("bank_select"));
		assertTrue(host.text("tv_sy_date").matches("\\d{4}-\\d\\d-\\d\\d\\(星期.\\)"));
		String[][] refused = { { "5000", "购买金额必须≥10000元" }, { "10500", "递增金额必须为1000元的整数倍" }, { "12000", "请同意基金投资协议" } };
		for (String[] r : refused) {
			host.type("et_buy_money", r[0]);
			host.tap("finance_next");
			assertEquals(r[1], host.lastToast());
		}
		host.tap("investment_agreement");
		assertTrue(host.describeTop(), host.top() instanceof Agreement);
		assertEquals("基金投资协议", host.text("tv_title"));
		assertTrue(shadowOf((WebView) host.view("webview")).getLastLoadedUrl().endsWith("/agreement/product?agreement_id=A203"));
		host.back();
		host.tap("cb_isagree");
		host.tap("finance_next");
		host.type("et_vali_phoneCode", "111111");
		host.tap("finance_next4");
		assertEquals("短信验证码错误", host.lastToast());
		BankSteps.code(host, "finance_next4");

		assertTrue(host.describeTop(), host.top() instanceof BankSucActivity);
		assertTrue(host.screenText().contains("百晟日日盈 | 2"));
		assertTrue(host.screenText().contains("12000 | 陈静 | 13900001116 | 111600001 | bs_chen"));
		assertEquals("12000.00", BankSteps.holding("2033").getString("acct_bal"));
		JSONObject bid = BankSteps.call("entrance/queryBidRecord", new JSONObject().put("product_id", "2033")).getJSONArray("list").getJSONObject(0);
		assertEquals("张** 12000.00", bid.getString("cust_name") + " " + bid.getString("txn_amt"));
		host.tap("bank_bc");
		assertTrue(host.describeTop(), host.top() instanceof MainActivity);
		host.tap("llt_assets");
		assertTrue(host.screenText(), host.screenText().contains("百晟日日盈 | 12000.00元 | 赎回"));
		host.tap("tv_record");
		host.waitMs(1000);
		assertTrue(host.screenText(), host.screenText().contains("百晟日日盈 | " + Servers.gateway.snapshot(Servers.gateway.custNoOf(BankSteps.PHONE))
				.getJSONArray("txns").getJSONObject(0).getString("txn_date") + " | 购买成功 | 12000.00元"));
	}

	/** 众立活期宝 (bank 1115): a card's bank decides bankVerify; 00 retries, 01 polls, 03 asks the amount, 02 runs the ChinaPay bind. */
	@Test
	public void cardChecksOfTheZlBank() throws Exception {
		BankSteps.toBuy(host, "current_financial", "众立活期宝", "btn_buy");
		host.back();
		String[] cards = { "0105 6227000012345678", "0103 6228480012345678", "0102 6222020012345678", "0104 6216610012345678" };
		for (String c : cards)
			BankSteps.bindAtCounter("1115", c.substring(0, 4), c.substring(5));
		for (int i = 0; i < cards.length; i++) {
			host.tap("btn_buy");
			host.tap("bank_st");
			host.pick("select_bcard", i);
			host.type("et_buy_money", "100");
			host.tap("finance_next");
			if (i == 2) { // 02: the ChinaPay stand-in answers unpaid unless the test sets it paid
				assertEquals("未支付", host.lastToast());
				assertTrue(Utils.REQUESTS.get(Utils.REQUESTS.size() - 1).contains("<cardNo>6222020012345678</cardNo>"));
				int toasts = ShadowToast.shownToastCount();
				host.tap("bank_st");
				host.pick("select_bcard", i);
				assertEquals("shown once", toasts, ShadowToast.shownToastCount());
				Utils.setPayResultForTest("<respCode>0000</respCode><respDesc>绑卡成功</respDesc>");
				try {
					host.tap("finance_next");
				} finally {
					Utils.setPayResultForTest(null);
				}
				assertEquals("银行卡认证成功", host.lastToast());
			}
			if (i == 3) { // 03: the bank sends a small amount; a wrong one is refused
				host.type("et_money", "9.99");
				host.tap("dialog_true");
				assertEquals("验证金额不正确", host.lastToast());
				host.tap("finance_next");
				host.type("et_money", Servers.gateway.lastSmsCode(BankSteps.PHONE));
				host.tap("dialog_true");
			}
			assertTrue(cards[i] + " " + host.describeTop(), host.top() instanceof BuyValiActivity);
			assertTrue(host.text("tv_phone_val_title").contains("138****0006"));
			host.back(); // the last one closes the amount dialog that FinanceBuy leaves open
		}
		JSONObject a = BankSteps.account("1115");
		for (int i = 0; i < cards.length; i++)
			assertEquals("", a.getJSONArray("cards").getJSONObject(i).getString("verify"));
	}

	/** 01: the card is unbound at the counter while the buy answer is on its way; the failed state query stops the poll. */
	@Test
	public void aFailedCardQueryStopsThePoll() throws Exception {
		BankSteps.toBuy(host, "current_financial", "众立活期宝", "btn_buy");
		host.back();
		BankSteps.bindAtCounter("1115", "0103", "6228480012345678");
		host.tap("btn_buy");
		host.type("et_buy_money", "100");
		host.view("finance_next").performClick();
		while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getName().startsWith(InterfaceParam.class.getName())))
			Thread.sleep(20);
		BankSteps.unbindAtCounter("1115", "6228480012345678");
		host.settle();
		assertEquals("银行卡不存在", host.lastToast());
		int shown = ShadowToast.shownToastCount();
		host.waitMs(30000);
		assertEquals(shown, ShadowToast.shownToastCount());
	}
}
