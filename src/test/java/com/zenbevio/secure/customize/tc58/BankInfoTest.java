/*
 * Drives the add-card page of the pay flow through a host that taps, types and picks views by id
 * or text, while the tests read SMS codes and the SMS log from Servers.pay. The tests cover a
 * credit card whose bank and expiry are chosen by pickers, then checked by SMS and paid. They also
 * cover the SMS page's countdown, resend and agreement checkbox, changed details while the server
 * is down, invalid inputs reported one at a time, and expiry buttons that repeat while held.
 */
package com.zenbevio.secure.customize.tc58;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zenbevio.secure.customize.tc58.activity.LLAboutLL;
import com.zenbevio.secure.customize.tc58.activity.LLAgreement;
import com.zenbevio.secure.customize.tc58.activity.LLPayAuthSMS;
import com.zenbevio.secure.customize.tc58.activity.LLPayBankInfo;
import com.zenbevio.secure.customize.tc58.activity.LLPaySuccess;

import java.util.Calendar;

import net.norriria.host.Servers;

import org.junit.Test;

/** Y3: add a card (LLPayBankInfo) and check it by SMS (LLPayAuthSMS). */
public class BankInfoTest extends PayFlow {
	/**
	 * The credit card's own phone, kept apart from PHONE so the SMS tip can show which number got
	 * the code.
	 */
	static final String CREDIT_PHONE = "13900139000";

	@Test
	public void creditCardWithBankAndDatePickersIsCheckedBySmsAndPays() {
		pay(order(USER));
		assertTrue(host.top() instanceof LLPayBankInfo);
		host.tap("ll_select_creditbank_button").pick("ll_bank_list_view", 1);
		assertEquals("中国农业银行", host.text("ll_select_creditbank_button"));
		host.type("ll_credit_et_bankcard_no", "6228480012345678").type("ll_credit_et_id_card", ID_CARD)
				.type("ll_credit_et_bind_phone", CREDIT_PHONE);
		// Opens the expiry picker, steps the year up once and confirms, so the chosen year is next
		// year, as the following assert computes.
		host.tap("ll_credit_et_validate").tap("ll_increment").tap("确定");
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		assertTrue(host.text("ll_credit_et_validate").endsWith("/ " + year + "年"));
		host.type("ll_credit_et_cvv2_code", "123").tap("ll_next_btn");
		assertTrue(host.describeTop(), host.top() instanceof LLPayAuthSMS);
		// the code goes to the credit card's phone, not the empty debit one
		assertEquals("验证码已发送至手机139****9000", host.text("ll_sms_tip"));
		String code = Servers.pay.lastSmsCode(CREDIT_PHONE);
		// A code sure to differ from the real one: 000001 if the real code is 000000, otherwise
		// 000000.
		host.type("ll_sms_code_et", code.equals("000000") ? "000001" : "000000").tap("ll_pay_btn");
		assertEquals("验证码错误或已失效，请重新输入", host.lastToast());
		assertTrue(host.top() instanceof LLPayAuthSMS);
		// Set only after the wrong-code attempt, so the correct code entered next is the one that
		// ends on the success page.
		Servers.pay.setPaying(true);
		host.type("ll_sms_code_et", code).tap("ll_pay_btn");
		assertTrue(host.top() instanceof LLPaySuccess);
		assertEquals("49.80元", host.text("ll_pay_money"));
		host.tap("ll_return_btn");
		// The asserts that follow read the inherited result field, which is expected to hold this
		// same answer.
		assertEquals("SUCCESS", awaitResult().optString("result_pay"));
		assertEquals("0000", result.optString("ret_code"));
		assertFalse(result.optString("oid_paybill").isEmpty());
	}

	@Test
	public void smsPageCountsDownResendsAndAsksForTheAgreement() {
		pay(order(USER));
		fillDebitCard("6222020012345678901");
		// Right after the first code is sent, the countdown reads 59 seconds and resend is
		// disabled.
		assertEquals("59秒", host.text("ll_seconds_tx"));
		assertFalse(host.view("ll_resend_sms_btn").isEnabled());
		// 61 s passes the countdown that started at 59 s, so the resend prompt appears.
		host.waitMs(61000);
		assertEquals("重新获取验证码", host.text("ll_sms_tip_01"));
		host.tap("ll_resend_sms_btn");
		// The first code plus the resend make two log entries.
		assertEquals(2, Servers.pay.smsLog().size());
		assertFalse(host.view("ll_resend_sms_btn").isEnabled());
		// Unticking the agreement disables pay; opening the agreement and pressing next comes back
		// with pay enabled again.
		host.tap("ll_agreement_cb");
		assertFalse(host.view("ll_pay_btn").isEnabled());
		host.tap("ll_agreement_tv");
		assertTrue(host.top() instanceof LLAgreement);
		host.tap("ll_next_btn");
		assertTrue(host.top() instanceof LLPayAuthSMS);
		assertTrue(host.view("ll_pay_btn").isEnabled());
		// Returning keeps the card page's next button enabled for another try.
		host.tap("ll_return_btn");
		assertTrue(host.top() instanceof LLPayBankInfo);
		assertTrue(host.view("ll_next_btn").isEnabled());
	}

	@Test
	public void newDetailsWhoseCodeWasNotSentAskAgainRatherThanOpenTheSmsPage() {
		pay(order(USER));
		fillDebitCard("6222020012345678901");
		host.tap("ll_return_btn");
		// other card details within the minute, and the payment server cannot be reached
		Servers.pay.stop();
		// A new card number within the minute needs a new code, and with the server stopped that
		// send fails.
		host.type("ll_debit_et_bankcard_no", "6222020012345678902").tap("ll_next_btn");
		assertTrue(host.describeTop(), host.top() instanceof LLPayBankInfo);
		// no code went out for these details: the next tap asks again and the SMS page stays shut
		host.tap("ll_next_btn");
		assertTrue(host.describeTop(), host.top() instanceof LLPayBankInfo);
		// Only the first card's code is in the log.
		assertEquals(1, Servers.pay.smsLog().size());
	}

	@Test
	public void wrongInputsAreShownOneAtATime() {
		pay(order(USER));
		host.tap("ll_debit_card_rbtn");
		host.type("ll_debit_et_bankcard_no", "6222020012345678901").type("ll_debit_et_id_card", ID_CARD)
				.type("ll_debit_et_bind_phone", PHONE).tap("ll_next_btn");
		// A missing bank is reported in a confirm dialog before any field is checked.
		assertEquals("请选择支付银行", host.text("ll_confirm_message"));
		host.tap("ll_confirm_button1").tap("ll_select_debitbank_button").pick("ll_bank_list_view", 0);
		// Each fix exposes the next error in turn: card number, then ID card, then phone.
		host.type("ll_debit_et_bankcard_no", "62220200").tap("ll_next_btn");
		assertEquals("请输入正确的银行卡号", host.lastToast());
		host.type("ll_debit_et_bankcard_no", "6222020012345678901").type("ll_debit_et_id_card", "110105194912310021").tap("ll_next_btn");
		assertEquals("请输入正确的身份证号", host.lastToast());
		host.type("ll_debit_et_id_card", ID_CARD).type("ll_debit_et_bind_phone", "1234567").tap("ll_next_btn");
		assertEquals("请输入正确的手机号", host.lastToast());
		host.tap("ll_credit_card_rbtn").tap("ll_select_creditbank_button").pick("ll_bank_list_view", 0);
		host.type("ll_credit_et_bankcard_no", "6228480012345678").type("ll_credit_et_id_card", ID_CARD)
				.type("ll_credit_et_bind_phone", PHONE).type("ll_credit_et_cvv2_code", "123").tap("ll_next_btn");
		// A credit card with no expiry chosen fails at the validity check, and none of these
		// failures sent an SMS.
		assertEquals("请选择信用卡有效期，且不能早于当前月份", host.text("ll_message"));
		assertTrue(Servers.pay.smsLog().isEmpty());
		host.back().tap("ll_credit_intro_tx");
		assertTrue(host.top() instanceof LLAboutLL);
	}

	@Test
	public void datePickerButtonsStepAndRepeatWhileHeld() {
		pay(order(USER));
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Traced from the current year: up one, down one back to it, then down once more below it.
		host.tap("ll_credit_et_validate").tap("ll_increment").tap("ll_decrement").tap("ll_decrement");
		// below this year the years go round to the last one offered
		assertEquals(year + 20, picked());
		host.tap("ll_credit_et_validate");
		View plus = host.view("ll_increment");
		// A 650 ms hold followed by a release sent by hand; the 1 s wait after it would show any
		// steps that kept going past the release.
		host.longTap("ll_increment").waitMs(650);
		long t = SystemClock.uptimeMillis();
		plus.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		host.waitMs(1000);
		assertEquals(year + 2, picked());
	}

	/**
	 * Confirms the picker and reads the year back from the expiry text, taking the digits between
	 * "/ " and 年, so text ending in "/ " + year + "年" gives year.
	 */
	private int picked() {
		host.tap("确定");
		return Integer.parseInt(host.text("ll_credit_et_validate").replaceAll(".*/ (\\d+)年", "$1"));
	}
}
