package com.zenbevio.secure.customize.tc58;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zenbevio.pay.utils.BaseHelper;
import com.zenbevio.pay.utils.MobileSecurePayer;
import com.zenbevio.pay.utils.PayOrder;
import com.zenbevio.secure.customize.tc58.common.BaseActivity;
import com.zenbevio.secure.customize.tc58.common.MapStorage;
import com.zenbevio.secure.customize.tc58.domain.ErrorCode;
import com.zenbevio.secure.customize.tc58.domain.PayResult;
import com.zenbevio.secure.customize.tc58.util.ActivityCollector;
import com.zenbevio.ytmall.activity.YT_Main;

import java.util.function.BooleanSupplier;

import net.norriria.host.AppTest;
import net.norriria.host.Servers;

import org.json.JSONObject;
import org.junit.After;

/**
 * Shared steps of the payment tests: the mall's pay call, waiting for its result, adding a card and
 * drawing a gesture. A payment still open at the end is cancelled as the exit dialog does.
 */
public abstract class PayFlow extends AppTest {
	static final String USER = "U1001";
	static final String PHONE = "13800138000";
	static final String ID_CARD = "11010519491231002X";
	/** The result the caller's Handler got (what 1), as a JSON object. */
	JSONObject result;

	/** An order as YT_Main.startPay builds it. */
	static PayOrder order(String userNo) {
		PayOrder order = new PayOrder();
		order.setBusi_partner("101001");
		order.setNo_order("YT" + System.nanoTime());
		order.setDt_order("20240102030405");
		order.setOid_partner("YOUR_OID_PARTNER00");
		order.setMoney_order("49.80");
		order.setNotify_url("http://127.0.0.1/notify");
		order.setName_goods(PHONE);
		order.setSign_type("MD5");
		order.setSign("0123456789abcdef0123456789abcdef");
		order.setOid_userno(userNo);
		order.setInfo_order("50.00");
		return order;
	}

	/** The mall's call: MobileSecurePayer.pay with the activity on top, its Handler taking what 1. */
	boolean pay(PayOrder order) {
		if (host.top() == null) {
			host.launch(YT_Main.class);
		}
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				result = BaseHelper.string2JSON((String) msg.obj);
			}
		};
		boolean started = new MobileSecurePayer().pay(BaseHelper.toJSONString(order), handler, 1, host.top(), null);
		host.settle();
		return started;
	}

	/** The result comes from the service's worker, which looks every 500 ms: real time passes. */
	void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
			host.settle();
		}
	}

	JSONObject awaitResult() {
		until(() -> result != null);
		return result;
	}

	/** Fills the debit tab of LLPayBankInfo and asks for the SMS code. */
	void fillDebitCard(String cardNo) {
		host.tap("ll_debit_card_rbtn").tap("ll_select_debitbank_button").pick("ll_bank_list_view", 0);
		host.type("ll_debit_et_bankcard_no", cardNo).type("ll_debit_et_id_card", ID_CARD)
				.type("ll_debit_et_bind_phone", PHONE).tap("ll_next_btn");
	}

	/** Adds a debit card through LLPayBankInfo and LLPayAuthSMS, up to the result page. */
	void addDebitCard(String cardNo) {
		fillDebitCard(cardNo);
		host.type("ll_sms_code_et", Servers.pay.lastSmsCode(PHONE)).tap("ll_pay_btn");
	}

	/** Binds a debit card to USER with a first, unpaid payment, then starts a new one: its bank list. */
	void payWithBoundCard() {
		pay(order(USER));
		addDebitCard("6222020012345678901");
		host.tap("ll_backtrader_btn");
		awaitResult();
		result = null;
		pay(order(USER));
	}

	/** Draws a gesture across the nine dots (numbered 0-8 by rows) with one finger: the message as it lifts. */
	String draw(String cells) {
		View v = host.view("ll_lockerAni");
		float size = Math.min(v.getWidth(), v.getHeight()) / 3f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length(); i++) {
			int c = cells.charAt(i) - '0';
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, (c % 3 + 0.5f) * size, (c / 3 + 0.5f) * size, 0));
		}
		int last = cells.charAt(cells.length() - 1) - '0';
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + cells.length() * 50, MotionEvent.ACTION_UP,
				(last % 3 + 0.5f) * size, (last / 3 + 0.5f) * size, 0));
		String shown = host.text("ll_lock_top_msg");
		host.settle();
		return shown;
	}

	/** A payment left open ends as the exit dialog's 确定 ends it: cancelled, its screens closed. */
	@After
	public void endPayment() {
		int pid = android.os.Process.myPid();
		Handler handler = (Handler) MapStorage.getMap().get(pid + "_Handler");
		if (handler != null) {
			Message msg = handler.obtainMessage(BaseActivity.MSG_PAY_RESULT, new PayResult(ErrorCode.PAY_CANCEL));
			Bundle data = new Bundle();
			data.putInt("CallingPid", pid);
			msg.setData(data);
			handler.sendMessage(msg);
			ActivityCollector.finishAll();
		}
		until(() -> !payerRunning());
	}

	/** The caller's worker thread is still inside MobileSecurePayer.pay. */
	private static boolean payerRunning() {
		for (StackTraceElement[] st : Thread.getAllStackTraces().values()) {
			for (StackTraceElement el : st) {
				if (el.getClassName().startsWith(MobileSecurePayer.class.getName())) {
					return true;
				}
			}
		}
		return false;
	}
}
