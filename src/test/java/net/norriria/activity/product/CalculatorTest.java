/*
 * Two tests check the calculators: project earnings are worked out on the phone from the project's
 * rate and term, and the borrowing limit, which comes from the gateway, changes with the inputs.
 */
package net.norriria.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.norriria.host.AppTest;

import org.junit.Test;

/** The earnings calculator works on the phone; the borrowing limit comes from the gateway. */
public class CalculatorTest extends AppTest {

	@Test
	public void earningsOfAProjectAreWorkedOutFromItsRateAndTerm() {
		Shop.home(host);
		host.tap("精品推荐");
		// Row 4 of the recommended list is a project whose detail page has the calculator, with a
		// term of 180.
		host.pick("financ_search_list", 4);
		host.tap("ll_js");
		assertTrue(host.top() instanceof EarningsActivity);
		assertEquals("180", host.text("et_term"));
		host.tap("ll_js");
		assertEquals("请输入申购金额", host.lastToast());
		host.type("et_money", "1000.0"); // the amount takes whole yuan: "10000"
		host.tap("ll_js");
		// For 10000 yuan, 180 days and the project's rate, the total earnings come to 355.07 yuan.
		assertEquals("355.07元", host.text("tv_total"));
	}

	@Test
	public void borrowingLimitFollowsTheInputs() {
		Shop.home(host);
		host.tap("main_caculator");
		host.type("loan_month_money", "5000");
		host.tap("开始评测");
		// A monthly repayment of 5000 gives a limit of 600000, shown as 60.00万.
		assertEquals("60.00万", host.text("myloan_money"));
		host.tap("monthly_income");
		// The monthly-income mode replaces the repayment field with earn_money.
		assertFalse(host.has("loan_month_money"));
		host.type("earn_money", "10000");
		host.tap("个体经营");
		host.tap("household_yes");
		host.tap("开始评测");
		assertEquals("18.00万", host.text("myloan_money"));
	}
}
