package net.norriria.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * The phone's media store of pictures: JPEG files the camera took, each in its folder (bucket), as
 * the app's album and a gallery's ACTION_PICK read them; one row a picture, oldest first.
 */
public class Pictures extends ContentProvider {
	static final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

	/** A phone whose camera took count pictures earlier (JPEG files in DCIM/Camera); the store lists them. */
	public static void cameraRoll(int count) throws IOException {
		rows.clear();
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		for (int i = 1; i <= count; i++) {
			Bitmap b = Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888);
			b.eraseColor(0xFF30A060 + i * 0x200000);
			add(write(new File(dir, "IMG_" + i + ".jpg"), b));
		}
	}

	/** Saves a picture as a JPEG file. */
	static File write(File f, Bitmap b) throws IOException {
		f.getParentFile().mkdirs();
		try (OutputStream os = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, os);
		}
		return f;
	}

	/** A picture file joins the store, in its folder's bucket. */
	static void add(File f) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put(MediaStore.Images.Media._ID, rows.size() + 1);
		row.put(MediaStore.Images.Media.DATA, f.getPath());
		row.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(f.getParent().hashCode()));
		row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, f.getParentFile().getName());
		rows.add(row);
	}

	/** The newest picture's address, as a gallery answers ACTION_PICK; null with no pictures. */
	static Uri newest() {
		return rows.isEmpty() ? null : ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.size());
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/** The pictures (or the one the address names, or those of the bucket_id=? asked) with the columns asked for. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		MatrixCursor c = new MatrixCursor(projection != null ? projection : rows.isEmpty() ? new String[0] : rows.get(0).keySet().toArray(new String[0]));
		String one = uri.getLastPathSegment();
		for (Map<String, Object> row : rows) {
			boolean inBucket = selection == null || args[0].equals(row.get(MediaStore.Images.Media.BUCKET_ID));
			if (inBucket && (!one.matches("\\d+") || one.equals(String.valueOf(row.get(MediaStore.Images.Media._ID))))) {
				MatrixCursor.RowBuilder b = c.newRow();
				for (String col : c.getColumnNames()) {
					b.add(row.get(col));
				}
			}
		}
		return c;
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
