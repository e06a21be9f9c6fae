/*
 * Plain holder for one image load: address, local file name, a state code that starts at
 * ImageLoaderManager.STATE_IDLE, the resulting bitmap and the target view. It only stores and
 * returns values, with no checks.
 */
package net.norriria.download;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 一个图片加载任务：网络地址、本地文件名、状态、加载到的图片及显示它的 ImageView。
 * 状态见 ImageLoaderManager.STATE_*。
 */
public class LoadImageBean {
	private String imgUrl;
	private String fileName;
	/**
	 * Every new task begins idle, and setState is the only way the state changes.
	 */
	private int state = ImageLoaderManager.STATE_IDLE;
	private Bitmap bitmap;
	private ImageView imageView;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}
}
