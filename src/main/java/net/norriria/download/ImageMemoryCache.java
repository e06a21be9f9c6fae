/*
 * Keeps decoded bitmaps keyed by image address in one static LRU cache. The first constructor call
 * sizes that cache from the device memory class, and later instances reuse it. Lookups drop
 * entries whose bitmap was recycled elsewhere, so callers get null instead of an unusable bitmap.
 */
package net.norriria.download;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存：按图片地址缓存，所有实例共用，占用不超过应用可用内存的1/8，超出时移除最久未用的图片。
 */
public class ImageMemoryCache {
	private static LruCache<String, Bitmap> cache;

	public ImageMemoryCache(Context context) {
		// The class lock ensures that only one of several concurrent first constructor calls
		// creates the cache.
		synchronized (ImageMemoryCache.class) {
			if (cache == null) {
				int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
				// The budget is in bytes: the memory class in megabytes, at least 16, divided by
				// 8. For example, a class of 64 gives 64*1048576/8 = 8388608 bytes.
				int maxSize = 1024 * 1024 * Math.max(memClass, 16) / 8;
				cache = new LruCache<String, Bitmap>(maxSize) {
					@Override
					protected int sizeOf(String key, Bitmap value) {
						// Entries are weighed in bytes (row bytes times height), so the weights
						// match the byte budget above.
						return value.getRowBytes() * value.getHeight();
					}
				};
			}
		}
	}

	/** 缓存中的图片，没有或已回收时返回 null */
	public Bitmap getBitmapFromCache(String url) {
		if (url == null) {
			return null;
		}
		Bitmap bitmap = cache.get(url);
		if (bitmap != null && bitmap.isRecycled()) {
			cache.remove(url);
			return null;
		}
		return bitmap;
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			cache.put(url, bitmap);
		}
	}
}
