/*
 * Reads the "bucket" extra in onCreate, fills files from the media store through loadPhotos, and
 * lets PhotoAdapter draw each cell from a thumbnail cache keyed by path. Tapping a cell builds a
 * one-item list and opens it in ViewPagerActivity at index 0. onDestroy removes the
 * ActivityManager entry only while it still points to this instance.
 */
package net.norriria.activity.loan.camera;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import net.norriria.download.ImageMemoryCache;

/**
 * 一个相册（"bucket"，媒体库中的相册编号）中的照片排成网格；点一张照片，以选中状态在 ViewPagerActivity
 * 中预览，在那里确认上传或取消。本界面以 "PhotoActivity" 登记在 ActivityManager，
 * ViewPagerActivity 确认后关闭它。
 */
public class PhotoActivity extends BaseActivity {

	private GridView gridView;
	private ArrayList<Item> files;
	private ImageMemoryCache thumbCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_album_gridview);
		ActivityManager.addActivity(this, "PhotoActivity");
		thumbCache = new ImageMemoryCache(this);
		initTopView();
		tv_title.setText(getIntent().getStringExtra("name"));
		files = new ArrayList<Item>();
		// Runs before the adapter is set, so the grid's first layout already sees the full list;
		// if the query fails, files stays empty and the grid is blank.
		loadPhotos(getIntent().getStringExtra("bucket"));
		gridView = (GridView) findViewById(R.id.album_gridview);
		gridView.setAdapter(new PhotoAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A fresh Item is built, so setSelect(true) marks only the copy sent to the
				// preview, not the grid's own item.
				Item chosen = new Item(files.get(position).getPhotoID(), files.get(position).getPhotoPath());
				chosen.setSelect(true);
				ArrayList<Item> list = new ArrayList<Item>();
				list.add(chosen);
				Intent intent = new Intent(PhotoActivity.this, ViewPagerActivity.class);
				intent.putParcelableArrayListExtra(ViewPagerActivity.FILES, list);
				intent.putExtra(ViewPagerActivity.CURRENT_INDEX, 0);
				intent.putExtra("showtype", "1");
				startActivity(intent);
			}
		});
	}

	/**
	 * 从媒体库读出一个相册中的照片，新的在前。
	 */
	private void loadPhotos(String bucketId) {
		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			// Filters on BUCKET_ID with a bound argument and sorts by DATE_ADDED descending,
			// newest first; a query exception is only logged, and the null cursor then leaves
			// files empty.
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
					MediaStore.Images.Media.BUCKET_ID + "=?", new String[] { bucketId },
					MediaStore.Images.Media.DATE_ADDED + " DESC");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				// Column indexes follow the projection: 0 is _ID, 1 is DATA; rows without a path
				// are skipped.
				String path = cursor.getString(1);
				if (path != null) {
					files.add(new Item(cursor.getLong(0), path));
				}
			}
		} finally {
			cursor.close();
		}
	}

	@Override
	protected void onDestroy() {
		// A newer PhotoActivity may have registered under the same name since; the identity check
		// keeps this instance from removing that entry.
		if (ActivityManager.getActivity("PhotoActivity") == this) {
			ActivityManager.removeActivity("PhotoActivity");
		}
		super.onDestroy();
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Item getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates only when the grid passes no recycled cell.
			if (convertView == null) {
				convertView = LayoutInflater.from(PhotoActivity.this).inflate(R.layout.list_album_gridview_item,
						parent, false);
			}
			String path = files.get(position).getPhotoPath();
			// On a cache miss a 160-pixel, orientation-corrected thumbnail is decoded and stored
			// under its path.
			Bitmap bitmap = thumbCache.getBitmapFromCache(path);
			if (bitmap == null) {
				bitmap = PictureManageUtil.getThumbUploadPath(path, 160);
				thumbCache.addBitmapToCache(path, bitmap);
			}
			((ImageView) convertView.findViewById(R.id.iv_photo)).setImageBitmap(bitmap);
			return convertView;
		}
	}
}
