/*
 * Fetches an image address with HTTP GET and returns the whole body, already read into memory, as
 * a stream. Every failure is logged as a warning and becomes null.
 */
package net.norriria.download;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片请求（HTTP GET）。
 */
public class WebUtils {
	private static final String TAG = "WebUtils";
	private static final int TIMEOUT = 15000;

	/**
	 * GET 图片地址，HTTP 200 时返回读完的响应内容，其他结果返回 null。
	 */
	public static InputStream doGetByImage(String url) {
		// The body is read completely before the connection closes, so the returned stream stays
		// readable after the disconnect.
		byte[] body = doGet(url);
		return body == null ? null : new ByteArrayInputStream(body);
	}

	/** GET url，HTTP 200 时返回响应内容，否则返回 null */
	static byte[] doGet(String url) {
		// A null or empty address returns null without opening a connection.
		if (url == null || url.length() == 0) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "GET " + url + " 返回 " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapUtils.readStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "GET " + url + " 失败: " + e);
			return null;
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "地址无效: " + url);
			return null;
		} finally {
			// conn stays null when openConnection itself failed, hence the check.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
