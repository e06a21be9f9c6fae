/*
 * Tests the gesture password on top of the bound-card flow: setting it after an ID-card check,
 * paying with it, and resetting it either through an SMS check or through the find-password
 * screen's ID check. Patterns are passed to draw as strings of cell digits, and setGesture is the
 * shared path from the bound-card prompt to a gesture that is set.
 */
package com.zenbevio.secure.customize.tc58;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenbevio.secure.customize.tc58.activity.LLAuthCardID;
import com.zenbevio.secure.customize.tc58.activity.LLPayBankList;
import com.zenbevio.secure.customize.tc58.activity.LLPayCheckPatternLock;
import com.zenbevio.secure.customize.tc58.activity.LLPayFindPassword;
import com.zenbevio.secure.customize.tc58.activity.LLPayGestureSetting;
import com.zenbevio.secure.customize.tc58.activity.LLPayPatternLock;
import com.zenbevio.secure.customize.tc58.activity.LLPaySetPatternAuthSMS;
import com.zenbevio.secure.customize.tc58.activity.LLPaySuccess;

import net.norriria.host.AppHost;
import net.norriria.host.Servers;

import org.junit.Test;

/** Y4: the gesture password: set it, pay with it, and set it again when forgotten. */
public class GestureTest extends PayFlow {

	@Test
	public void gestureIsSetAfterTheIdCheckAndThenGuardsThePayment() {
		payWithBoundCard();
		host.tap("ll_confirm_button1");
		assertTrue(host.top() instanceof LLPayGestureSetting);
		host.tap("ll_locker_init_set");
		assertTrue(host.top() instanceof LLAuthCardID);
		// Only the last four characters of the ID card are entered; 1234 is refused and 002X is
		// accepted.
		host.type("ll_et_id_card", "1234").tap("ll_next_btn");
		assertEquals("身份证号后四位不正确", host.lastToast());
		host.type("ll_et_id_card", "002X").tap("ll_next_btn");
		assertTrue(host.top() instanceof LLPayPatternLock);
		assertEquals("至少连接4个点，请重新绘制", draw("012"));
		assertEquals("请再次绘制图案进行确认", draw("01258"));
		// a different second drawing starts the setting over
		assertEquals("两次绘制的图案不一致，请重新设置", draw("03678"));
		// The mismatch restarted the setting, so the pattern must be drawn twice again.
		draw("01258");
		draw("01258");
		assertEquals("手势密码设置成功", host.lastToast());
		assertTrue(host.top() instanceof LLPayBankList);
		host.pick("ll_bank_list", 0);
		assertTrue(host.top() instanceof LLPayCheckPatternLock);
		// A wrong pattern keeps the check page open with an error, and the right one goes on to
		// payment.
		draw("03678");
		assertEquals("手势密码错误，请重新绘制", host.text("ll_lock_top_msg"));
		draw("01258");
		assertTrue(host.top() instanceof LLPaySuccess);
		host.tap("ll_backtrader_btn");
		assertEquals("NOTPAY", awaitResult().optString("result_pay"));
	}

	@Test
	public void forgottenGestureIsSetAgainAfterAnSmsCheck() {
		setGesture("01258");
		host.pick("ll_bank_list", 0).tap("ll_forget_password");
		assertTrue(host.describeTop(), host.top() instanceof LLPaySetPatternAuthSMS);
		String code = Servers.pay.lastSmsCode(PHONE);
		// A code sure to differ from the real one, as in the add-card test.
		host.type("ll_sms_code_et", code.equals("000000") ? "000001" : "000000").tap("ll_pay_btn");
		assertEquals("验证码错误或已失效，请重新输入", host.lastToast());
		host.type("ll_sms_code_et", code).tap("ll_pay_btn");
		assertEquals("重设手势密码", host.text("ll_title_text"));
		draw("36785");
		draw("36785");
		assertTrue(host.top() instanceof LLPayCheckPatternLock);
		// After the reset the old pattern 01258 no longer opens the payment, and the new one does.
		draw("01258");
		assertEquals("手势密码错误，请重新绘制", host.text("ll_lock_top_msg"));
		draw("36785");
		assertTrue(host.top() instanceof LLPaySuccess);
	}

	@Test
	public void findPasswordChecksTheIdCardBeforeTheNewGesture() {
		setGesture("01258");
		host.tap("ll_title_right_btn");
		// With a gesture set, the menu's find button is enabled, unlike the disabled one before
		// any gesture.
		assertTrue(host.view("ll_find_pattern_btn").isEnabled());
		host.back();
		// The find-password screen is started directly, and it opens the ID-card check first.
		host.start(new Intent(AppHost.app(), LLPayFindPassword.class));
		assertTrue(host.top() instanceof LLAuthCardID);
		host.type("ll_et_id_card", "002X").tap("ll_next_btn");
		assertEquals("重设手势密码", host.text("ll_title_text"));
		draw("36785");
		draw("36785");
		host.pick("ll_bank_list", 0);
		draw("36785");
		assertTrue(host.top() instanceof LLPaySuccess);
	}

	/** From the bound cards' gesture prompt: the ID check, then the gesture drawn twice. */
	private void setGesture(String cells) {
		payWithBoundCard();
		// Button1 on the prompt leads into the gesture setting instead of dismissing it.
		host.tap("ll_confirm_button1").tap("ll_locker_init_set").type("ll_et_id_card", "002X").tap("ll_next_btn");
		draw(cells);
		draw(cells);
	}
}
