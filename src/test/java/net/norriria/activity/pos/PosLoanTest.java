/*
 * Tests drive the app from a new user through the POS merchant loan form and then check what the
 * gateway replacement stored, or that a failure leaves the form open. posForm must run first: it
 * sets up the user and the ID check, then binds a card by calling the gateway directly, and the
 * loan form must be on top once that is done. loanTerms fills the main form and subForms fills
 * each sub-form. Each test calls them in that order before it submits. Failures are produced by
 * stopping the gateway, or by restarting every server so the gateway no longer knows the user.
 */
package net.norriria.activity.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import net.norriria.activity.R;
import net.norriria.activity.loan.LoanSteps;
import net.norriria.activity.loan.PhoneSuccessActivity;
import net.norriria.activity.product.Shop;
import net.norriria.host.AppHost;
import net.norriria.host.AppTest;
import net.norriria.host.Servers;

import org.json.JSONObject;
import org.junit.Test;

/** The POS merchant loan, from the loan products through its four sub-forms to saveLoanApply and saveLoanPossub. */
public class PosLoanTest extends AppTest {

	/** A new user picks the POS loan among the loan products, passes the ID check and has a card bound at its bank: the POS form. */
	private String posForm() throws Exception {
		// The customer number returned here is the key for the account, loan and snapshot lookups
		// made later.
		String custNo = LoanSteps.user(host);
		host.tap("贷款产品");
		// Row 2 depends on the gateway's product order, so the title check that follows guards
		// against the list shifting.
		host.pick("financ_search_list", 2);
		assertEquals("POS商户贷", host.text("tv_title"));
		host.tap("申请贷款");
		LoanSteps.identity(host);
		// queryFinancAccount supplies direct_cust_no, connect_token and cust_idcard, and
		// bindBankCardBegin needs all three.
		JSONObject a = Shop.call("entrance/queryFinancAccount", "mybankCust_no", custNo, "affiliateBank", "1116");
		JSONObject b = Shop.call("entrance/bindBankCardBegin", "direct_cust_no", a.getString("direct_cust_no"), "token", a.getString("connect_token"),
				"cert_id", a.getString("cust_idcard"), "bank_code", "0102", "bank_acct_no", "6222020200001234567", "bank_phone", LoanSteps.PHONE);
		// The verify code is the SMS the gateway recorded for LoanSteps.PHONE during
		// bindBankCardBegin, so Begin must come first.
		Shop.call("entrance/bindBankCardEnd", "bindId", b.getString("bindId"), "verify_code", Servers.gateway.lastSmsCode(LoanSteps.PHONE));
		// The fields that loanTerms and subForms type into only exist while this screen is on top.
		assertTrue(host.top() instanceof PosApplyLoanActivity);
		return custNo;
	}

	/** Amount, term, the bound card and the agreement. */
	private void loanTerms() {
		// An amount of 10 and a term of 6 pass both checks that the main test provokes, and they
		// come back as loanAmount "10" and loanTerm "6".
		host.type("loan_money", "10");
		host.type("loan_agelimit", "6");
		// Row 0 of the card picker is the single card bound in posForm, which the main test then
		// sees masked in bank_select.
		host.tap("bank_st");
		host.pick("select_bcard", 0);
		host.tap("cb_isagree");
	}

	/**
	 * Taps a photo slot, then the take-photo button of the dialog it opens. Every photo is taken
	 * this way except the merchant license, which comes from the album.
	 */
	private void camera(String picture) {
		host.tap(picture);
		host.tap("btn_take_photo");
	}

	/** The four sub-forms, each with its photos; the applicant married (spouse form) or not. */
	private void subForms(boolean married) {
		// Each sub-form opens from its area on the main form and returns there on btn_next once
		// its checks pass.
		host.tap("llt_pos_data");
		host.type("et_pos_code", "POS123456");
		// The slot id stu_idcard_pic_c recurs on several sub-forms, and each tap reaches the one
		// on the screen currently on top.
		camera("stu_idcard_pic_c");
		host.tap("btn_next");

		host.tap("llt_business_information");
		host.type("et_merchant_name", "好运便利店");
		host.type("et_merchant_operation", "日用百货");
		host.type("et_merchant_business_license", "91230100MA1234567X");
		host.type("et_merchant_shares", "2");
		host.type("et_merchant_apply_have", "60");
		host.type("et_merchant_address_street", "中央大街8号");
		// The merchant license slot takes album item 0 instead of the camera.
		host.tap("stu_idcard_pic_c");
		LoanSteps.album(host, 0);
		host.tap("btn_next");

		host.tap("llt_applier_information");
		// An empty applicant form names education first, which shows that its checks start with
		// that field.
		host.tap("btn_next");
		assertEquals("请输入学历", host.lastToast());
		host.type("et_applyEducation", "本科");
		host.type("et_applyJobYears", "5");
		host.type("et_applyHaveOperHouse", "1");
		host.type("et_applyHaveNooperHouse", "0");
		host.type("et_applyMobilePhone", LoanSteps.PHONE);
		host.type("et_applyAddressStreet", "红旗街1号");
		host.type("et_applyOperAddressStreet", "中央大街8号");
		// This choice decides whether btn_next on the applicant form opens the spouse form; later
		// it is stored as applyMaritalStatus.
		host.tap(married ? "已婚" : "未婚");
		camera("stu_idcard_pic_c");
		camera("stu_idcard_pic_i");
		host.tap("btn_next");
		if (married) {
			assertEquals("申请人配偶信息", host.text("tv_title"));
			host.type("et_spouseName", "李四");
			host.type("et_spouseIdentityCard", Shop.ID_NO);
			host.type("et_spouseMobilePhone", "13900000010");
			camera("stu_idcard_pic_c");
			camera("stu_idcard_pic_i");
			host.tap("btn_next");
			// The spouse form refuses btn_next until the marriage certificate photo is taken.
			assertEquals("请上传结婚证照片", host.lastToast());
			camera("stu_card_pic");
			host.tap("btn_next");
		}

		host.tap("llt_certificate_upload");
		camera("stu_idcard_pic_c");
		host.tap("btn_next");
		// All four tv_complete markers must be visible after the last sub-form; the main test
		// submits right after this.
		for (int i = 1; i <= 4; i++)
			assertEquals(View.VISIBLE, host.view("tv_complete" + i).getVisibility());
	}

	@Test
	public void posLoanWithItsFormsAndPhotos() throws Exception {
		String custNo = posForm();
		// 125 is above the highest loan amount, so the amount check fires before the term check.
		host.type("loan_money", "12.5"); // the field takes digits only: 125
		host.tap("btn_next");
		assertEquals("贷款金额不能大于最高贷款额度", host.lastToast());
		host.type("loan_money", "10");
		host.type("loan_agelimit", "2");
		host.tap("btn_next");
		assertEquals("贷款期限不能小于最低贷款期限", host.lastToast());
		// An amount too large for an int still ends in the amount message, not a crash.
		host.type("loan_money", "99999999999"); // beyond a whole int
		host.tap("btn_next");
		assertEquals("贷款金额不能大于最高贷款额度", host.lastToast());
		loanTerms();
		// The bound card shows with the bank name and the number masked except its first four and
		// last four digits.
		assertEquals("工商银行(6222***********4567)", host.text("bank_select"));
		// The repayment choice is checked later as repaymentType "2".
		host.tap("先息后本");
		subForms(true);
		host.tap("btn_next");
		assertTrue(host.top() instanceof PhoneSuccessActivity);

		// The newest loan of the customer is read back from the gateway replacement.
		JSONObject loan = LoanSteps.loans(custNo).getJSONObject(0);
		assertEquals("1025", loan.getString("productId"));
		assertEquals("10", loan.getString("loanAmount"));
		assertEquals("6", loan.getString("loanTerm"));
		assertEquals("4", loan.getString("loanType"));
		JSONObject pos = loan.getJSONObject("possub");
		// The possub record is tied to the loan through applyId, which equals the loan's id.
		assertEquals(loan.getString("id"), pos.getString("applyId"));
		assertEquals("2", pos.getString("repaymentType"));
		assertEquals("6222020200001234567", pos.getString("bankCardno"));
		assertEquals("POS123456", pos.getString("posCode"));
		assertEquals("好运便利店", pos.getString("merchantName"));
		// The name 张三 is never typed in these forms; it comes from the identity step.
		assertEquals("张三", pos.getString("applyName"));
		assertEquals("1", pos.getString("applyMaritalStatus"));
		// Both addresses are stored with a province and city prefix ahead of the street typed in
		// the applicant form.
		assertEquals("黑龙江省哈尔滨市红旗街1号", pos.getString("applyAddress"));
		assertEquals("黑龙江省哈尔滨市中央大街8号", pos.getString("applyOperAddress"));
		assertEquals("李四", pos.getString("spouseName"));
		// The front ID photo is stored under the customer number with the suffix _1.jpg.
		assertEquals(custNo + "_1.jpg", pos.getString("applyIdentityPhotoFront"));
		// Each stored photo name must also appear in the gateway snapshot for the customer, so it
		// is checked against what the gateway recorded.
		for (String photo : new String[] { "authorPhoto", "merchantLicensePhoto", "spouseMarryPaperPhone", "applyOriginalPhoto" })
			assertTrue(photo, Servers.gateway.snapshot(custNo).toString().contains(pos.getString(photo)));
		// No house card photo was taken, so the record has no such key.
		assertTrue(!pos.has("applyHouseCardPhoto"));
	}

	@Test
	public void anEmptySubFormOrAMissingPhotoKeepsTheFormOpen() throws Exception {
		posForm();
		loanTerms();
		// With no sub-form done, the POS data form is the first one the submit asks for.
		host.tap("btn_next");
		assertEquals("请跳转录入POS机资料", host.lastToast());
		host.tap("llt_certificate_upload");
		host.tap("btn_return"); // the bar's 返回 closes a sub-form that listens on its area only
		assertTrue(host.top() instanceof PosApplyLoanActivity);
		host.tap("llt_pos_data");
		host.tap("btn_next");
		// The POS data form checks the code before the photo.
		assertEquals("请输入POS机编号", host.lastToast());
		host.type("et_pos_code", "POS123456");
		host.tap("btn_next");
		assertEquals("请上传授权书照片", host.lastToast());

		// With the gateway stopped, the upload fails: a toast appears, the spinner hides, the
		// photo does not count and the form stays open.
		Servers.gateway.stop();
		camera("stu_idcard_pic_c");
		assertEquals("服务繁忙，请稍后再试", host.lastToast());
		assertEquals(View.GONE, host.top().findViewById(R.id.idcard_progress1).getVisibility());
		host.tap("btn_next");
		assertEquals("请上传授权书照片", host.lastToast());
		assertTrue(host.top() instanceof PosDataActivity);

		// the other spouse screen is declared and opens
		host.start(new Intent(AppHost.app(), PosMarriedActivity.class));
		assertEquals("申请人配偶信息", host.text("tv_title"));
		// The gateway is still stopped, so the marriage certificate upload also fails and its
		// spinner idcard_progress3 is hidden.
		camera("stu_card_pic");
		assertEquals(View.GONE, host.top().findViewById(R.id.idcard_progress3).getVisibility());
	}

	@Test
	public void aRefusedSubmitClosesTheLoadingDialog() throws Exception {
		posForm();
		loanTerms();
		// Unmarried, the applicant form skips the spouse screen.
		subForms(false);
		Servers.gateway.stop();
		host.tap("btn_next");
		// The loading dialog shown for the submit must be gone after the request fails.
		assertNull(host.shownDialog());

		// a gateway that no longer knows the user refuses the application
		Servers.stopAll();
		// Restarting every server drops the customer the gateway knew.
		Servers.startAll();
		host.tap("btn_next");
		assertEquals("提交申请失败", host.lastToast());
		assertNull(host.shownDialog());
		// A refused application keeps the user on the loan form.
		assertTrue(host.top() instanceof PosApplyLoanActivity);
	}
}
