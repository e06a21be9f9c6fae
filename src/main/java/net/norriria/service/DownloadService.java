/*
 * Downloads a file with HTTP GET on a new thread and writes it under the app's downloads
 * directory. Progress and the result appear in one notification whose id the caller chooses. The
 * running service is kept in a static field that onCreate sets and onDestroy clears. downNewFile
 * uses that service as its Context when present, otherwise the application helper, and stops the
 * service when the thread ends. Starting or binding the service does no work of its own.
 */
package net.norriria.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.norriria.download.ApplicationHelper;

/**
 * 新版本下载服务。CheckUpdate 发现新版本时启动本服务，用户确认后调用 downNewFile：
 * 在后台用 GET 下载安装包到应用的下载目录，通知栏显示进度与结果，完成后结束服务。
 */
public class DownloadService extends Service {
	private static final String TAG = "DownloadService";
	private static final String CHANNEL_ID = "download";
	/**
	 * Set only while the service is alive. The download thread reads it, so it may already be null
	 * when that thread finishes.
	 */
	private static DownloadService instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_NOT_STICKY means the system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// The field is cleared only if it still points to this object, so a newer instance is not
		// wiped out.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * 下载 url 指向的文件。
	 * @param url 安装包地址
	 * @param notifyId 通知编号
	 * @param title 通知标题（应用名）
	 */
	public static void downNewFile(final String url, final int notifyId, final String title) {
		// Prefers the live service as the context, otherwise the application helper's object,
		// which may be null and then stops the call.
		final Context context = instance != null ? instance : ApplicationHelper.getInStance();
		if (context == null || url == null || url.length() == 0) {
			Log.w(TAG, "无法下载: " + url);
			return;
		}
		// Network and file work run off the calling thread. The call returns at once, and the
		// outcome shows only in the notification and the log.
		new Thread() {
			public void run() {
				File file = getTargetFile(context, url);
				boolean ok = download(context, url, file, notifyId, title);
				// The final notice passes progress 100, so showNotification adds no progress bar
				// and does not make it ongoing; a failure also switches to the error icon.
				showNotification(context, notifyId, title, ok ? "下载完成：" + file.getName() : "下载失败", 100, !ok);
				Log.i(TAG, (ok ? "下载完成 " : "下载失败 ") + url + " -> " + file);
				// The field is read once into a local so it cannot turn null between the check and
				// stopSelf.
				DownloadService service = instance;
				if (service != null) {
					service.stopSelf();
				}
			}
		}.start();
	}

	/** 保存位置：应用外部下载目录（没有时为内部文件目录）下，取地址最后一段为文件名 */
	static File getTargetFile(Context context, String url) {
		// getExternalFilesDir returns null when external storage is unavailable, hence the
		// fallback to internal storage.
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = new File(context.getFilesDir(), "download");
		}
		String name = url;
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		name = name.substring(name.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
		if (name.length() == 0) {
			// An address ending in '/' leaves an empty name, so a fixed name is used instead.
			name = "update.apk";
		}
		return new File(dir, name);
	}

	private static boolean download(Context context, String url, File file, int notifyId, String title) {
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			File dir = file.getParentFile();
			// A missing directory is created. If creation fails, the method reports failure
			// without any network use.
			if (!dir.exists() && !dir.mkdirs()) {
				return false;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "HTTP " + conn.getResponseCode() + " " + url);
				return false;
			}
			// getContentLength gives -1 when the server sends no length. The percent then stays 0,
			// and only one 0% notice is posted.
			long length = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			long count = 0;
			int lastPercent = -1;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				count += len;
				// Example: with length 1000, a count of 250 gives 25 and is skipped, while a count
				// of 300 gives 30 and posts an update.
				int percent = length > 0 ? (int) (count * 100 / length) : 0;
				// Only multiples of ten are posted, each once, so the notification does not change
				// on every 4 KB buffer.
				if (percent != lastPercent && percent % 10 == 0) {
					lastPercent = percent;
					showNotification(context, notifyId, title, "正在下载 " + percent + "%", percent, false);
				}
			}
			out.flush();
			return true;
		} catch (IOException e) {
			Log.w(TAG, "下载出错: " + e);
			// Read or write errors remove the partial file so a truncated package is not left
			// behind.
			file.delete();
			return false;
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "地址无效: " + url);
			return false;
		} finally {
			// Close errors are ignored because the result is already decided.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void showNotification(Context context, int notifyId, String title, String text, int progress, boolean failed) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null) {
			return;
		}
		Notification.Builder builder;
		// API 26 and later need a channel. Creating it again with the same id and values on every
		// call leaves the existing channel in place.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(failed ? android.R.drawable.stat_notify_error : android.R.drawable.stat_sys_download)
				.setContentTitle(title).setContentText(text);
		// The progress bar and the ongoing flag apply only while a download is below 100%, so the
		// final or failed notice can be dismissed.
		if (!failed && progress < 100) {
			builder.setProgress(100, progress, false).setOngoing(true);
		}
		// Reusing notifyId replaces the earlier notification instead of adding another one.
		manager.notify(notifyId, builder.build());
	}
}
