package net.norriria.activity.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import net.norriria.host.AppTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Binding a card (with the bs bank's province, city and branch), completing one, listing and unbinding. */
public class CardTest extends AppTest {

	/** No card yet, so the buy button leads to binding; a wrong SMS code is refused, the logged one binds. */
	@Test
	public void bindsACardWithItsProvinceCityAndBranch() throws Exception {
		BankSteps.toBuy(host, "main_recommendation", "百晟日日盈", "btn_buy"); // bank 1116
		assertTrue(host.describeTop(), host.top() instanceof IdCardComfired2);
		host.tap("bt_dropdown");
		host.pick("listview", 0);
		host.type("et_bank_cardno", "6222020012345678");
		host.tap("finance_next3");
		assertEquals("请输入开户省市", host.lastToast());
		host.tap("under_b");
		BankSteps.wheel(host, "wheel_date", "广东省");
		BankSteps.wheel(host, "wheel_month", "深圳市");
		host.tap("dialog_confired");
		host.tap("under_z");
		host.tap("dialog_confired");
		assertEquals("广东省深圳市", host.text("et_provice"));
		assertEquals("工商银行深圳福田支行", host.text("et_bank"));
		host.tap("finance_next3");
		host.type("et_vali_phoneCode", "000000");
		host.tap("finance_next4");
		assertEquals("短信验证码错误", host.lastToast());
		assertTrue(host.top() instanceof BindCardValiActivity);
		BankSteps.code(host, "finance_next4");

		assertTrue(host.describeTop(), host.top() instanceof FinanceBuy);
		assertEquals("工商银行", host.text("bank_select"));
		assertEquals("6222********5678", host.text("bank_usem"));
		JSONObject card = BankSteps.account("1116").getJSONArray("cards").getJSONObject(0);
		assertEquals("6222020012345678|440000|440300|工商银行深圳福田支行", card.getString("bankAcctNo") + "|" + card.getString("bankProvince") + "|"
				+ card.getString("bankCity") + "|" + card.getString("bankBranch"));
	}

	/** A bs card from the bank's counter has no province or branch; FinanceBuy offers to complete it on ModifyBindCard, with its bank and number. */
	@Test
	public void completesACardsProvinceAndBranch() throws Exception {
		BankSteps.toBuy(host, "main_recommendation", "百晟日日盈", "btn_buy");
		host.back();
		BankSteps.bindAtCounter("1116", "0103", "6228480012345678");
		host.tap("btn_buy");
		assertTrue(host.describeTop(), host.top() instanceof FinanceBuy);
		host.tap("完善银行信息");
		assertEquals("农业银行 6228480012345678", host.text("et_bankname") + " " + host.text("et_bank_cardno"));
		host.tap("under_b");
		BankSteps.wheel(host, "wheel_date", "浙江省");
		host.tap("dialog_confired");
		host.tap("under_z");
		host.tap("dialog_confired");
		host.tap("finance_next3");
		BankSteps.code(host, "finance_next4");

		assertTrue(host.describeTop(), host.top() instanceof FinanceBuy);
		JSONArray cards = BankSteps.account("1116").getJSONArray("cards");
		assertEquals(1, cards.length());
		JSONObject card = cards.getJSONObject(0);
		assertEquals("农业银行|330000|330100|农业银行杭州西湖支行", card.getString("bankName") + "|" + card.getString("bankProvince") + "|"
				+ card.getString("bankCity") + "|" + card.getString("bankBranch"));
	}

	/** Picking another area drops the branch picked for the one before: with none picked since, the bind sends no branch. */
	@Test
	public void anotherAreaDropsTheOldAreasBranch() throws Exception {
		BankSteps.toBuy(host, "main_recommendation", "百晟日日盈", "btn_buy");
		host.back();
		BankSteps.bindAtCounter("1116", "0103", "6228480012345678");
		host.tap("btn_buy");
		host.tap("完善银行信息");
		host.tap("under_b");
		BankSteps.wheel(host, "wheel_date", "浙江省");
		host.tap("dialog_confired");
		host.tap("under_z");
		host.tap("dialog_confired");
		host.tap("under_b");
		BankSteps.wheel(host, "wheel_date", "广东省");
		host.tap("dialog_confired");
		host.tap("finance_next3");
		BankSteps.code(host, "finance_next4");

		JSONObject card = BankSteps.account("1116").getJSONArray("cards").getJSONObject(0);
		assertEquals("440000|440100|", card.getString("bankProvince") + "|" + card.getString("bankCity") + "|" + card.getString("bankBranch"));
	}

	/** The card list from FinanceBuy: add a card, tap one to buy with it, long-press to unbind; with none left, binding comes first. */
	@Test
	public void listsPicksAndUnbindsCards() throws Exception {
		BankSteps.toBuy(host, "current_financial", "众立活期宝", "btn_buy"); // bank 1115
		BankSteps.bind(host, 4, "6225880112345678");
		host.tap("bank_st");
		host.tap("添加银行卡");
		BankSteps.bind(host, 3, "6227000012345678");
		assertTrue(host.describeTop(), host.top() instanceof SelectBankActivity);
		assertTrue(host.screenText().contains("招商银行 | 6225********5678 | 建设银行 | 6227********5678"));
		host.pick("select_bcard", 1);
		assertEquals("建设银行", host.text("bank_select"));
		assertEquals("6227********5678", host.text("bank_usem"));

		for (int left = 1; left >= 0; left--) {
			host.tap("bank_st");
			host.longPick("select_bcard", 0);
			host.tap("select_bank_delete");
			assertEquals("解除银行卡成功", host.lastToast());
			assertEquals(left, BankSteps.account("1115").getJSONArray("cards").length());
			host.back();
		}
		assertEquals("购买前必须先绑定一张银行卡", host.lastToast());
		assertTrue(host.describeTop(), host.top() instanceof IdCardComfired2);
	}

	/** A second long-press moves the delete to its row: the first row's is hidden, and the delete unbinds the second row's card. */
	@Test
	public void aSecondLongPressMovesTheDelete() throws Exception {
		BankSteps.toBuy(host, "current_financial", "众立活期宝", "btn_buy");
		host.back();
		BankSteps.bindAtCounter("1115", "0308", "6225880112345678");
		BankSteps.bindAtCounter("1115", "0105", "6227000012345678");
		host.tap("btn_buy");
		host.tap("bank_st");
		host.longPick("select_bcard", 0);
		host.longPick("select_bcard", 1);
		assertEquals(1, ((ListView) host.view("select_bcard")).getPositionForView(host.view("select_bank_delete")));
		host.tap("select_bank_delete");
		assertEquals("解除银行卡成功", host.lastToast());
		JSONArray cards = BankSteps.account("1115").getJSONArray("cards");
		assertEquals(1, cards.length());
		assertEquals("6225880112345678", cards.getJSONObject(0).getString("bankAcctNo"));
	}
}
