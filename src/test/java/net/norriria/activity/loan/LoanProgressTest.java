/*
 * Checks the life of a stored application after its submission. An application is stored straight
 * on the gateway through LoanSteps.stored or saveLoanApply, and the gateway's setReviewType moves
 * it into the state under test. The app is then driven through 个人中心, 贷款进度 or 还款查询. The final
 * assertions read the review type and booking fields back from the gateway snapshot.
 */
package net.norriria.activity.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import net.norriria.activity.mine.fragment.MyDebtFragmentActivity;
import net.norriria.activity.product.Shop;
import net.norriria.host.AppTest;
import net.norriria.host.Servers;

import org.json.JSONObject;
import org.junit.Test;

/** The progress of an application, the pre-review result and booking the final review; cancelling. */
public class LoanProgressTest extends AppTest {

	@Test
	public void aPreReviewedApplicationBooksItsFinalReview() throws Exception {
		String custNo = LoanSteps.user(host);
		String id = LoanSteps.stored(custNo, "1021");
		// With review type 2 the progress list shows 初审通过>> in the colour asserted below.
		Servers.gateway.setReviewType(id, "2");
		host.tap("rb_product");
		host.tap("个人中心");
		host.tap("贷款进度");
		assertEquals("初审通过>>", host.text("tv_state"));
		assertEquals(0xFF2B7CD3, ((TextView) host.view("tv_state")).getCurrentTextColor());
		host.pick("listView", 0);

		assertTrue(host.top() instanceof PreliminaryActivity);
		// 5万元 comes from the loanAmount "5" that LoanSteps.stored sends.
		assertEquals("5万元", host.text("preliminary_money"));
		assertEquals("李经理", host.text("tv_cust_name"));
		// Submitting before a date is chosen must be refused with 请选择时间.
		host.tap("预约终审");

		assertTrue(host.top() instanceof OrderFinallyActivity);
		assertEquals("瑞和银行北京营业部", host.text("banck_sname"));
		host.tap("提交");
		assertEquals("请选择时间", host.lastToast());
		host.tap("终审日期");
		host.tap("btn_ok");
		// The date comes from the picker, so it is read back here and compared on the success
		// screen and in the gateway's finalReviewTime.
		String date = host.text("tv_time");
		host.tap("提交");

		assertTrue(host.top() instanceof OrderSuccessActivity);
		assertEquals(date, host.text("tv_time"));
		JSONObject loan = LoanSteps.loans(custNo).getJSONObject(0);
		// Booking moves the application to review type 4 and stores the branch shown on the
		// booking screen.
		assertEquals("4", loan.getString("reviewType"));
		assertEquals("瑞和银行北京营业部", loan.getString("finalReviewBranch"));
		assertEquals(date, loan.getString("finalReviewTime"));
		host.tap("确定");
		assertTrue(host.top() instanceof MyDebtFragmentActivity);
	}

	@Test
	public void aPreReviewedInstallmentOpensItsDownPayment() throws Exception {
		String custNo = LoanSteps.user(host);
		// An installment (loanType 2) with a down payment, saved straight on the gateway;
		// pre-reviewed, its detail offers 支付首付.
		String id = Shop.call("entrance/saveLoanApply", "productId", "1031", "affiliateBank", "1117", "loanAmount", "2400", "loanTerm", "12",
				"loanType", "2", "custNo", custNo, "mobile", LoanSteps.PHONE, "accessEntId", "2117", "firstPayAmount", "599").getString("applyId");
		Servers.gateway.setReviewType(id, "2");
		host.tap("rb_product");
		host.tap("个人中心");
		host.tap("贷款进度");
		host.pick("listView", 0);
		assertEquals("支付首付", host.text("loan_bc"));
	}

	@Test
	public void anApplicationUnderInitialReviewCanBeCancelled() throws Exception {
		String custNo = LoanSteps.user(host);
		LoanSteps.stored(custNo, "1022");
		host.tap("rb_product");
		host.tap("还款查询");
		host.tap("取消申请");
		host.tap("dialog_button_ok");
		assertEquals("取消申请成功", host.lastToast());
		// Cancelling sets review type 9; the row then reads 已取消 in the grey asserted below, and
		// loses its cancel button.
		assertEquals("9", LoanSteps.loans(custNo).getJSONObject(0).getString("reviewType"));
		assertTrue(host.screenText().contains("已取消"));
		assertEquals(0xFF666666, ((TextView) host.view("tv_state")).getCurrentTextColor());
		assertTrue(!host.has("取消申请"));
	}
}
