/*
 * Loads images one at a time on a single background thread. Requests queue up until start() is
 * called. Each request is served from a cache file named after its URL and cache key when that
 * file decodes, otherwise over HTTP; successful downloads are written to the cache when the
 * request allows it. Results are posted to the main thread's listener. quit() drops pending work
 * and suppresses callbacks that have not yet run.
 */
package com.zenbevio.secure.customize.tc58.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

/**
 * 在后台线程依次下载图片：先找缓存目录中的文件，没有再按地址下载并（按请求要求）存入缓存；结果在主线程回调。
 * 队列空了后台线程就结束，有新请求时再启动。
 */
public class ImageLoader2 {
	/**
	 * Guarded by this object's lock, which is shared by the worker thread and the public methods.
	 */
	private final LinkedList<ImageRequest> queue = new LinkedList<ImageRequest>();
	private final Handler mainHandler;
	private ImageLoadListener listener;
	private String cacheDir;
	/**
	 * Until start() is called, requests are queued but no thread runs.
	 */
	private boolean started = false;
	/**
	 * True while a worker thread exists, which keeps the number of workers at one.
	 */
	private boolean working = false;
	/**
	 * Volatile because the main-thread callback reads it without taking the lock.
	 */
	private volatile boolean quit = false;

	public ImageLoader2(Context context) {
		// Results are always delivered on the main looper, whatever thread created the loader.
		mainHandler = new Handler(Looper.getMainLooper());
	}

	public void setListener(ImageLoadListener listener) {
		this.listener = listener;
	}

	public void setCacheDir(String cacheDir) {
		this.cacheDir = cacheDir;
	}

	public synchronized void start() {
		started = true;
		startWorker();
	}

	public synchronized void addRequest(ImageRequest request) {
		// Requests added after quit are discarded.
		if (!quit) {
			queue.add(request);
			startWorker();
		}
	}

	public synchronized void quit() {
		quit = true;
		// An image already being loaded still finishes, but its callback is skipped because of the
		// quit check.
		queue.clear();
	}

	private void startWorker() {
		// Called with the lock held; returns without a new thread when one is already draining the
		// queue.
		if (!started || working || queue.isEmpty()) {
			return;
		}
		working = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					final ImageRequest request;
					synchronized (ImageLoader2.this) {
						// working is reset inside the same lock that addRequest holds, so a
						// request added right before the thread exits still starts a new worker.
						if (quit || queue.isEmpty()) {
							working = false;
							return;
						}
						request = queue.removeFirst();
					}
					// Loading runs outside the lock, so addRequest does not block during network
					// or disk access.
					request.bitmap = load(request);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							// Checked again on the main thread, because quit or the listener may
							// have changed since the post.
							if (listener == null || quit) {
								return;
							}
							if (request.bitmap != null) {
								listener.onLoadFinished(request);
							} else {
								listener.onLoadFailed(request);
							}
						}
					});
				}
			}
		}, "ImageLoader2").start();
	}

	private Bitmap load(ImageRequest request) {
		String url = request.getLogoUrl();
		if (StringUtils2.isEmpty(url)) {
			return null;
		}
		// The file name combines the URL's MD5 with the request's cache key, so one URL can have
		// several cached variants. With no cache directory, both the read and the write are
		// skipped.
		File cacheFile = cacheDir == null ? null : new File(cacheDir,
				new Md5Util().digest(url) + "_" + request.getCacheKey());
		if (cacheFile != null && cacheFile.isFile()) {
			Bitmap cached = BitmapFactory.decodeFile(cacheFile.getPath());
			// A cache file that does not decode falls through to a fresh download.
			if (cached != null) {
				return cached;
			}
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200 counts as a failure and yields null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			byte[] data = out.toByteArray();
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// Only bytes that decoded to a bitmap are cached, and only when the request asks for
			// it; the original downloaded bytes are written, not a re-encoded bitmap.
			if (bitmap != null && cacheFile != null && request.shouldCache()) {
				cacheFile.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(cacheFile);
				try {
					fos.write(data);
				} finally {
					fos.close();
				}
			}
			return bitmap;
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
