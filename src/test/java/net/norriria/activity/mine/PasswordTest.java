/*
 * Drives the password screens and checks the stored hashes on the gateway. Passwords go in through
 * Users.keyIn, and SMS codes are taken from the gateway. The result is read back by phone with the
 * user helper, as the MD5 of the new password. The pay-password screen is reached from the
 * password manager after the login password check, or from MsgCheckActivity without it.
 */
package net.norriria.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norriria.support.util.MD5;

import net.norriria.host.AppHost;
import net.norriria.host.AppTest;
import net.norriria.host.Servers;
import net.norriria.host.Users;

import org.junit.Test;

/** A4 change the login password, A5 set the pay password (also from MsgCheckActivity). */
public class PasswordTest extends AppTest {

	/**
	 * Maps the phone to its custNo on the gateway, then reads one field of the stored user.
	 */
	private String user(String phone, String key) throws Exception {
		return Servers.gateway.snapshot(Servers.gateway.custNoOf(phone)).getJSONObject("user").getString(key);
	}

	private void passwordManager() {
		host.tap("rb_product");
		host.tap("mybank_personal");
		host.tap("llt_set");
	}

	@Test
	public void changeTheLoginPasswordWithAnSmsCode() throws Exception {
		Users.signUp(host, "13800000031", "abc123");
		passwordManager();
		host.tap("update_loginpwd");
		Users.keyIn(host, "current_pwd", "abc123");
		Users.keyIn(host, "new_pwd", "new456");
		Users.keyIn(host, "affirm_pass", "new456");
		host.tap("next");
		assertTrue(host.describeTop(), host.top() instanceof LoginPwdSendCodeActivity);
		host.type("register_send_et_authcard", Servers.gateway.lastSmsCode("13800000031"));
		host.tap("register_send_finish");
		assertEquals("登录密码修改成功", host.lastToast());
		assertTrue(host.describeTop(), host.top() instanceof PasswordManagerActivity);
		// The gateway stores the MD5 of the new login password.
		assertEquals(MD5.md5("new456"), user("13800000031", "loginPin"));
	}

	@Test
	public void setThePayPasswordAfterTheLoginPasswordCheck() throws Exception {
		Users.signUp(host, "13800000032", "abc123");
		passwordManager();
		host.tap("update_zhifupwd");
		Users.keyIn(host, "current_pwd", "abc999");
		host.tap("next");
		// A wrong login password keeps the user on the check screen.
		assertEquals("登录密码错误", host.lastToast());
		Users.keyIn(host, "current_pwd", "abc123");
		host.tap("next");
		assertTrue(host.describeTop(), host.top() instanceof SetNewPayPwdActivity);
		host.type("edt_owpwd", "000000");
		Users.keyIn(host, "new_pwd", "abc123");
		Users.keyIn(host, "register_et_affirm_pass", "abc123");
		host.tap("next");
		// A pay password equal to the login password is refused before anything is saved.
		assertEquals("支付密码不能与登录密码相同", host.lastToast());
		Users.keyIn(host, "new_pwd", "246810");
		Users.keyIn(host, "register_et_affirm_pass", "246810");
		host.tap("next");
		assertEquals("支付密码设置成功!", host.lastToast());
		assertEquals(MD5.md5("246810"), user("13800000032", "payPin"));
	}

	@Test
	public void msgCheckOpensThePayPasswordScreenWithoutALoginPassword() throws Exception {
		Users.signUp(host, "13800000033", "abc123");
		// No screen opens MsgCheckActivity; it is declared, so it is started as `am start` would.
		host.start(new Intent(AppHost.app(), MsgCheckActivity.class));
		host.type("register_send_et_authcard", "123456");
		host.tap("register_send_finish");
		host.type("register_send_et_authcard", "654321");
		host.tap("register_send_finish");
		host.type("edt_owpwd", "000000");
		Users.keyIn(host, "new_pwd", "135790");
		Users.keyIn(host, "register_et_affirm_pass", "135790");
		host.tap("next");
		// The pay password is set without the login password check that the manager's route needs.
		assertEquals(MD5.md5("135790"), user("13800000033", "payPin"));
	}
}
