/*
 * Maps an address to a fixed file under the session's file directory and downloads it there once
 * with HTTP GET. Later calls with the same address return the saved path without any network use.
 * Data goes to a ".tmp" sibling that is renamed into place only after a complete read, so any
 * existing non-empty target is taken as a finished download.
 */
package net.norriria.utils;

import global.RuntimeConfig;
import global.Session;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载：地址对应的本地文件保存在 Session.sysFileDir/mgmall/download 下。
 */
public class Downloader {
	private static final String DOWNLOAD_DIR = "download";

	/**
	 * 地址对应的本地文件全路径（地址最后一段，去掉参数；非字母数字的字符换成 "_"）。
	 * 地址为空或 Session.sysFileDir 未设置时返回 ""。
	 */
	public static String getFullFileName(String url) {
		// A null Session.sysFileDir also gives "", and downloadFile then returns "" without making
		// a request.
		if (url == null || url.length() == 0 || Session.sysFileDir == null) {
			return "";
		}
		String name = url;
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		name = name.substring(name.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
		// The hex hash of the full address, query included, is prefixed so addresses that share a
		// last segment get separate files. For example, a hash of 255 gives "ff_name.jpg".
		name = Integer.toHexString(url.hashCode()) + "_" + name;
		// The path is sysFileDir, then RuntimeConfig.CACHDIR, then the download folder.
		File dir = new File(new File(Session.sysFileDir, RuntimeConfig.CACHDIR), DOWNLOAD_DIR);
		return new File(dir, name).getPath();
	}

	/**
	 * GET 下载地址到 getFullFileName 给出的文件，返回文件全路径；已下载过时直接返回。
	 * 下载失败（含非 HTTP 200）抛出 IOException；无法确定本地文件时返回 ""。
	 */
	public static String downloadFile(String url) throws IOException {
		String fullFileName = getFullFileName(url);
		if (fullFileName.length() == 0) {
			return "";
		}
		File file = new File(fullFileName);
		// An empty file counts as not downloaded and is fetched again.
		if (file.exists() && file.length() > 0) {
			return fullFileName;
		}
		File tmp = new File(fullFileName + ".tmp");
		File dir = file.getParentFile();
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("无法创建目录 " + dir);
		}
		// A malformed address throws here, before the try, while nothing has been opened yet.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		InputStream in = null;
		FileOutputStream out = null;
		try {
			// A non-200 status throws, and finally still disconnects and removes tmp.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The stream is closed and nulled before the rename so the file is complete and
			// finally does not close it a second time.
			out.close();
			out = null;
			if (!tmp.renameTo(file)) {
				throw new IOException("无法保存文件 " + file);
			}
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			conn.disconnect();
			// After a successful rename this delete finds nothing to remove. After any failure it
			// removes the partial download.
			tmp.delete();
		}
		return fullFileName;
	}
}
