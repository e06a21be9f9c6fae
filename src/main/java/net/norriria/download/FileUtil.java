/*
 * Writes a timestamped log line to Logcat and appends it to the log file under the app's files
 * directory. The method is synchronized so lines from different threads do not interleave in the
 * file.
 */
package net.norriria.download;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志文件：saveLog 把一行带时间的记录追加到应用文件目录下的 log/log.txt，并输出到 Logcat。
 */
public class FileUtil {
	private static final String TAG = "FileUtil";

	public static synchronized void saveLog(String msg) {
		Log.i(TAG, msg);
		ApplicationHelper app = ApplicationHelper.getInStance();
		// Before an application object exists, the message reaches Logcat only.
		if (app == null) {
			return;
		}
		File dir = new File(app.getFilesDir(), "log");
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		FileWriter writer = null;
		try {
			// The true argument opens the file in append mode, so earlier lines are kept.
			writer = new FileWriter(new File(dir, "log.txt"), true);
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
			writer.write(time + " " + msg + "\n");
		} catch (IOException e) {
			Log.w(TAG, "日志写入失败: " + e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
