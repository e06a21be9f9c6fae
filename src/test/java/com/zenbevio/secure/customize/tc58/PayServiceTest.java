/*
 * Drives the payment plug-in through the steps PayFlow gives: each test calls pay with an order,
 * works or skips the plug-in's screens, and reads the JSON that the caller's Handler receives
 * through awaitResult. PayFlow's @After cancels any payment still open, so each test starts
 * without a pending one.
 */
package com.zenbevio.secure.customize.tc58;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenbevio.pay.utils.BaseHelper;
import com.zenbevio.pay.utils.PayOrder;
import com.zenbevio.secure.customize.qihoo.IPayService;
import com.zenbevio.secure.customize.tc58.activity.LLPayBankInfo;
import com.zenbevio.secure.customize.tc58.activity.LLPaySuccess;
import com.zenbevio.secure.customize.tc58.service.PayService;
import com.zenbevio.ytmall.activity.YT_Main;

import net.norriria.host.Servers;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Y1: a pay as the mall calls it, through PayService, the plug-in's screens and back to the caller. */
public class PayServiceTest extends PayFlow {

	@Test
	public void payRunsThroughTheScreensAndReturnsTheUnpaidAnswerToTheCaller() {
		assertTrue(pay(order(USER)));
		assertTrue(host.describeTop(), host.top() instanceof LLPayBankInfo);
		assertEquals("138 0013 8000", host.text("ll_mobile_tx"));
		assertEquals("49.80元", host.text("ll_pay_money_tx"));
		// The SMS code comes from the stub pay server for PHONE, so this reaches the result page
		// with no typing of a real code.
		addDebitCard("6222020012345678901");
		assertTrue(host.top() instanceof LLPaySuccess);
		assertEquals("支付未完成：订单未支付", host.text("ll_failure_reason"));
		// Leaving the result page sends the answer to the caller's Handler; awaitResult polls it
		// for up to 5 s of real time.
		host.tap("ll_backtrader_btn");
		assertEquals("3010", awaitResult().optString("ret_code"));
		assertEquals("NOTPAY", result.optString("result_pay"));
		assertEquals("49.80", result.optString("money_order"));
		assertTrue(host.top() instanceof YT_Main);
		assertEquals(1, Servers.pay.smsLog().size());
	}

	@Test
	public void badOrderFieldsAreAnsweredWithoutScreens() {
		PayOrder order = order(USER);
		// This oid_partner has 17 characters against the 18 of order()'s default, and it is
		// answered with no screen shown.
		order.setOid_partner("PARTNER17CHARSXXX");
		assertTrue(pay(order));
		assertEquals("1002", awaitResult().optString("ret_code"));
		assertTrue(result.optString("ret_msg").contains("oid_partner"));
		// Cleared so the next awaitResult waits for the second answer and does not return the
		// first.
		result = null;
		order = order(USER);
		order.setDt_order("20241301000000");
		pay(order);
		assertTrue(awaitResult().optString("ret_msg").contains("dt_order"));
		assertTrue(host.top() instanceof YT_Main);
	}

	@Test
	public void aPayThatFailsInsideLeavesNoPendingOrder() throws Exception {
		// The service is bound directly, not through MobileSecurePayer, and
		// unregisterCallback(null) leaves nothing to show the screens.
		IPayService service = IPayService.Stub.asInterface(Robolectric.buildService(PayService.class).create().get().onBind(null));
		service.unregisterCallback(null);
		try {
			service.pay(BaseHelper.toJSONString(order(USER)));
		} catch (RuntimeException e) {
			// no callback was registered to show the screens
		}
		// A normal pay afterwards still reaches LLPayBankInfo, so the failed call blocked no later
		// payment.
		pay(order(USER));
		assertTrue(host.describeTop(), host.top() instanceof LLPayBankInfo);
	}
}
