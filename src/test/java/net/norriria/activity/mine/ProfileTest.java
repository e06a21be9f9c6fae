/*
 * Drives the profile screens as a signed-up user. It sets a nickname, tries a malformed e-mail and
 * then a valid one, and checks each value on screen and in the gateway's stored user. It then
 * takes a photo for the avatar and fetches it back over HTTP.
 */
package net.norriria.activity.mine;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.URL;

import net.norriria.host.AppTest;
import net.norriria.host.Servers;
import net.norriria.host.Users;

import org.json.JSONObject;
import org.junit.Test;

/** A8 profile: nickname and e-mail (updateCustomer op 2), avatar through the camera and CropActivity. */
public class ProfileTest extends AppTest {

	@Test
	public void editNicknameEmailAndAvatar() throws Exception {
		String custNo = Users.signUp(host, "13800000051", "abc123");
		host.tap("rb_product");
		host.tap("mybank_personal");
		host.tap("llt_info");
		host.tap("llt_name");
		host.type("et_mvalue", "小明");
		host.tap("btn_right");
		assertEquals("小明", host.text("tv_nickname"));
		host.tap("llt_email");
		host.type("et_mvalue", "xm@mail");
		host.tap("btn_right");
		// The edit screen stays open after the refusal, so the next type goes into the same
		// et_mvalue field.
		assertEquals("请输入正确的邮箱", host.lastToast());
		host.type("et_mvalue", "xm@mail.example");
		host.tap("btn_right");
		assertEquals("xm@mail.example", host.text("tv_email"));
		JSONObject user = Servers.gateway.snapshot(custNo).getJSONObject("user");
		assertEquals("小明", user.getString("nickName"));
		assertEquals("xm@mail.example", user.getString("emailAddr"));

		host.tap("llt_tx");
		host.tap("tv_pz");
		host.tap("btn_save");
		assertEquals("头像上传成功", host.lastToast());
		try (InputStream in = new URL("http://127.0.0.1:" + Servers.gateway.getPort() + "/custimg/" + custNo).openStream()) {
			// The first read is shifted into the high byte and ORed with the second, so the stored
			// avatar must begin with bytes FF then D8.
			assertEquals(0xFFD8, in.read() << 8 | in.read());
		}
	}
}
