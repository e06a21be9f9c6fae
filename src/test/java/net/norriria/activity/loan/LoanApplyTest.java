package net.norriria.activity.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import net.norriria.activity.mine.fragment.MyDebtFragmentActivity;
import net.norriria.activity.product.Shop;
import net.norriria.host.AppTest;
import net.norriria.host.Servers;

import org.json.JSONObject;
import org.junit.Test;

import stubs.gateway.GatewayServer;

/** Loan detail, the ID check with two photos, the application wizard and saveLoanApply. */
public class LoanApplyTest extends AppTest {

	@Test
	public void applyWithIdPhotosAndMaterials() throws Exception {
		String custNo = LoanSteps.user(host);
		// 我要贷款 opens the material picker; rows 0, 1 and 5 decide which wizard sections appear
		// later, and which product the recommendation opens.
		host.tap("我要贷款");
		for (int row : new int[] { 0, 1, 5 }) // 房产证明, 车辆证明, 所属商圈
			host.pick("fid_records", row);
		host.tap("btn_next");
		host.tap("立即申请");
		assertEquals("小微企业贷", host.text("tv_title"));
		host.tap("申请贷款");
		// The ID check marks the user on the gateway, which the caFlag and custName asserts below
		// read from the snapshot.
		LoanSteps.identity(host);
		assertTrue(host.top() instanceof MyLoanActivity);
		JSONObject user = Servers.gateway.snapshot(custNo).getJSONObject("user");
		assertEquals("Y", user.getString("caFlag"));
		assertEquals("张三", user.getString("custName"));

		// amount and term outside the product's 10-100万 and 6-36 months
		host.type("loan_money", "5");
		host.tap("btn_next");
		assertEquals("贷款金额不能小于最低贷款额度", host.lastToast());
		host.type("loan_money", "20");
		host.type("loan_agelimit", "48");
		host.tap("btn_next");
		assertEquals("贷款期限不能大于最高贷款期限", host.lastToast());
		host.type("loan_agelimit", "24");
		// The first btn_next accepts 20万 and 24 months and moves to the materials; the next tap,
		// with those fields still empty, must stop at the house-loan check.
		host.tap("btn_next");

		// the sections of the materials picked: house loan, car loan, business circle
		host.tap("btn_next");
		assertEquals("请输入房贷月供额", host.lastToast());
		host.type("et_fd_money", "3000");
		host.type("et_fd_month", "12");
		host.type("et_cd_money", "1500");
		host.type("et_cd_month", "6");
		host.tap("选择所属商圈");
		host.type("et_keyword", "中关村");
		host.tap("搜索");
		host.tap("中关村商圈");
		// Finishing the circle search returns to the wizard with the chosen circle's name in
		// et_business_circle.
		host.tap("btn_next");
		assertEquals("中关村商圈", host.text("et_business_circle"));
		host.tap("btn_next");
		assertEquals("20万元", host.text("tv_cm_money"));
		assertEquals("24月", host.text("tv_cm_qixian"));
		host.tap("btn_next");
		host.tap("apply_true");
		assertTrue(host.has("您的贷款申请已提交，请等待初审结果"));

		JSONObject loan = LoanSteps.loans(custNo).getJSONObject(0);
		assertEquals("1024", loan.getString("productId"));
		assertEquals("20", loan.getString("loanAmount"));
		assertEquals("24", loan.getString("loanTerm"));
		// Each picked material is sent as its row number and the values typed for it, joined by
		// '#': house loan 1 with 3000 and 12, car loan 2 with 1500 and 6, and circle 6 with the
		// circle's code rather than its name.
		assertEquals("1,3000,12#2,1500,6#6,BA002", loan.getString("applyDataType"));
		assertEquals("1", loan.getString("reviewType"));
		// The front photo (camera) and the back photo (album) are stored under the custNo with
		// suffixes _1 and _2.
		assertEquals(custNo + "_1.jpg", loan.getString("idPosiPic"));
		assertEquals(custNo + "_2.jpg", loan.getString("idBackPic"));

		host.tap("查看我的贷款");
		assertTrue(host.top() instanceof MyDebtFragmentActivity);
		assertTrue(host.screenText().contains("小微企业贷"));
	}

	/** A new user on the first loan product's wizard: 5万, 24 months, no materials, up to its confirmation. */
	private String confirmation() throws Exception {
		String custNo = LoanSteps.user(host);
		host.tap("贷款产品");
		host.pick("financ_search_list", 0);
		host.tap("申请贷款");
		LoanSteps.identity(host);
		host.type("loan_money", "5");
		host.tap("loan_agelimit");
		Shop.wheel(host, "wheel_date", "24");
		host.tap("dialog_confired");
		host.tap("btn_next");
		host.tap("btn_next");
		assertEquals("24月", host.text("tv_cm_qixian"));
		host.tap("btn_next");
		return custNo;
	}

	@Test
	public void withoutPickedMaterialsTheWizardSkipsToTheConfirmation() throws Exception {
		String custNo = confirmation();
		host.tap("apply_true");
		JSONObject loan = LoanSteps.loans(custNo).getJSONObject(0);
		assertEquals("1022", loan.getString("productId"));
		assertEquals("24", loan.getString("loanTerm"));
		// No material was picked, so applyDataType is empty, not absent.
		assertEquals("", loan.getString("applyDataType"));
	}

	@Test
	public void aRefusedApplicationShowsNoSuccess() throws Exception {
		confirmation();
		// the gateway starts afresh and no longer knows the user
		int port = Servers.gateway.getPort();
		Servers.gateway.stop();
		Servers.gateway = GatewayServer.start(port);
		host.tap("apply_true");
		assertEquals("提交申请失败", host.lastToast());
		// Only the failure toast shows; the success text must not appear.
		assertFalse(host.has("您的贷款申请已提交，请等待初审结果"));
	}

	@Test
	public void aRetryAfterARefusalSendsEachMaterialOnce() throws Exception {
		String custNo = LoanSteps.user(host);
		host.tap("我要贷款");
		for (int row : new int[] { 0, 2 }) // 房产证明, 公积金
			host.pick("fid_records", row);
		host.tap("btn_next");
		assertEquals("安居房贷", host.text("tv_title"));
		host.tap("申请贷款");
		LoanSteps.identity(host);
		host.type("loan_money", "20");
		host.type("loan_agelimit", "24");
		host.tap("btn_next");
		host.type("et_fd_money", "3000");
		host.type("et_fd_month", "12");
		host.type("et_gjj_money", "800");
		host.type("et_gz_money", "6000");
		host.tap("btn_next");
		host.tap("btn_next");
		// the gateway starts afresh and no longer knows the user
		int port = Servers.gateway.getPort();
		Servers.gateway.stop();
		Servers.gateway = GatewayServer.start(port);
		host.tap("apply_true");
		assertEquals("提交申请失败", host.lastToast());

		// the phone is registered again, under the same custNo, and the user submits once more
		assertEquals(custNo, Shop.call("person/register", "loginAccount", LoanSteps.PHONE, "loginPin", "abc123").getString("custNo"));
		host.tap("btn_next");
		host.tap("apply_true");
		assertTrue(host.has("您的贷款申请已提交，请等待初审结果"));
		// The retry must not repeat the materials: house loan 1 with 3000 and 12 and provident
		// fund 3 with 800 and 6000 each appear once.
		assertEquals("1,3000,12#3,800,6000", LoanSteps.loans(custNo).getJSONObject(0).getString("applyDataType"));
	}

	@Test
	public void noPhotoOrARefusedUploadKeepsTheCheckOpen() {
		LoanSteps.user(host);
		host.tap("贷款产品");
		host.pick("financ_search_list", 0);
		host.tap("申请贷款");
		host.type("et_name", "张三");
		host.type("et_idcard", "110101199001011234");
		// Without a front photo the check refuses to continue, before any upload.
		host.tap("btn_next");
		assertEquals("请上传身份证正面照片", host.lastToast());

		// With the gateway down, the camera upload fails. The progress indicator must be hidden
		// again, and the front photo still counts as missing.
		Servers.gateway.stop();
		host.tap("idcard_picture");
		host.tap("btn_take_photo");
		assertEquals("服务繁忙，请稍后再试", host.lastToast());
		assertEquals(View.GONE, host.top().findViewById(net.norriria.activity.R.id.idcard_progress1).getVisibility());
		host.tap("btn_next");
		assertEquals("请上传身份证正面照片", host.lastToast());
		assertTrue(host.top() instanceof IdentityVerifyActivity);
	}
}
