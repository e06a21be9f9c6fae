/*
 * Constructing a loader sets up a memory cache, whose storage all instances share, and a file
 * cache.
 */
package net.norriria.download;

import android.content.Context;

/**
 * 图片加载器：持有界面共用的内存缓存与文件缓存。
 */
public class ImageLoader {
	private ImageMemoryCache memoryCache;
	private ImageFileCache fileCache;

	public ImageLoader(Context context) {
		memoryCache = new ImageMemoryCache(context);
		fileCache = new ImageFileCache();
	}
}
