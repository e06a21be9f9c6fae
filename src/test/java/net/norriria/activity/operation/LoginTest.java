/*
 * Walks the log-in, register, password-retrieval and real-name screens through Users helpers and
 * host taps. It then checks what the gateway or the app kept: the login and pay passwords and the
 * gesture as MD5 hashes, e-mail, first message, caFlag and certNo. Each test uses its own phone
 * number. Error paths check the toast and that nothing was stored or the screen did not move on.
 */
package net.norriria.activity.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norriria.support.util.MD5;

import global.Session;

import net.norriria.activity.home.MainActivity;
import net.norriria.activity.mine.GeneratorLockActivity;
import net.norriria.activity.product.FundDetailActivity;
import net.norriria.host.AppTest;
import net.norriria.host.Servers;
import net.norriria.host.Users;
import net.norriria.utils.SecurityCodeUtil;

import org.json.JSONObject;
import org.junit.Test;

/** A1 log in, A2 register, A3 retrieve the login password, A7 real-name check, and their error paths. */
public class LoginTest extends AppTest {

	@Test
	public void registerMakesAUserWithTheSmsCodeTheAppSent() throws Exception {
		Users.open(host);
		host.tap("tv_register");
		host.tap("investment_agreement");
		assertEquals("示例应用用户使用协议", host.text("tv_title"));
		host.back();
		host.type("register_et_user", "13800000021");
		host.tap("btn_send_code");
		// SMS log entries begin with the phone number and a space, and the first one here must be
		// for the new number.
		assertTrue(Servers.gateway.smsLog().get(0).startsWith("13800000021 "));
		host.type("et_reg_vcode", Servers.gateway.lastSmsCode("13800000021"));
		// Password fields are filled through keyIn rather than type.
		Users.keyIn(host, "register_et_pass", "abC123");
		host.type("register_email", "xm@qq.com");
		host.tap("cb_isagree");
		host.tap("register_btn_register");
		assertTrue(host.describeTop(), host.top() instanceof RegisterSussActivity);
		JSONObject s = Servers.gateway.snapshot(Servers.gateway.custNoOf("13800000021"));
		// The gateway holds only the MD5 of the password, so the check hashes the same text.
		assertEquals(MD5.md5("abC123"), s.getJSONObject("user").getString("loginPin"));
		assertEquals("xm@qq.com", s.getJSONObject("user").getString("emailAddr"));
		assertEquals("注册成功", s.getJSONArray("messages").getJSONObject(0).getString("msgTitle"));
		host.tap("btn_finish");
		// Finishing registration leaves an activity on top whose intent carries locktype 4; a
		// missing extra would read as 0 and fail.
		assertEquals(4, host.top().getIntent().getIntExtra("locktype", 0));
	}

	@Test
	public void registerSetsThePayPasswordTypedOnItsLastScreen() throws Exception {
		Users.open(host);
		String custNo = Users.register(host, "13800000027", "abc123");
		Users.keyIn(host, "edt_pwd", "abc123");
		Users.keyIn(host, "edt_repwd", "abc123");
		host.tap("btn_finish");
		// A pay password equal to the login password is refused. The second pair is accepted and
		// stored as its MD5.
		assertEquals("支付密码不能与登录密码相同", host.lastToast());
		Users.keyIn(host, "edt_pwd", "246810");
		Users.keyIn(host, "edt_repwd", "246810");
		host.tap("btn_finish");
		assertEquals("支付密码设置成功!", host.lastToast());
		assertEquals(MD5.md5("246810"), Servers.gateway.snapshot(custNo).getJSONObject("user").getString("payPin"));
	}

	@Test
	public void logInWithTheSecureKeyboardThenSetTheGesture() throws Exception {
		String custNo = Users.signUp(host, "13800000022", "abc123");
		Users.logOut(host);
		Users.open(host);
		// A wrong password draws a toast and keeps LoginActivity on top.
		Users.login(host, "13800000022", "abc999");
		assertEquals("登录密码错误", host.lastToast());
		assertTrue(host.top() instanceof LoginActivity);
		Users.login(host, "13800000022", "abc123");
		assertTrue(host.describeTop(), host.top() instanceof GeneratorLockActivity);
		Users.setGesture(host, "14789");
		assertTrue(host.describeTop(), host.top() instanceof MainActivity);
		// A successful login leaves the customer number in the static Session. The gesture is
		// saved as the MD5 of its digit sequence, 14789.
		assertEquals(custNo, Session.custNo);
		assertEquals(MD5.md5("14789"), GeneratorLockActivity.getSaveLockstr(host.top()));
	}

	@Test
	public void registerRefusesATakenPhoneAndAWrongSmsCode() throws Exception {
		Users.signUp(host, "13800000023", "abc123");
		Users.logOut(host);
		Users.open(host);
		host.tap("tv_register");
		host.type("register_et_user", "13800000023");
		host.tap("btn_send_code");
		assertEquals("该手机号已注册", host.lastToast());
		host.type("register_et_user", "13800000024");
		host.tap("btn_send_code");
		String code = Servers.gateway.lastSmsCode("13800000024");
		// Picks a code that surely differs from the one sent: 111111 if the sent code is 000000,
		// otherwise 000000.
		host.type("et_reg_vcode", code.equals("000000") ? "111111" : "000000");
		Users.keyIn(host, "register_et_pass", "abc123");
		host.tap("cb_isagree");
		host.tap("register_btn_register");
		assertEquals("请输入正确的短信验证码", host.lastToast());
		// The refused registration creates no customer, so the phone maps to null.
		assertNull(Servers.gateway.custNoOf("13800000024"));
	}

	@Test
	public void retrieveTheLoginPasswordWithTheCaptchaAndSmsCode() throws Exception {
		String custNo = Users.signUp(host, "13800000025", "abc123");
		Users.logOut(host);
		Users.open(host);
		host.tap("tv_forget");
		host.type("retrieve_pass_phoneNumber", "13800000025");
		// the user reads the code off the drawn picture
		host.type("retrieve_pass_authcode", SecurityCodeUtil.getInstance().getCode());
		host.tap("retrieve_pass_next");
		// Once the captcha passes, the gateway sends an SMS code to the phone, and it is read back
		// from the log.
		host.type("note_auth_authcard", Servers.gateway.lastSmsCode("13800000025"));
		host.tap("note_auth_next");
		host.type("new_pass_et", "xyz789");
		host.tap("new_pass_sure");
		assertTrue(host.describeTop(), host.top() instanceof LoginActivity);
		// The new password replaces the stored hash and works for the next login, which reaches
		// the gesture screen.
		assertEquals(MD5.md5("xyz789"), Servers.gateway.snapshot(custNo).getJSONObject("user").getString("loginPin"));
		Users.login(host, "13800000025", "xyz789");
		assertTrue(host.describeTop(), host.top() instanceof GeneratorLockActivity);
	}

	@Test
	public void realNameCheckBeforeBuyingRefusesAnInvalidIdNumber() throws Exception {
		String custNo = Users.signUp(host, "13800000026", "abc123");
		host.tap("活期理财");
		host.pick("financ_search_list", 0);
		host.tap("btn_buy");
		assertTrue(host.describeTop(), host.top() instanceof IdCardComfired);
		host.type("et_name", "张三");
		host.type("et_idcardno", "110101199003070000");
		host.tap("btn_next");
		assertEquals("身份证无效，不是合法的身份证号码。", host.lastToast());
		// The refused number leaves caFlag empty on the gateway.
		assertEquals("", Servers.gateway.snapshot(custNo).getJSONObject("user").getString("caFlag"));
		host.type("et_idcardno", "110101199003070011");
		host.tap("btn_next");
		JSONObject user = Servers.gateway.snapshot(custNo).getJSONObject("user");
		assertEquals("Y", user.getString("caFlag"));
		assertEquals("110101199003070011", user.getString("certNo"));
		// A valid number sets caFlag Y and certNo on the gateway, and certifyState Y in the app's
		// Session.
		assertEquals("Y", Session.certifyState);
		// The flow must have moved off the real-name screen while a FundDetailActivity is still in
		// the stack.
		assertTrue(host.find(FundDetailActivity.class) != null && !(host.top() instanceof IdCardComfired));
	}
}
