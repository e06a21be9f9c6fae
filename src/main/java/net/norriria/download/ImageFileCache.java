/*
 * Disk cache for bitmaps keyed by URL. A read deletes expired or undecodable files, and a
 * successful read refreshes the file's timestamp. Without Session.sysFileDir, getFile returns
 * null, so reads return null and saves do nothing.
 */
package net.norriria.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import global.RuntimeConfig;
import global.Session;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件缓存：以图片地址的散列为文件名保存在 Session.sysFileDir/mgmall/imgCach 下，
 * 超过 deletedays 设置天数未用的文件读取时删除。Session.sysFileDir 未设置时不缓存。
 */
public class ImageFileCache {
	private static final String CACHDIR = "imgCach";
	private static final String WHOLESALE_CONV = ".cach";
	private static final long DAY = 24L * 60 * 60 * 1000;

	/** 缓存的图片，没有、过期或无法解码时返回 null */
	public Bitmap getImage(String url) {
		File file = getFile(url);
		if (file == null || !file.exists()) {
			return null;
		}
		// Age is measured from the last successful read or write. With DeleteDays "7", a file
		// unused for more than 604,800,000 ms is removed.
		if (System.currentTimeMillis() - file.lastModified() > deleteDays() * DAY) {
			file.delete();
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap == null) {
			// An unreadable file is deleted, so it does not fail again on every later read.
			file.delete();
		} else {
			// Touching the file on each hit keeps images in active use from expiring.
			file.setLastModified(System.currentTimeMillis());
		}
		return bitmap;
	}

	/** 以 PNG 保存图片 */
	public void saveBitmap(Bitmap bitmap, String url) {
		File file = getFile(url);
		if (bitmap == null || file == null) {
			return;
		}
		File dir = file.getParentFile();
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private File getFile(String url) {
		if (url == null || Session.sysFileDir == null) {
			return null;
		}
		File dir = new File(new File(Session.sysFileDir, RuntimeConfig.CACHDIR), CACHDIR);
		// Appending the URL length means two addresses share a file only if both their hash and
		// their length match.
		return new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length() + WHOLESALE_CONV);
	}

	private static long deleteDays() {
		// The setting is parsed on every check. A value that is not a whole number makes
		// Long.parseLong throw NumberFormatException.
		return Long.parseLong(RuntimeConfig.DeleteDays.trim());
	}
}
