/*
 * Downloads an image with WebUtils.doGet and decodes it at full size, returning null for empty
 * data or data that cannot be decoded.
 */
package net.norriria.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 从网络下载图片（HTTP GET）。
 */
public class ImageGetFromHttp {

	/** 下载并解码图片，失败或不是图片时返回 null */
	public static Bitmap downloadBitmap(String url) {
		byte[] data = WebUtils.doGet(url);
		if (data == null || data.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
