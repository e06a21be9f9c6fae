/*
 * Runs the student installment from the home tile 分期购: phone() signs up a user and opens the first
 * phone, its picks are made on grids, realName and student fill the next two screens, and the
 * application is read back from the gateway with LoanSteps.loans. Fields are compared as one
 * string joined by spaces, so a failure shows them all at once. The review type set with
 * Servers.gateway.setReviewType decides whether the down payment can be paid. The older
 * installment list is reached by starting InstallmentActivity directly, and it takes a term and
 * three photos instead.
 */
package net.norriria.activity.installment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import net.norriria.activity.R;
import net.norriria.activity.loan.LoanSteps;
import net.norriria.activity.loan.PhoneSuccessActivity;
import net.norriria.activity.loan.StuIdCardVerifyActivity;
import net.norriria.activity.operation.BankSteps;
import net.norriria.activity.operation.IdCardComfired2;
import net.norriria.activity.product.InstallmentActivity;
import net.norriria.activity.product.Shop;
import net.norriria.host.AppHost;
import net.norriria.host.AppTest;
import net.norriria.host.Servers;
import net.norriria.host.Users;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The student installment from the home tile (colour, version, number and package, the student's
 * school, its down payment) and the installment list reached by the start action, with the
 * checks the screens make on the way.
 */
public class InstallmentTest extends AppTest {

	/** A new user on the home tile 分期购 taps its first phone. */
	private String phone() {
		// The customer number returned is what LoanSteps.loans looks the applications up by later.
		String custNo = Users.signUp(host, BankSteps.PHONE, "abc123");
		host.tap("分期购");
		host.tap("viewFlipper1");
		return custNo;
	}

	private void realName() {
		host.type("et_name", "张三");
		host.type("et_idcardno", "110101199003071233");
		host.tap("btn_next");
	}

	/** The student's school and entrance year (rows of their pickers) and address, then the application. */
	private void student(int school, int year) {
		// School and entrance year are rows of the same list view, myloan_listView, opened by two
		// different rows.
		host.tap("llt_school");
		host.pick("myloan_listView", school);
		host.tap("llt_time");
		host.pick("myloan_listView", year);
		host.type("tv_address", "北京市海淀区学院路1号");
		host.tap("btn_next");
	}

	@Test
	public void phoneWithItsColourVersionNumberAndPackageThenItsDownPayment() throws Exception {
		String custNo = phone();
		host.pick("gridview", 1); // 冰川白
		host.pick("gridview2", 1); // 全网通8+256G
		host.pick("gridview4", 2); // the last of the three free numbers
		// The number picked is marked selected on its own view.
		assertTrue(host.view("13300000005").isSelected());
		host.pick("gridview5", 1); // 校园38元套餐
		host.tap("btn_next");
		realName();
		student(1, 3);
		// The audit screen follows the student screen once every field has been given.
		assertTrue(host.describeTop(), host.top() instanceof InstallmentAuditActivity);
		assertEquals("王磊", host.text("tv_cust_name"));

		JSONObject a = LoanSteps.loans(custNo).getJSONObject(0);
		// 2400 over 12 terms gives 200 a month in bz3, with a down payment of 599.
		assertEquals("1031 2 2400 12 200 599", a.getString("productId") + " " + a.getString("loanType") + " " + a.getString("loanAmount") + " "
				+ a.getString("loanTerm") + " " + a.getString("bz3") + " " + a.getString("firstPayAmount"));
		// The picks are stored together in bz1, with the package code and its monthly price last,
		// here 38 from 校园38元套餐.
		assertEquals("C2,V2,-1,PK38,38", a.getString("bz1"));
		// student(1, 3) comes back as the school of row 1, the year of row 3, and the address
		// typed.
		assertEquals("首都师范学院 2014 北京市海淀区学院路1号", a.getString("schoolName") + " " + a.getString("entranceYear") + " " + a.getString("stuAddress"));

		// the bank's pre-review passes; the down payment from 我的申请, with a card from the bank's counter
		Servers.gateway.setReviewType(a.getString("id"), "2");
		host.tap("btn_next2");
		host.pick("listView", 0);
		// With no card bound yet, paying the down payment goes to IdCardComfired2; back, and the
		// card is bound at the bank's counter.
		host.tap("支付首付");
		assertTrue(host.describeTop(), host.top() instanceof IdCardComfired2);
		host.back();
		BankSteps.bindAtCounter("1117", "0102", "6222020012345678");
		host.tap("loan_bc");
		// The amount to buy is filled in with the down payment of the application.
		assertEquals("599", host.text("et_buy_money"));
		host.tap("cb_isagree");
		host.tap("finance_next");
		BankSteps.code(host, "finance_next4");
		a = LoanSteps.loans(custNo).getJSONObject(0);
		// After the code, reviewType is 3 and the down payment is stored as 599.00.
		assertEquals("3 599.00", a.getString("reviewType") + " " + a.getString("firstPayAmount"));
	}

	@Test
	public void nothingPickedAsksForColourVersionPackageAndSchoolButNoNumber() throws Exception {
		String custNo = phone();
		host.tap("btn_next");
		realName();
		// Each next tap toasts the first missing pick, in the order colour, version, package; the
		// loop picks row 0 of each and tries again.
		String[][] asks = { { "gridview", "请选择颜色" }, { "gridview2", "请选择版本" }, { "gridview5", "请选择套餐" } };
		for (String[] ask : asks) {
			assertEquals(ask[1], host.lastToast());
			host.pick(ask[0], 0);
			host.tap("btn_next");
		}
		// A number was never picked, yet the student screen opens, so no number is asked for.
		assertTrue(host.describeTop(), host.top() instanceof StudentInformationActivity);
		host.tap("llt_time");
		host.pick("myloan_listView", 0);
		host.type("tv_address", "北京市海淀区学院路1号");
		host.tap("btn_next");
		assertEquals("请选择学校名称", host.lastToast());
		host.tap("llt_school");
		// The school picker is opened and closed with back; opened again, it lists three schools.
		host.back();
		host.tap("llt_school");
		assertEquals(3, ((ListView) host.view("myloan_listView")).getCount());
		// Nothing was filed, since the student screen was never completed.
		assertEquals(0, LoanSteps.loans(custNo).length());
	}

	/** A finger on the picture's lower edge, below the price page's buttons: the screen's gesture, not a button, takes it. */
	private void tapPictureBelowButtons() {
		View picture = host.view("viewFlipper1");
		int[] at = new int[2];
		// Window coordinates, because the events go to the root view and not to the picture.
		picture.getLocationInWindow(at);
		// The centre of the picture, 4 px above its bottom edge, where the price page's buttons do
		// not reach.
		float x = at[0] + picture.getWidth() / 2f, y = at[1] + picture.getHeight() - 4;
		long t = SystemClock.uptimeMillis();
		// Sent to the root so that whichever view claims the touch gets it, as a real finger
		// would.
		picture.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		picture.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		host.settle();
	}

	/** The custom-price kind (the list's last page): the price typed, plus 50, makes the first payment (12%) and 12 monthly amounts. */
	@Test
	public void customPriceKindNeedsItsPrice() throws Exception {
		String custNo = Users.signUp(host, BankSteps.PHONE, "abc123");
		host.tap("分期购");
		// A swipe right from the first page shows the list's last page, the custom-price kind.
		host.swipe("viewFlipper1", "right");
		host.tap("hb_btn_next");
		// Next before any price has been bought asks for the first payment and monthly amount.
		assertEquals("首付，月供未生成", host.lastToast());
		// A lone "." is taken as no price.
		host.type("et_price", ".");
		host.tap("hb_btn_buy");
		assertEquals("请输入售价", host.lastToast());
		host.type("et_price", "1000");
		host.tap("hb_btn_buy");
		// 1000 + 50 = 1050; 12% of 1050 is 126.0 down, and 1050 / 12 = 87.5 a month.
		assertEquals("126.0 87.5", host.text("tv_sf") + " " + host.text("tv_yg"));
		tapPictureBelowButtons(); // the picture takes the price the next button takes
		// The price shown has 50 added and is grouped with a comma.
		assertEquals("1,050.0", host.text("tv_price"));
		host.back();
		host.tap("hb_btn_next");
		// Back and next keep the same 1050 price for the application.
		assertEquals("1,050.0", host.text("tv_price"));
		host.pick("gridview5", 0);
		host.tap("btn_next");
		realName();
		student(0, 4);
		JSONObject a = LoanSteps.loans(custNo).getJSONObject(0);
		// The loan is 1050 over 12 terms, at 87.5 a month in bz3 and 126.0 down, with bz4 at 0.
		assertEquals("1033 1050 12 87.5 126.0 0", a.getString("productId") + " " + a.getString("loanAmount") + " " + a.getString("loanTerm") + " "
				+ a.getString("bz3") + " " + a.getString("firstPayAmount") + " " + a.getString("bz4"));
		// With no colour, version or number picked, their places in bz1 hold -1.
		assertEquals("-1,-1,-1,PK58,58", a.getString("bz1"));
	}

	/** The application no longer waits for its down payment when the user pays it: the gateway refuses, the screen stays. */
	@Test
	public void aDownPaymentTheGatewayRefusesLeavesTheBuyScreen() throws Exception {
		String custNo = Users.signUp(host, BankSteps.PHONE, "abc123");
		// The user, account, card and application are set up with direct calls, with no screens,
		// so the test begins at the application list.
		Shop.call("entrance/saveCaInfo", "custNo", custNo, "custName", "张三", "certNo", Shop.ID_NO);
		Shop.call("entrance/openAccount", "mybankCust_no", custNo, "affiliateBank", "1117", "affiliateBankId", "2117", "cust_name", "张三",
				"cert_id", Shop.ID_NO, "m_phone", BankSteps.PHONE);
		BankSteps.bindAtCounter("1117", "0102", "6222020012345678");
		String id = Shop.call("entrance/saveLoanApply", "productId", "1031", "affiliateBank", "1117", "loanAmount", "2400", "loanTerm", "12",
				"loanType", "2", "custNo", custNo, "mobile", BankSteps.PHONE, "accessEntId", "2117", "bz1", "C1,V1,-1,PK58,58", "bz2", "RH1031",
				"bz3", "200", "firstPayAmount", "599").getString("applyId");
		// Review type 2 lets the buy screen open; it is changed to 9 only after the screen is up.
		Servers.gateway.setReviewType(id, "2");
		host.tap("rb_product");
		host.tap("llt_query");
		host.pick("listView", 0);
		host.tap("loan_bc");
		assertTrue(host.describeTop(), host.top() instanceof InstallmentBuyActivity);
		Servers.gateway.setReviewType(id, "9");
		host.tap("cb_isagree");
		host.tap("finance_next");
		// The gateway refuses the payment, the screen stays, and the application keeps the type 9
		// set on it.
		assertEquals("没有待付首付的分期申请", host.lastToast());
		assertTrue(host.top() instanceof InstallmentBuyActivity);
		assertEquals("9", LoanSteps.loans(custNo).getJSONObject(0).getString("reviewType"));
	}

	@Test
	public void olderListFromTheStartWithATermAndThreePhotos() throws Exception {
		String custNo = LoanSteps.user(host);
		host.start(new Intent(AppHost.app(), InstallmentActivity.class));
		host.pick("fid_records", 0);
		host.tap("申请");
		LoanSteps.identity(host);
		// 2400 over 9 terms is 266.67 a month.
		host.tap("9期 月供266.67元");
		host.tap("finance_next");
		host.type("et_name", "李四");
		host.type("et_idcard", "13900000001");
		// Each next without the coming photo stays on StuIdCardVerifyActivity; the photo is taken,
		// and the final next goes on.
		for (String photo : new String[] { "stu_idcard_pic_c", "stu_idcard_pic_i", "stu_card_pic" }) {
			host.tap("btn_next");
			assertTrue(host.top() instanceof StuIdCardVerifyActivity);
			host.tap(photo);
			host.tap("btn_take_photo");
		}
		host.tap("btn_next");
		assertTrue(host.describeTop(), host.top() instanceof PhoneSuccessActivity);
		assertEquals("青春Pro 128G", host.text("finance_name"));

		JSONObject a = LoanSteps.loans(custNo).getJSONObject(0);
		assertEquals("1031 2 2400.00 9 266.67 599.00", a.getString("productId") + " " + a.getString("loanType") + " " + a.getString("loanAmount")
				+ " " + a.getString("loanTerm") + " " + a.getString("pretrailLoanAmount") + " " + a.getString("firstPayAmount"));
		assertEquals("李四 13900000001", a.getString("emergencyContact") + " " + a.getString("emergencyContactPhone"));
		// Each photo is stored under the customer number followed by its own file name.
		assertEquals(custNo + "stu_1.jpg " + custNo + "stu_2.jpg " + custNo + "stucard.jpg",
				a.getString("stuIdcardPhotoCover") + " " + a.getString("stuIdcardPhotoInner") + " " + a.getString("stuCardPhoto"));

		// a photo the upload server can't take says so and stops its spinner
		host.start(new Intent(AppHost.app(), StuIdCardVerifyActivity.class).putExtra("bundle", new Bundle()));
		// With the gateway stopped, the upload fails: a toast, and the third progress view is
		// hidden again.
		Servers.gateway.stop();
		host.tap("stu_card_pic");
		host.tap("btn_take_photo");
		assertEquals("服务繁忙，请稍后再试", host.lastToast());
		assertEquals(View.GONE, host.top().findViewById(R.id.idcard_progress3).getVisibility());
	}
}
