/*
 * Redeems from holdings bought through BankSteps.bought. It checks the redeem screen's limits, the
 * SMS step, and the result on the gateway and in the holdings list. One bank lowers the balance at
 * once, while the other keeps it and records the amount as unconfirmed, with a toast giving the
 * arrival date. Two older screens are started by class name with extras.
 */
package net.norriria.activity.myassets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import net.norriria.activity.operation.BankSteps;
import net.norriria.activity.product.FundDetailActivity;
import net.norriria.host.AppHost;
import net.norriria.host.AppTest;

import org.json.JSONObject;
import org.junit.Test;

/** Redeeming from a holding on the "my" tab, within the minimum and the free balance, with the SMS code. */
public class RedeemTest extends AppTest {

	/** 百晟日日盈 (bank 1116): a redeem lowers the holding at once. */
	@Test
	public void redeemsPartOfAHolding() throws Exception {
		BankSteps.bought(host, "main_recommendation", "百晟日日盈", "1116", "12000");
		host.tap("b_redemption");
		assertTrue(host.describeTop(), host.top() instanceof RedemptionDetail);
		// The amount field starts filled with the whole holding, 12000.00.
		assertEquals("12000.00", host.text("redemption_money"));
		assertEquals("工商银行（尾号5678）", host.text("tv_choose_bank"));
		assertTrue(host.text("tv_sy_date").matches("\\d{4}-\\d\\d-\\d\\d\\(星期.\\)"));
		host.tap("bank_name");
		assertTrue(host.screenText().contains("工商银行（尾号5678） | 最低赎回金额：1元"));
		host.pick("select_bcard", 0);
		// Each pair is an amount and the toast it draws: 0.5 is below the 1-yuan minimum, and
		// 12001 is above the 12000 held.
		String[][] refused = { { "0.5", "赎回金额必须≥1元" }, { "12001", "赎回金额不能大于总资产" } };
		for (String[] r : refused) {
			host.type("et_redemption_money", r[0]);
			host.tap("redemption_confirmed");
			assertEquals(r[1], host.lastToast());
		}
		host.type("et_redemption_money", "2000");
		host.tap("redemption_confirmed");
		// A fixed wrong code is refused first. BankSteps.code then types the code the gateway last
		// logged for the test phone.
		host.type("et_vali_phoneCode", "111111");
		host.tap("finance_next4");
		assertEquals("短信验证码错误", host.lastToast());
		BankSteps.code(host, "finance_next4");
		assertEquals("赎回申请已 提交成功", host.lastToast());

		// 12000 held minus 2000 redeemed leaves 10000.00 on the gateway at once, and the holdings
		// row shows the same.
		assertEquals("10000.00", BankSteps.holding("2033").getString("acct_bal"));
		host.back();
		host.tap("llt_assets");
		assertTrue(host.screenText(), host.screenText().contains("百晟日日盈 | 10000.00元 | 赎回"));
	}

	/** 众立活期宝 (bank 1115, msg directbank_zl_bankid): the redeem waits for confirmation, and the bank's answer says when. */
	@Test
	public void theZlBanksRedeemWaitsAndSaysWhen() throws Exception {
		BankSteps.bought(host, "current_financial", "众立活期宝", "1115", "100");
		host.tap("b_redemption");
		host.type("et_redemption_money", "40");
		host.tap("redemption_confirmed");
		BankSteps.code(host, "finance_next4");
		assertTrue(host.lastToast(), host.lastToast().matches("赎回申请已受理，资金预计\\d{4}-\\d\\d-\\d\\d到账"));
		JSONObject h = BankSteps.holding("2031");
		// Here acct_bal stays 100.00, and the 40 redeemed waits in un_confirm_amt.
		assertEquals("100.00 40.00", h.getString("acct_bal") + " " + h.getString("un_confirm_amt"));
	}

	/** The older holdings list and the transaction detail: declared, opened by intent as `am start` would. */
	@Test
	public void olderScreensOpen() {
		host.start(new Intent().setClassName(AppHost.app(), Redemption.class.getName()));
		assertEquals("我的资产", host.text("tv_title"));
		// txnAmt 1234.5 must show grouped with two decimals as 1,234.50元, and txn_type 02 brings
		// the redeem-amount title.
		host.start(new Intent().setClassName(AppHost.app(), TransactionActivity.class.getName()).putExtra("product_name", "众立活期宝")
				.putExtra("txnAmt", "1234.5").putExtra("txn_date", "2025-03-01 10:00:00").putExtra("txnState", "01").putExtra("txn_type", "02")
				.putExtra("bank_acct_no", "6222020012345678").putExtra("productid", "F2031"));
		assertTrue(host.screenText(), host.screenText().contains("1,234.50元"));
		assertTrue(host.screenText().contains("赎回金额"));
		host.tap("tv_trading_pn");
		assertTrue(host.top() instanceof FundDetailActivity);
	}
}
