/*
 * A single load job for ImageLoader2, which reads its URL and caching choices from the subclass.
 */
package com.zenbevio.secure.customize.tc58.util;

import android.graphics.Bitmap;

/**
 * ImageLoader2的一个下载请求；下载成功后bitmap有值
 */
public abstract class ImageRequest {
	/**
	 * Written on the loader thread before the result is posted; stays null when the load fails.
	 */
	public Bitmap bitmap;

	public abstract boolean shouldCache();

	public abstract String getLogoUrl();

	/**
	 * Added to the URL hash to form the cache file name.
	 */
	public abstract String getCacheKey();
}
