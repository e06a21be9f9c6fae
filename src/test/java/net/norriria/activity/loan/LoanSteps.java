package net.norriria.activity.loan;

import android.os.Environment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ResourceBundle;
import java.util.Scanner;

import net.norriria.host.AppHost;
import net.norriria.host.Pictures;
import net.norriria.host.Servers;
import net.norriria.host.Users;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Steps the loan tests share: a phone with its storage mounted and a signed-up user, a pick on a
 * WheelView, the ID check with two photos (the phone's pictures in host.Pictures), and an application
 * the gateway holds.
 */
public class LoanSteps {
	public static final String PHONE = "13900000009";

	/** A phone with an SD card; a new user on the home tab. Returns the custNo. */
	public static String user(AppHost host) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return Users.signUp(host, PHONE, "abc123");
	}

	/** On the ID check: name and number, the front photo from the camera, the back from the album, 下一步. */
	public static void identity(AppHost host) throws Exception {
		Pictures.cameraRoll(2);
		host.type("et_name", "张三");
		host.type("et_idcard", "110101199001011234");
		host.tap("idcard_picture");
		host.tap("btn_take_photo");
		host.tap("idcard_picture2");
		album(host, 1);
		host.tap("btn_next");
	}

	/** From the photo dialog: picture N of the album's first folder, uploaded. */
	public static void album(AppHost host, int picture) {
		host.tap("btn_pick_photo");
		host.pick("album_list", 0);
		host.pick("album_gridview", picture);
		host.tap("btnFinish");
		host.waitMs(1000);
	}

	/** An application of the user that the gateway stores, as the app's saveLoanApply sends it. Returns its id. */
	public static String stored(String custNo, String productId) throws Exception {
		String json = new JSONObject().put("productId", productId).put("affiliateBank", "1116").put("loanAmount", "5")
				.put("loanTerm", "24").put("loanType", "1").put("custNo", custNo).put("mobile", PHONE)
				.put("applyDataType", "").put("productName", "").toString();
		URL url = new URL(ResourceBundle.getBundle("msg").getString("test_enterprise_url") + "entrance/saveLoanApply");
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("jsonStr=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
		Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
		return new JSONObject(in.next()).getString("applyId");
	}

	/** The user's applications as the gateway holds them, newest last. */
	public static JSONArray loans(String custNo) throws Exception {
		return Servers.gateway.snapshot(custNo).getJSONArray("loans");
	}
}
