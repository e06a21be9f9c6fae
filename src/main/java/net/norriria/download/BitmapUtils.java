/*
 * Static helpers that read streams fully, decode and downscale bitmaps, and write JPEG files.
 * ImageDownloader uses readStream and saveJpg2Card.
 */
package net.norriria.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片的读取、缩放与保存。
 */
public class BitmapUtils {

	/** 读完输入流 */
	public static byte[] readStream(InputStream in) throws IOException {
		// The stream is read to its end but not closed, so the caller must close it.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	/**
	 * 解码图片数据；width 大于0且小于图片宽度时按比例缩小到该宽度（filter 为缩放时是否平滑）。
	 * 数据不是图片时返回 null。
	 */
	public static Bitmap getCorrectBmp(byte[] data, int width, Bitmap.Config config, boolean filter) {
		if (data == null || data.length == 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = config;
		// A decode failure returns null, and scaleToWidth passes null through unchanged.
		Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		return scaleToWidth(bmp, width, filter);
	}

	/**
	 * 从文件读取图片；size 大于0时缩小到宽高都不超过 size，-1 为原图。文件不存在或不是图片时返回 null。
	 */
	public static Bitmap getBmpFromFile(String path, int size, Bitmap.Config config) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = config;
		if (size > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			// Ceiling division finds the smallest power of two that fits. Example: a 1000x600 file
			// with size 300 gives sample 1 (1000), then 2 (500), then 4 (250x150), so the decode
			// is 4 times smaller.
			while ((options.outWidth + sample - 1) / sample > size || (options.outHeight + sample - 1) / sample > size) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
		}
		return BitmapFactory.decodeFile(path, options);
	}

	/** 以 JPEG（quality 0-100）保存到 path，必要时创建目录。成功返回 true。 */
	public static boolean saveJpg2Card(Bitmap bitmap, String path, int quality) {
		if (bitmap == null || path == null) {
			return false;
		}
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			// The mkdirs result is not checked, and a failure shows up as an IOException when the
			// file is opened.
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// compress's own result is returned, so a false means the encoder failed even though
			// no exception was thrown.
			boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
			return ok;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	static Bitmap scaleToWidth(Bitmap bmp, int width, boolean filter) {
		// Only downscaling is done. A bitmap already at or below the target width, or a width of 0
		// or less, is returned as is.
		if (bmp == null || width <= 0 || bmp.getWidth() <= width) {
			return bmp;
		}
		// Keeps the aspect ratio: 800x600 scaled to width 400 gives height 300. Math.max keeps a
		// very thin image such as 4000x1 at height 1 instead of 0.
		int height = Math.max(1, bmp.getHeight() * width / bmp.getWidth());
		Bitmap scaled = Bitmap.createScaledBitmap(bmp, width, height, filter);
		// The source is recycled only when a new bitmap was made, so the returned bitmap is never
		// a recycled one.
		if (scaled != bmp) {
			bmp.recycle();
		}
		return scaled;
	}
}
