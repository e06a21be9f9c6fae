package net.norriria.activity.loan;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ResourceBundle;
import java.util.Scanner;

import net.norriria.host.AppHost;
import net.norriria.host.Servers;
import net.norriria.host.Users;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Steps the loan tests share: a phone with its storage mounted and a signed-up user, a pick on a
 * WheelView, camera-roll pictures in the phone's media store, the ID check with two photos, and an
 * application the gateway holds.
 */
public class LoanSteps {
	public static final String PHONE = "13900000009";

	/** A phone with an SD card; a new user on the home tab. Returns the custNo. */
	public static String user(AppHost host) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return Users.signUp(host, PHONE, "abc123");
	}

	/** Pictures the phone's camera took earlier: JPEG files in DCIM/Camera, listed by the media store. */
	public static void cameraRoll(int count) throws Exception {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		MatrixCursor rows = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME });
		for (int i = 1; i <= count; i++) {
			File f = new File(dir, "IMG_" + i + ".jpg");
			Bitmap b = Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888);
			b.eraseColor(0xFF30A060 + i * 0x200000);
			OutputStream os = new FileOutputStream(f);
			b.compress(Bitmap.CompressFormat.JPEG, 90, os);
			os.close();
			rows.addRow(new Object[] { i, f.getPath(), "1", "Camera" });
		}
		MediaStoreProvider.rows = rows;
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	/** The phone's media store: answers image queries with the camera roll. */
	public static class MediaStoreProvider extends ContentProvider {
		static MatrixCursor rows;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			rows.moveToPosition(-1);
			return rows;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** On the ID check: name and number, the front photo from the camera, the back from the album, 下一步. */
	public static void identity(AppHost host) throws Exception {
		cameraRoll(2);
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
