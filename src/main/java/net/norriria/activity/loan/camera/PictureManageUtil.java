/*
 * decodeScaled is the shared decoder: it reads the bounds, decodes with a power-of-two sample
 * size, then scales the result down so its longest side is at most the limit. getCompressBm and
 * getThumbUploadPath both go through it; the latter then rotates by the EXIF angle from
 * getCameraPhotoOrientation. saveImg writes a bitmap as JPEG at quality 90.
 */
package net.norriria.activity.loan.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 照片处理：按尺寸缩小解码、按拍摄方向旋转，以及把待上传的图片存成 JPEG 文件。
 */
public class PictureManageUtil {

	/** 预览图的最长边（像素） */
	private static final int PREVIEW_SIZE = 1024;

	/**
	 * 解码图片，最长边不超过 maxSize，解码失败时返回 null。
	 */
	private static Bitmap decodeScaled(String path, int maxSize) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bounds-only pass: fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(path, options);
		int longest = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// Picks the largest power of two that keeps the decoded longest side at least maxSize:
		// 4000 with 1024 stops at 2, giving 2000, because 4000/4 = 1000 is below 1024.
		while (longest / (sample * 2) >= maxSize) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		// Subsampling only goes in powers of two, so an exact resize finishes: 2000 becomes 1024,
		// and the other side shrinks by the same ratio but never below 1.
		if (longest > maxSize) {
			float ratio = (float) maxSize / longest;
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
					Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
			// createScaledBitmap can return the same object; only a distinct source is recycled.
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		return bitmap;
	}

	/**
	 * 供全屏预览的图片（最长边 1024）。
	 */
	public static Bitmap getCompressBm(String path) {
		return decodeScaled(path, PREVIEW_SIZE);
	}

	/**
	 * 供上传的图片：最长边不超过 size，并按拍摄方向转正。
	 */
	public static Bitmap getThumbUploadPath(String path, int size) {
		Bitmap bitmap = decodeScaled(path, size);
		return rotateBitmap(bitmap, getCameraPhotoOrientation(path));
	}

	/**
	 * 照片 EXIF 中记录的拍摄方向（0、90、180、270 度）；读不到时为 0。
	 */
	public static int getCameraPhotoOrientation(String path) {
		if (path == null) {
			return 0;
		}
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * 顺时针旋转 degree 度；为 0 或图片为 null 时原样返回。
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		// The modulo also treats 360 as no rotation.
		if (bitmap == null || degree % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 把图片存为 temp_image 目录下的 name.jpg，返回文件路径；图片为 null 或写入失败时返回 ""。
	 */
	public static String saveImg(Bitmap bitmap, String name) {
		if (bitmap == null) {
			return "";
		}
		File dir = new File(Environment.getExternalStorageDirectory() + "/sdcard/temp_image");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, name + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			// The path is returned only after compress and flush succeed; the stream is closed in
			// finally either way.
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
