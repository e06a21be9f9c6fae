package net.norriria.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import net.norriria.activity.R;
import net.norriria.activity.loan.camera.PhotoView;
import net.norriria.base.BaseActivity;
import net.norriria.utils.Utils;

/**
 * 图片查看：bundle 的 "bitmap" 是图片地址，取到后全屏显示，可双指缩放、双击放大；点图片关闭。
 */
public class ZoomPicture extends BaseActivity {

	private PhotoView zoomImage;
	private ProgressBar progress;
	private String imgURL;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zoom_picture);
		zoomImage = (PhotoView) findViewById(R.id.zoom_image);
		progress = (ProgressBar) findViewById(R.id.progressbar);
		zoomImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Bundle bundle = getIntent().getBundleExtra("bundle");
		imgURL = bundle == null ? null : bundle.getString("bitmap");
		if (Utils.isEmpty(imgURL)) {
			progress.setVisibility(View.GONE);
			MyDirectToast.show(this, MyDirectToast.waring, "图片还未加载完成，请稍后再试");
			return;
		}
		new Thread() {
			@Override
			public void run() {
				bitmap = getBitmap(imgURL);
				mHandler.sendEmptyMessage(1);
			}
		}.start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progress.setVisibility(View.GONE);
			if (bitmap != null) {
				zoomImage.setImageBitmap(bitmap);
			} else {
				MyDirectToast.show(ZoomPicture.this, MyDirectToast.fail, "图片加载失败");
			}
		}
	};
}
