/*
 * Groups every image in the media store by folder bucket in one query sorted newest first. A
 * LinkedHashMap keyed by bucket id creates Album objects in the order their newest photo appears,
 * so the list starts with the folder holding the latest picture. AlbumAdapter shows each album
 * with its first photo as cover, plus the photo count. Tapping an album passes its name and bucket
 * id to PhotoActivity, and onDestroy unregisters only if the entry is still this instance.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;

/**
 * 相册列表：按媒体库中的文件夹列出照片相册，点一个相册进入 PhotoActivity（带相册编号 "bucket"）选照片。
 * 本界面以 "PhotoAlbumActivity" 登记在 ActivityManager，选定照片后由 ViewPagerActivity 把
 * 结果（"files"，Item 列表）设给本界面并关闭它，结果交回启动本界面的一方。
 */
public class PhotoAlbumActivity extends BaseActivity {

	private ListView albumList;
	private TextView tvEmpty;
	private List<Album> albums = new ArrayList<Album>();
	/**
	 * Covers keyed by file path, kept for the screen's lifetime; failed decodes are not stored, so
	 * they are tried again on the next bind.
	 */
	private Map<String, Bitmap> thumbCache = new HashMap<String, Bitmap>();

	/** 一个相册：媒体库中的编号、名称和其中的照片（新的在前） */
	private static class Album {
		String bucketId;
		String name;
		ArrayList<Item> photos = new ArrayList<Item>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_album);
		ActivityManager.addActivity(this, "PhotoAlbumActivity");
		initTopView();
		tv_title.setText("选择相册");
		albumList = (ListView) findViewById(R.id.album_list);
		tvEmpty = (TextView) findViewById(R.id.tv_empty);
		loadAlbums();
		// Decided once, after loading: if the query fails or finds no images, the empty-state text
		// shows.
		tvEmpty.setVisibility(albums.isEmpty() ? View.VISIBLE : View.GONE);
		albumList.setAdapter(new AlbumAdapter());
		albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Album album = albums.get(position);
				Intent intent = new Intent(PhotoAlbumActivity.this, PhotoActivity.class);
				intent.putExtra("name", album.name);
				intent.putExtra("bucket", album.bucketId);
				startActivity(intent);
			}
		});
	}

	/**
	 * 从媒体库读出全部图片，按所在文件夹分组。
	 */
	private void loadAlbums() {
		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor == null) {
			return;
		}
		Map<String, Album> map = new LinkedHashMap<String, Album>();
		try {
			while (cursor.moveToNext()) {
				long id = cursor.getLong(0);
				String path = cursor.getString(1);
				// Column indexes follow the projection: id, path, bucket id, bucket name.
				String bucketId = cursor.getString(2);
				String bucketName = cursor.getString(3);
				// A row without a path is skipped before any Album is made, so every album holds
				// at least one photo, which getView needs for the cover.
				if (path == null) {
					continue;
				}
				Album album = map.get(bucketId);
				if (album == null) {
					album = new Album();
					album.bucketId = bucketId;
					// A missing bucket name becomes "", so the label shows empty rather than null.
					album.name = bucketName != null ? bucketName : "";
					map.put(bucketId, album);
				}
				album.photos.add(new Item(id, path));
			}
		} finally {
			cursor.close();
		}
		// Example: rows from folders A, B, A give album A with 2 photos, then B with 1.
		albums.addAll(map.values());
	}

	private Bitmap getThumb(String path) {
		Bitmap bitmap = thumbCache.get(path);
		if (bitmap == null) {
			bitmap = PictureManageUtil.getThumbUploadPath(path, 160);
			if (bitmap != null) {
				thumbCache.put(path, bitmap);
			}
		}
		return bitmap;
	}

	@Override
	protected void onDestroy() {
		if (ActivityManager.getActivity("PhotoAlbumActivity") == this) {
			ActivityManager.removeActivity("PhotoAlbumActivity");
		}
		super.onDestroy();
	}

	private class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return albums.size();
		}

		@Override
		public Album getItem(int position) {
			return albums.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PhotoAlbumActivity.this).inflate(R.layout.list_album_item, parent,
						false);
			}
			Album album = albums.get(position);
			ImageView cover = (ImageView) convertView.findViewById(R.id.iv_cover);
			// photos.get(0) is the album's newest picture because rows arrive newest first.
			cover.setImageBitmap(getThumb(album.photos.get(0).getPhotoPath()));
			((TextView) convertView.findViewById(R.id.tv_album_name)).setText(album.name);
			((TextView) convertView.findViewById(R.id.tv_count)).setText("(" + album.photos.size() + ")");
			return convertView;
		}
	}
}
