/*
 * Exercises the gesture lock that guards a logged-in user when the app restarts. Users.signUp
 * leaves a saved gesture, and Users.restart returns a new host whose top screen is the lock. The
 * tests then draw gestures through Users.draw. The outcomes checked are reaching MainActivity,
 * logging out, or reaching the pending screen, and the stored lock string after a change.
 */
package net.norriria.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norriria.support.util.MD5;

import global.Session;

import net.norriria.activity.home.MainActivity;
import net.norriria.activity.operation.LoginActivity;
import net.norriria.common.ClientConfigDao;
import net.norriria.host.AppTest;
import net.norriria.host.Users;

import org.junit.Test;

/** A6 gesture lock: verify at start, change, forgot, five wrong tries, a pending screen. */
public class GestureTest extends AppTest {

	@Test
	public void theGestureUnlocksTheAppAtStart() throws Exception {
		Users.signUp(host, "13800000041", "abc123");
		// restart gives a new host for the restarted app, so the field is reassigned before any
		// further taps.
		host = Users.restart();
		assertTrue(host.describeTop(), host.top() instanceof GeneratorLockActivity);
		assertEquals("13800000041", host.text("tv_name"));
		Users.draw(host, "1478");
		// One wrong gesture leaves four tries, so the fifth wrong one in the next test is the last
		// allowed.
		assertEquals("密码错误，还可以输入4次", host.text("tv_error_count"));
		Users.draw(host, Users.GESTURE);
		assertTrue(host.describeTop(), host.top() instanceof MainActivity);
	}

	@Test
	public void fiveWrongGesturesLogOut() throws Exception {
		Users.signUp(host, "13800000042", "abc123");
		host = Users.restart();
		for (int i = 0; i < 5; i++)
			Users.draw(host, "1478");
		assertTrue(host.describeTop(), host.top() instanceof LoginActivity);
		assertFalse(Session.isLogin);
		// Logging out after five failures also clears the saved login number.
		assertEquals("", ClientConfigDao.GetConfigString(host.top(), "loginnumber", ""));
	}

	@Test
	public void forgotGestureLogsOut() throws Exception {
		Users.signUp(host, "13800000043", "abc123");
		host = Users.restart();
		host.tap("tv_pwd");
		// Confirming the forgot-gesture dialog logs out like five failures do.
		host.tap("dialog_button_ok");
		assertTrue(host.describeTop(), host.top() instanceof LoginActivity);
		assertFalse(Session.isLogin);
	}

	@Test
	public void changeTheGestureAfterTheLoginPasswordCheck() throws Exception {
		Users.signUp(host, "13800000044", "abc123");
		host.tap("rb_product");
		host.tap("mybank_personal");
		host.tap("llt_set");
		host.tap("update_shoushipwd");
		Users.keyIn(host, "current_pwd", "abc123");
		host.tap("next");
		// The current login password is checked first; the lock screen is then opened with
		// locktype 3, the mode in which a new gesture is drawn.
		assertEquals(3, host.top().getIntent().getIntExtra("locktype", 0));
		Users.setGesture(host, "7415963");
		assertTrue(host.describeTop(), host.top() instanceof MainActivity);
		// The lock is saved as the MD5 of the point sequence, not the sequence itself.
		assertEquals(MD5.md5("7415963"), GeneratorLockActivity.getSaveLockstr(host.top()));
	}

	@Test
	public void unlockingOpensThePendingScreen() throws Exception {
		Users.signUp(host, "13800000045", "abc123");
		host = Users.restart();
		// a screen that needs login names itself as the one to open afterwards
		Session.toOpenActivity = MyAccountActivity.class;
		// The pending screen is set after the restart and before unlocking, so unlocking goes
		// there instead of MainActivity.
		Users.draw(host, Users.GESTURE);
		assertTrue(host.describeTop(), host.top() instanceof MyAccountActivity);
	}
}
