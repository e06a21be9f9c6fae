/*
 * Checks the debt, loan-progress and repayment tabs against loans and repayments set up directly
 * on the gateway. It also covers cancelling a loan from the app, and a cancel that is refused
 * after the gateway moved the loan's reviewType on. tab gives each list 500 frames to load after a
 * switch.
 */
package net.norriria.activity.mine.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import net.norriria.activity.loan.LoanSteps;
import net.norriria.activity.mine.Mine;
import net.norriria.activity.product.Shop;
import net.norriria.host.AppTest;
import net.norriria.host.Servers;

import org.junit.Test;

/** Debts, loan progress with its cancel, and repayments. */
public class DebtTest extends AppTest {

	private String text(int row, String id) {
		ListView list = (ListView) host.view("listView");
		// Reads only rows on screen. An off-screen row has a null child, and the chained call then
		// throws.
		return ((TextView) list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(host.idOf(id))).getText().toString();
	}

	private void tab(String key) {
		host.tap(key);
		Shop.frames(host, 500);
	}

	@Test
	public void debtsProgressAndRepaymentsShowTheUsersLoans() throws Exception {
		String custNo = Mine.user(host);
		Mine.debt(custNo);
		// Each repay call adds one repayment, so the payment tab later shows two rows.
		Servers.gateway.repay(custNo);
		Servers.gateway.repay(custNo);
		String id = LoanSteps.stored(custNo, "1021");
		host.tap("rb_product");
		host.tap("llt_debt");
		assertEquals(1, Mine.rows(host, "listView"));
		assertEquals("青春Pro 128G", text(0, "tv_name"));
		assertEquals("3000.00元", text(0, "tv_price"));

		tab("tv_loan");
		assertEquals(2, Mine.rows(host, "listView"));
		assertEquals("初审中", text(0, "tv_state"));
		assertEquals("复审中", text(1, "tv_state"));
		// The cancel acts on the first row. On the gateway that loan is at index 1 of the user's
		// loans, where reviewType becomes 9 and the id stays the one stored.
		host.tap("取消申请");
		host.tap("dialog_button_ok");
		assertEquals("取消申请成功", host.lastToast());
		assertEquals("已取消", text(0, "tv_state"));
		assertEquals("9", LoanSteps.loans(custNo).getJSONObject(1).getString("reviewType"));
		assertEquals(id, LoanSteps.loans(custNo).getJSONObject(1).getString("id"));

		tab("tv_payment");
		assertEquals(2, Mine.rows(host, "listView"));
		assertEquals("250.00元", text(0, "tv_price"));
		assertEquals("还款成功", text(1, "tv_state"));
	}

	@Test
	public void aCancelTheBankOvertookFailsAndEmptyListsStayEmpty() throws Exception {
		String custNo = Mine.user(host);
		String id = LoanSteps.stored(custNo, "1021");
		host.tap("rb_product");
		host.tap("llt_query");
		// Moves the loan to reviewType 2 on the gateway after the app has shown it. The app's
		// cancel is then refused, the row keeps its old state and the gateway keeps 2.
		Servers.gateway.setReviewType(id, "2");
		host.tap("取消申请");
		host.tap("dialog_button_ok");
		assertEquals("取消申请失败", host.lastToast());
		assertEquals("初审中", text(0, "tv_state"));
		assertEquals("2", LoanSteps.loans(custNo).getJSONObject(0).getString("reviewType"));
		tab("tv_debt");
		assertEquals(0, Mine.rows(host, "listView"));
		tab("tv_payment");
		assertEquals(0, Mine.rows(host, "listView"));
	}
}
