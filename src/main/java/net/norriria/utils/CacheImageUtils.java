/*
 * Loads an image from a URL into an ImageView, scaling it to a share of the screen width.
 * setImageDownloadable resolves a local file name through the static filemap cache or Downloader,
 * then starts a download thread. On success that thread records the file in filemap and posts its
 * path to a Handler, which decodes and scales the bitmap on the thread that created the Handler.
 * On IOException the partial file and the map entry are removed and nothing is posted.
 */
package net.norriria.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class CacheImageUtils extends Activity {

	/**
	 * Maps download URL to local file path; it is shared by all calls and threads, so every access
	 * is inside synchronized (filemap).
	 */
	private static HashMap<String, String> filemap = new HashMap<String, String>();

	private static boolean isFileNameValid(String fullFileName) {
		return (fullFileName != null && !"".equals(fullFileName));
	}

	public static void setImageDownloadable(final DisplayMetrics dm, final String downloadUrl, final ImageView imageView, final int type) {
		String fullFileName = null;
		synchronized (filemap) {
			if (filemap.containsKey(downloadUrl)) {
				fullFileName = filemap.get(downloadUrl);
			}
		}
		if (fullFileName == null) {
			fullFileName = Downloader.getFullFileName(downloadUrl);
		}
		// Returns without downloading when neither the cache nor Downloader gives a non-empty
		// name.
		if (!isFileNameValid(fullFileName)) {
			return;
		}

		final Handler handler = new Handler() {
			public void handleMessage(Message m) {
				if (m.obj != null && !"".equals((String) m.obj)) {
					String fullFileName = (String) m.obj;
					Drawable drawable = Drawable.createFromPath(fullFileName);
					double mScreenWidth = 0;
					// Type 3 shows the bitmap at its own size. Types 0, 1 and 2 scale it to the
					// full screen width, half the width minus 8, and a third minus 4 pixels; any
					// other type leaves the width 0.
					if (3 == type && null != drawable) {
						Bitmap bmp;
						bmp = ((BitmapDrawable) drawable).getBitmap();
						imageView.setImageBitmap(bmp);
					} else {
						if (0 == type) {
							mScreenWidth = dm.widthPixels;
						} else if (1 == type) {
							mScreenWidth = (dm.widthPixels/2) - 8;
						} else if (2 == type) {
							mScreenWidth = (dm.widthPixels/3) - 4 ;
						}
						Bitmap mBitmap = null;
						if (null != drawable) {
							// Height keeps the aspect ratio and is truncated by cutting the
							// decimal text. For example, target width 540 and a 1080x600 image
							// give ratio 0.5 and "300.0", so the height is 300.
							double ratio = mScreenWidth / drawable.getIntrinsicWidth();
							String heightStr = String.valueOf(drawable.getIntrinsicHeight() * ratio);
							int index = heightStr.lastIndexOf(".");
							heightStr = heightStr.substring(0, index);
							double mScreenHeight = Integer.valueOf(heightStr);
							Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
							mBitmap = Bitmap
									.createScaledBitmap(bmp, (int) Math.floor(mScreenWidth), (int) Math.floor(mScreenHeight), true);
						}
						imageView.setImageBitmap(mBitmap);
					}
				}
			};
		};

		Thread downloadThread = new Thread() {
			public void run() {
				// The name is computed up front so the catch block can still delete a partial file
				// when downloadFile throws.
				String fullFileName = Downloader.getFullFileName(downloadUrl);
				try {
					fullFileName = Downloader.downloadFile(downloadUrl);
					if (isFileNameValid(fullFileName)) {
						synchronized (filemap) {
							filemap.put(downloadUrl, fullFileName);
						}
					}
					Message m = handler.obtainMessage(0, fullFileName);
					handler.sendMessage(m);
				} catch (IOException e) {
					e.printStackTrace();
					if ((isFileNameValid(fullFileName))) {
						File file = new File(fullFileName);
						if (file.exists()) {
							file.delete();
						}
					}
					synchronized (filemap) {
						if ((filemap.containsKey(downloadUrl))) {
							filemap.remove(downloadUrl);
						}
					}
				}
			};
		};
		downloadThread.start();
	}
}
