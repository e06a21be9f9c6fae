/*
 * Loads images for views from three tiers in order: the memory cache, a file under the app cache
 * directory, then HTTP. Only one background thread runs per URL. Later requests for the same URL
 * wait in a list and are answered with the same bitmap. Callbacks always run on the UI thread of
 * the given activity.
 */
package net.norriria.download;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 异步下载图片：内存缓存中有的直接显示在控件上；否则查 dirPath 目录（在应用缓存目录下）中的文件，都没有时用 GET 下载并保存。
 * 图片缩小到不小于 width x height 的尺寸，下载或读出后在主线程回调 OnImageDownload。
 */
public class ImageDownloader {
	/**
	 * URLs currently being loaded by a background thread. This set and waiting are only touched
	 * while holding the lock on loading.
	 */
	private final Set<String> loading = new HashSet<String>();
	private ImageMemoryCache memoryCache;
	/** 同一地址下载中时后来的请求：{控件, 回调} */
	private final Map<String, List<Object[]>> waiting = new HashMap<String, List<Object[]>>();

	/**
	 * @param width  需要的宽度（像素，0 为不限）
	 * @param height 需要的高度（像素，0 为不限）
	 * @param url 图片地址
	 * @param imageView 显示图片的控件，回调时传回
	 * @param dirPath 本地保存目录（相对于应用缓存目录），如 "/mybank"
	 * @param activity 当前界面
	 * @param download 下载完成的回调
	 * @param key 缓存文件名所用的键
	 */
	public void imageDownloader(final int width, final int height, final String url,
			final ImageView imageView, String dirPath, final Activity activity,
			final OnImageDownload download, String key) {
		if (url == null || url.length() == 0) {
			return;
		}
		if (memoryCache == null) {
			// Created lazily from the first activity passed in and then reused for all later
			// calls.
			memoryCache = new ImageMemoryCache(activity);
		}
		// The memory cache is keyed by url, while the file name may come from key, so the two can
		// use different identifiers.
		Bitmap cached = memoryCache.getBitmapFromCache(url);
		if (cached != null) {
			// 不回调：回调会清掉控件的 tag，而广告栏翻页后靠 tag 认出点中的广告
			imageView.setImageBitmap(cached);
			return;
		}
		synchronized (loading) {
			// add returns false when a thread is already loading this URL. The request is then
			// queued rather than starting a second download.
			if (!loading.add(url)) {
				List<Object[]> list = waiting.get(url);
				if (list == null) {
					list = new ArrayList<Object[]>();
					waiting.put(url, list);
				}
				list.add(new Object[] { imageView, download });
				return;
			}
		}
		final File file = new File(new File(activity.getCacheDir(), dirPath == null ? "" : dirPath),
				Integer.toHexString((key == null ? url : key).hashCode()) + ".jpg");
		new Thread() {
			public void run() {
				Bitmap bitmap = null;
				List<Object[]> waiters = null;
				try {
					if (file.exists()) {
						FileInputStream in = new FileInputStream(file);
						try {
							// A file that cannot be decoded leaves bitmap null, so the code falls
							// through to a fresh download.
							bitmap = decode(BitmapUtils.readStream(in), width, height);
						} finally {
							in.close();
						}
					}
					if (bitmap == null) {
						byte[] data = WebUtils.doGet(url);
						bitmap = decode(data, width, height);
						if (bitmap != null) {
							// The already-downscaled bitmap is saved as JPEG at quality 90, so
							// later file loads skip the network and the resize.
							BitmapUtils.saveJpg2Card(bitmap, file.getPath(), 90);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Removing the URL and taking its waiters inside one lock means a request
					// arriving afterwards starts a new load. It is never added to a list that
					// nobody will read.
					synchronized (loading) {
						loading.remove(url);
						waiters = waiting.remove(url);
					}
				}
				// On failure, neither the first caller nor the waiters are called back.
				if (bitmap == null) {
					return;
				}
				memoryCache.addBitmapToCache(url, bitmap);
				final Bitmap result = bitmap;
				final List<Object[]> others = waiters;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (download != null) {
							// The first requester is called back first, then the waiters in the
							// order they arrived.
							download.onDownloadSucc(result, url, imageView);
						}
						if (others != null) {
							for (Object[] w : others) {
								if (w[1] != null) {
									((OnImageDownload) w[1]).onDownloadSucc(result, url, (ImageView) w[0]);
								}
							}
						}
					}
				});
			}
		}.start();
	}

	/** 按 2 的幂缩小，使图片仍不小于需要的尺寸 */
	private static Bitmap decode(byte[] data, int width, int height) {
		if (data == null || data.length == 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sample = 1;
		if (width > 0 && height > 0) {
			// Halves while both sides still stay at or above the target. Example: 1600x1200 for
			// 400x300 gives sample 2, then 4 (400x300), and stops before 8, so the result is
			// 400x300. With a width or height of 0, the full size is decoded.
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
