/*
 * onCreate opens the camera or gallery once. onActivityResult decodes the picture with its longest
 * side at most 600 and crops a 200×200 centre square. Save writes that square to a file and
 * uploads it on a worker thread. upHandler, created with the activity on the main thread, gets the
 * reply there; on success it puts the avatar into the shared caches under the customer's image
 * URL. A non-OK result or a missing picture ends the screen.
 */
package net.norriria.activity.mine;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import global.RuntimeConfig;
import global.Session;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import net.norriria.activity.R;
import net.norriria.activity.loan.camera.PictureManageUtil;
import net.norriria.base.BaseActivity;
import net.norriria.view.MyDirectToast;

import org.json.JSONObject;

/**
 * 头像设置：croptype 为 1 时拍照，为 0 时从相册选图；取中间的正方形，缩成 200×200 预览，
 * 按“保存”后以 "<客户号>.jpg" 上传，服务端以客户号作为头像地址提供。取消或未取到图片时关闭。
 */
public class CropActivity extends BaseActivity {

	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;
	private static final int AVATAR_SIZE = 200;

	private final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/sdcard/temp_image");
	private File mPhotoFile;
	private ImageView ivCrop;
	private Button btnSave;
	private Bitmap avatar;
	private String avatarPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop);
		initTopView();
		tv_title.setText("头像设置");
		ivCrop = (ImageView) findViewById(R.id.iv_crop);
		btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(this);
		btnSave.setEnabled(false);
		findViewById(R.id.btn_cannel).setOnClickListener(this);
		// Named by customer number, so each new camera shot overwrites the previous one.
		mPhotoFile = new File(PHOTO_DIR, "avatar_" + Session.custNo + ".jpg");
		// Skipped on recreation, so a restored screen does not launch the picker a second time.
		if (savedInstanceState == null) {
			pickPicture(getIntent().getIntExtra("croptype", 0));
		}
	}

	private void pickPicture(int croptype) {
		try {
			if (croptype == 1) {
				if (!PHOTO_DIR.exists()) {
					PHOTO_DIR.mkdirs();
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
				// EXTRA_OUTPUT makes the camera write the full picture to mPhotoFile, which the
				// camera branch later reads instead of the result Intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
				startActivityForResult(intent, REQUEST_CAMERA);
			} else {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, REQUEST_ALBUM);
			}
		} catch (ActivityNotFoundException e) {
			MyDirectToast.show(this, MyDirectToast.waring,
					getResources().getString(croptype == 1 ? R.string.no_cameral : R.string.no_picture));
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Covers the user backing out of the camera or gallery.
		if (resultCode != RESULT_OK) {
			finish();
			return;
		}
		Bitmap picture = null;
		if (requestCode == REQUEST_CAMERA) {
			// AVATAR_SIZE * 3 = 600 limits the longest side before the square is cut and shrunk to
			// 200.
			picture = PictureManageUtil.getThumbUploadPath(mPhotoFile.getAbsolutePath(), AVATAR_SIZE * 3);
		} else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
			picture = loadPicture(data.getData());
		}
		if (picture == null) {
			MyDirectToast.show(this, MyDirectToast.fail, "图片读取失败");
			finish();
			return;
		}
		avatar = cropSquare(picture, AVATAR_SIZE);
		ivCrop.setImageBitmap(avatar);
		btnSave.setEnabled(true);
	}

	/**
	 * 读取相册返回的图片：能查到文件路径时按路径读（带方向校正），否则直接读内容。
	 */
	private Bitmap loadPicture(Uri uri) {
		String path = null;
		// file: URIs carry the path directly; other URIs are queried for the DATA column.
		if ("file".equals(uri.getScheme())) {
			path = uri.getPath();
		} else {
			Cursor cursor = null;
			try {
				cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		// A path is used only if the file exists, so EXIF rotation can be applied; otherwise the
		// stream is decoded at half size without rotation.
		if (path != null && new File(path).exists()) {
			return PictureManageUtil.getThumbUploadPath(path, AVATAR_SIZE * 3);
		}
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			return BitmapFactory.decodeStream(in, null, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 取图片正中最大的正方形并缩放为 size×size。
	 */
	private Bitmap cropSquare(Bitmap source, int size) {
		// Example: 600×450 gives side 450, x 75, y 0, then scales to 200×200.
		int side = Math.min(source.getWidth(), source.getHeight());
		int x = (source.getWidth() - side) / 2;
		int y = (source.getHeight() - side) / 2;
		Bitmap square = Bitmap.createBitmap(source, x, y, side, side);
		return Bitmap.createScaledBitmap(square, size, size, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			if (avatar != null) {
				// The file is written before the thread starts, so the worker reads a finished
				// file; disabling the button blocks a second upload until the reply.
				avatarPath = PictureManageUtil.saveImg(avatar, Session.custNo);
				btnSave.setEnabled(false);
				showLoadingDlg(getResources().getString(R.string.loading));
				new Thread() {
					@Override
					public void run() {
						// The reply string, "" on failure, reaches upHandler as msg.obj with what
						// = 1.
						upHandler.obtainMessage(1, uploadFile(avatarPath, Session.custNo + ".jpg")).sendToTarget();
					}
				}.start();
			}
			break;
		case R.id.btn_cannel:
			finish();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private Handler upHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dmissLoadingDlg();
			boolean ok = false;
			try {
				// Succeeds only when the reply parses as JSON with result_no equal to "1"; an
				// empty or malformed reply leaves ok false.
				ok = "1".equals(new JSONObject(String.valueOf(msg.obj)).getString("result_no"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (ok) {
				// 换掉缓存中的旧头像，返回后立即显示新头像
				String url = BaseActivity.getCustImgURL(Session.custNo);
				// Memory and file caches both get the 200×200 bitmap under the same URL key.
				memoryCache.addBitmapToCache(url, avatar);
				fileCache.saveBitmap(avatar, url);
				MyDirectToast.show(CropActivity.this, MyDirectToast.success, "头像上传成功");
				// Tells the caller the avatar changed.
				setResult(RESULT_OK);
				finish();
			} else {
				// Re-enabled so the user can retry with the same avatar.
				btnSave.setEnabled(true);
				MyDirectToast.show(CropActivity.this, MyDirectToast.fail, "头像上传失败，请稍后再试");
			}
		}
	};

	/**
	 * 以 multipart/form-data 把文件作为 "file" 字段上传，返回回复的第一行；失败时返回 ""。
	 */
	private String uploadFile(String path, String fileName) {
		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "******";
		HttpURLConnection conn = null;
		DataOutputStream dos = null;
		FileInputStream fis = null;
		BufferedReader br = null;
		try {
			conn = (HttpURLConnection) new URL(RuntimeConfig.getUploadPath()).openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			// The body must use this same boundary: --boundary, the part headers, a blank line,
			// the file bytes, CRLF, then --boundary-- as the closing line.
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			dos = new DataOutputStream(conn.getOutputStream());
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"" + end);
			dos.writeBytes(end);
			fis = new FileInputStream(path);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = fis.read(buffer)) != -1) {
				dos.write(buffer, 0, count);
			}
			// Closed once copying ends; the finally block closes it again.
			fis.close();
			dos.writeBytes(end);
			dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
			dos.flush();
			// getInputStream sends the request and waits for the reply; only its first line is
			// kept.
			br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
			String result = br.readLine();
			dos.close();
			br.close();
			return result == null ? "" : result;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			// Runs on both paths; failures while closing are swallowed, so they cannot replace the
			// returned value.
			closeQuietly(fis);
			closeQuietly(dos);
			closeQuietly(br);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}
}
