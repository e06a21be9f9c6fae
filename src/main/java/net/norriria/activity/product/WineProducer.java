/*
 * Shows the project-party page: it renders the bundle's "repay_source" text, loads one image on a
 * background thread and posts it to mHandler for display. Tapping the image forwards the bundle
 * with that image URL to ZoomPicture.
 */
package net.norriria.activity.product;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import net.norriria.utils.Utils;
import net.norriria.view.ZoomPicture;

public class WineProducer extends  BaseActivity{

	private LinearLayout llt_left;
	private ImageView producer_picture;
	private String imgURL1;
	private TextView tv_title,wine_em;
	private Bundle bundle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wine_producer);
		bundle=getIntent().getBundleExtra("bundle");
		this.initView();
	}

	private void initView() {
		tv_title=(TextView) this.findViewById(R.id.tv_title);
		wine_em=(TextView) this.findViewById(R.id.wine_em);
		llt_left=(LinearLayout) this.findViewById(R.id.llt_left);
		producer_picture=(ImageView) this.findViewById(R.id.producer_picture);
		tv_title.setText("项目方");
		// The markup is stripped, and literal backslash-n pairs become line breaks, as in
		// WJDetailActivity.
		wine_em.setText(Html
				.fromHtml(bundle.getString("repay_source"))
				.toString().replace("\\n", "\n"));
		showProducerPicture();
		llt_left.setOnClickListener(this);
		producer_picture.setOnClickListener(this);
	}

	private void showProducerPicture() {
		new Thread() {
			public void run() {
				// The image key is fixed here rather than taken from the bundle, and the bitmap is
				// posted only when a non-empty URL comes back.
				String imgURL = getImage("jyt02");
				imgURL1 = imgURL;
				if (!Utils.isEmpty(imgURL)) {
					Bitmap imgBM = getBitmap(imgURL);
					mHandler.obtainMessage(101, imgBM).sendToTarget();
				}
			};
		}.start();
	}
	/**
	 * This runs on the main thread, so setting the bitmap here is valid; message 101 is the only
	 * code it handles.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				if (msg.obj != null) {
					Bitmap imgBM = (Bitmap) msg.obj;
					producer_picture.setImageBitmap(imgBM);
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 返回
		case R.id.llt_left:
			finish();
			break;	
		case R.id.producer_picture:
			intent = new Intent();
			// imgURL1 is the value the loader thread stored, and it is forwarded as "bitmap"
			// inside the received bundle.
			bundle.putString("bitmap", imgURL1);
			intent.putExtra("bundle", bundle);
			intent.setClass(this, ZoomPicture.class);
			startActivity(intent);
			break;
		}
		
	}
}
