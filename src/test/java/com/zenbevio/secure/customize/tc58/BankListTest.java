/*
 * Covers paying with an already bound card, unbinding it by a long press, and the gesture-password
 * prompt and menu, each starting from payWithBoundCard in the shared pay-flow base. Answers come
 * back through awaitResult and the inherited result field, which is set to null before a second
 * payment in the same test.
 */
package com.zenbevio.secure.customize.tc58;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.zenbevio.secure.customize.tc58.activity.LLPayBankInfo;
import com.zenbevio.secure.customize.tc58.activity.LLPayBankList;
import com.zenbevio.secure.customize.tc58.activity.LLPayGestureSetting;
import com.zenbevio.secure.customize.tc58.activity.LLPaySuccess;

import org.junit.Test;

/** Y2: the bound cards (LLPayBankList): pay with one, unbind one, the gesture prompt and menu. */
public class BankListTest extends PayFlow {

	@Test
	public void payWithABoundCardGetsTheUnpaidAnswer() {
		payWithBoundCard();
		assertTrue(host.describeTop(), host.top() instanceof LLPayBankList);
		assertTrue(host.screenText().contains("中国工商银行"));
		assertTrue(host.screenText().contains("8901"));
		// no gesture password yet: the prompt; remembered, it is not shown again
		assertEquals("设置手势密码后，用已绑定的银行卡支付更安全。", host.text("ll_confirm_message"));
		// Ticking remember before dismissing is what keeps the prompt away on the later payment,
		// where no dialog is expected.
		host.tap("ll_confirm_remember_cb").tap("ll_confirm_button2");
		host.pick("ll_bank_list", 0);
		assertTrue(host.describeTop(), host.top() instanceof LLPaySuccess);
		assertEquals("支付未完成：订单未支付", host.text("ll_failure_reason"));
		host.tap("ll_backtrader_btn");
		assertEquals("NOTPAY", awaitResult().optString("result_pay"));
		assertEquals("3010", result.optString("ret_code"));
		// Reset so the second payment starts with no answer held over from the first.
		result = null;
		pay(order(USER));
		assertTrue(host.top() instanceof LLPayBankList);
		assertNull(host.shownDialog());
	}

	@Test
	public void longPressUnbindsTheCard() {
		payWithBoundCard();
		host.tap("ll_confirm_button2").longPick("ll_bank_list", 0);
		assertEquals("确定要解除这张银行卡的绑定吗？", host.text("ll_confirm_message"));
		host.tap("确定");
		// With its only card unbound, the flow falls back to the add-card page.
		assertTrue(host.describeTop(), host.top() instanceof LLPayBankInfo);
		host.back().tap("ll_button1");
		assertEquals("1007", awaitResult().optString("ret_code"));
		result = null;
		pay(order(USER));
		// The unbinding lasts: a new payment opens the add-card page again.
		assertTrue(host.describeTop(), host.top() instanceof LLPayBankInfo);
	}

	@Test
	public void menuOffersToSetTheGestureUntilOneIsSet() {
		payWithBoundCard();
		host.tap("ll_confirm_button2").tap("ll_title_right_btn");
		Button find = (Button) host.view("ll_find_pattern_btn");
		// Disabled and drawn in opaque grey 0xffb5b5b5 while no gesture is set.
		assertFalse(find.isEnabled());
		assertEquals(0xffb5b5b5, find.getCurrentTextColor());
		host.tap("ll_set_pattern_btn");
		assertTrue(host.top() instanceof LLPayGestureSetting);
	}
}
