/*
 * Removes cached HTML pages left by the WebView, picking the method by API level. From API 11 on,
 * both public methods empty the webviewCacheChromium folder in the app cache directory. Below
 * that, they open webviewCache.db through WebviewCacheHelper, delete each matching file under
 * webviewCache, remove the matching rows, and close the cursor and database in finally.
 */
package net.norriria.utils.browser;

import android.app.Activity;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;

import java.io.File;

/**
 * 此类用于清理webView Html形式缓存
 * 
 */
public class WebviewCacheUtil {

	private Activity context;
	WebviewCacheHelper db = null;

	public WebviewCacheUtil(Activity context) {
		this.context = context;
		db = new WebviewCacheHelper(context);
	}

	/**
	 * 清除所有Html页面文件
	 */
	public void clearAllHtmlCache() {
		// Build.VERSION.SDK is the API level as a string, so it is parsed before the comparison
		// with 11.
		if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
			// API 11及以后处理方式
			try {
				File webViewCache = new File(context.getCacheDir() + "/webviewCacheChromium");
				File[] files = webViewCache.listFiles();
				// Every file in the folder is deleted, not only HTML ones; if the folder does not
				// exist, listFiles returns null and the exception from reading its length is
				// caught and printed.
				for (int i = 0; i < files.length; i++) {
					files[i].delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Cursor cur = null;
			try {
				// 打开webviewCache.db
				db.openDB();
				cur = db.getCursor("mimetype", "text/html");
				// Each row's file is removed from disk first, then its row is deleted by url while
				// the cursor is still being read.
				while (cur.moveToNext()) {
					String filepath = cur.getString(cur.getColumnIndex("filepath"));
					String url = cur.getString(cur.getColumnIndex("url"));
					// 删除已缓存的Html网页文件
					File f = new File(context.getCacheDir() + "/webviewCache/" + filepath);
					if (f != null && f.exists()) {
						f.delete();
					}
					// 删除数据中数据
					db.deleteData(url);
				}
			} catch (Exception e) {
				Log.e("clearAllCache", e.toString());
				e.printStackTrace();
			} finally {
				if (cur != null) {
					cur.close();
				}
				db.closeDB();
			}
		}
	}

	/**
	 * 清除单个网页文件
	 */
	public void clearHtmlCache(String url) {

		if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
			// API 11及以后处理方式
			try {
				File webViewCache = new File(context.getCacheDir() + "/webviewCacheChromium");
				File[] files = webViewCache.listFiles();
				// The url argument is not used on this path, so the whole Chromium cache folder is
				// emptied, the same as in clearAllHtmlCache.
				for (int i = 0; i < files.length; i++) {
					files[i].delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Cursor cur = null;
			try {
				// 打开webviewCache.db
				db.openDB();
				// 查询网址的缓存文件信息
				cur = db.getCursor("url", url);
				while (cur.moveToNext()) {
					// 删除已缓存的Html网页文件
					String filepath = cur.getString(cur.getColumnIndex("filepath"));
					// 删除磁盘中网页缓存文件
					File f = new File(context.getCacheDir() + "/webviewCache/" + filepath);
					if (f != null && f.exists()) {
						f.delete();
					}
				}
				// 删除缓存数据库数据
				db.deleteData(url);
			} catch (Exception e) {
				// Errors are only logged; the finally block still closes the cursor and the
				// database.
				Log.v("clear webview Cache", "error info:" + e);
			} finally {
				if (cur != null) {
					cur.close();
				}
				db.closeDB();
			}
		}
	}

}
