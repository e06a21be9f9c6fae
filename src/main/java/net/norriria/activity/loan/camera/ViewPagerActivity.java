/*
 * Shows a swipeable full-screen preview of photos passed in as a list of Item objects and lets the
 * user mark each one as selected. Selection is kept in three places that must change together:
 * each Item's select flag, the set of selected indices and the chooseNum counter. The check button
 * and the page-change listener keep the check icon in step with whichever page is showing. The
 * pager adapter decodes, rotates and caches each photo as a drawable keyed by its path. Back
 * returns the edited list with result code 1122, while Finish hands the selected items to the
 * album screen and closes it, the photo screen and this screen.
 */
package net.norriria.activity.loan.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;

public class ViewPagerActivity extends BaseActivity {

	private ViewPager mViewPager;
	public static final String FILES = "files";
	public static final String CURRENT_INDEX = "currentIndex";
	private Button btnCheck,quxiao;
	private String srcPath;
	private String showtype;
	public int index;
	private ArrayList<Item> files = new ArrayList<Item>();
	/**
	 * Indices into files whose items are selected; filled from the incoming flags in onCreate and
	 * updated only by the check button.
	 */
	private Set<Integer> set = new HashSet<Integer>();
	private final int VIEW_PAGER_CODE = 1122;
	private TextView tv;
	private int chooseNum = 0;

	/**
	 * Drawables keyed by photo path, so a page rebuilt after being swiped away reuses its decoded
	 * image. destroyItem removes only the view, so entries stay for the whole activity.
	 */
	private Map<String, BitmapDrawable> cacheBitmap = new HashMap<String, BitmapDrawable>();
	private int iniSize = 0;
	private ArrayList<Item> photoList=new ArrayList<Item>();
	/**
	 * Result intent shared by both Finish branches; when nothing is selected it is set as the
	 * result with no "files" extra.
	 */
	private Intent data=new Intent();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_view_pager);
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		// Replaces the empty list the field starts with. Later code indexes it directly, so the
		// caller must pass a non-empty list and a currentIndex inside it.
		files =  getIntent().getParcelableArrayListExtra("files");
		showtype = getIntent().getStringExtra("showtype");
		index = getIntent().getIntExtra("currentIndex", 0);//获取当前item的索引值
		
		
		Button btnBack = (Button) findViewById(R.id.btnBack);
		tv= (TextView) findViewById(R.id.tv_title);
		btnCheck = (Button) findViewById(R.id.btnCheck);
		Button btnFinish= (Button) findViewById(R.id.btnFinish);
		quxiao=(Button) findViewById(R.id.quxiao);
		// Type "1" shows the cancel button and hides the check button, so selection cannot change
		// in that mode; type "2" only changes the title.
		if(showtype.equals("1")){
			quxiao.setVisibility(View.VISIBLE);
			btnCheck.setVisibility(View.GONE);
			tv.setText("上传照片");
		}else if(showtype.equals("2")){
			tv.setText("预览");
		}

		// Rebuilds the selection set from the flags already on the items, e.g. flags at positions
		// 0 and 2 give set {0, 2} and chooseNum 2.
		for (int i = 0; i < files.size(); i++) {
			if(files.get(i).isSelect()){
				chooseNum++;
				set.add(i);
			}
		}
		//取消
		quxiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		//返回
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putParcelableArrayListExtra(FILES, files);
				// Returns code 1122 rather than RESULT_OK, so the caller must match this value to
				// read back the updated select flags.
				setResult(VIEW_PAGER_CODE, data);
				finish();
			}
		});
	
		btnCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the item on the visible page. For example, an unselected item at
				// position 3 becomes selected, chooseNum goes up by one and 3 is added to the set.
				int position = mViewPager.getCurrentItem();
				boolean isSelect = files.get(position).isSelect();
				files.get(position).setSelect(!isSelect);
				if (isSelect) {
					chooseNum--;
					btnCheck.setBackgroundResource(R.drawable.image_unselected_icon);
					set.remove(position);
				} else {
					chooseNum++;
					btnCheck.setBackgroundResource(R.drawable.image_selected_icon);
					set.add(position);
				}
			}
		});
		
			
		// The page-change listener is attached only after setCurrentItem, so it does not fire for
		// the first page; the icon for the start page is set here instead.
		boolean isSelect = files.get(index).isSelect();
		if(isSelect){
			btnCheck.setBackgroundResource(R.drawable.image_selected_icon);
		}else{
			btnCheck.setBackgroundResource(R.drawable.image_unselected_icon);
		}

		mViewPager.setAdapter(new SamplePagerAdapter());
		mViewPager.setCurrentItem(index);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				boolean isSelect = files.get(position).isSelect();
				if(isSelect){
					btnCheck.setBackgroundResource(R.drawable.image_selected_icon);
				}else{
					btnCheck.setBackgroundResource(R.drawable.image_unselected_icon);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});

		//传回选择的照片
		btnFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Both branches close the same screens, and they differ only in whether photoList
				// is filled and attached to the result.
				if(!set.isEmpty()){
				
					// Items are added to photoList in the HashSet's iteration order, which need
					// not match their order in files.
					for (Integer i : set) {
						Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(
								getContentResolver(),
								files.get(i).getPhotoID(),
								MediaStore.Images.Thumbnails.MICRO_KIND, null);

						int debree = PictureManageUtil
								.getCameraPhotoOrientation(files.get(i)
										.getPhotoPath());
						PictureManageUtil.rotateBitmap(bitmap, debree);
						photoList.add(files.get(i));
					}
					data.putParcelableArrayListExtra("files", photoList);
					// The other screens are looked up by name in ActivityManager and removed from
					// it after finishing. setResult on the album screen must come before its
					// finish for the result to reach that screen's caller.
					ActivityManager.getActivity("PhotoActivity").finish();
					ActivityManager.removeActivity("PhotoActivity");
					
					ActivityManager.getActivity("PhotoAlbumActivity").setResult(
							RESULT_OK, data);
					ActivityManager.getActivity("PhotoAlbumActivity").finish();
					ActivityManager.removeActivity("PhotoAlbumActivity");
					finish();
				
				}else{
					
					ActivityManager.getActivity("PhotoActivity").finish();
					ActivityManager.removeActivity("PhotoActivity");
				
					ActivityManager.getActivity("PhotoAlbumActivity").setResult(
							RESULT_OK, data);
					ActivityManager.getActivity("PhotoAlbumActivity").finish();
					ActivityManager.removeActivity("PhotoAlbumActivity");
					finish();
				
						}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			// On a cache miss the photo is compressed, then rotated by the orientation
			// PictureManageUtil reads for that path, and then wrapped and stored. Later visits to
			// the same path skip this work.
			if (cacheBitmap.get(files.get(position).getPhotoPath()) == null) {
				Bitmap bitmap =PictureManageUtil.getCompressBm(files.get(position).getPhotoPath());
				int debree = PictureManageUtil.getCameraPhotoOrientation(files.get(position).getPhotoPath());
				bitmap = PictureManageUtil.rotateBitmap(bitmap,  debree); 
				BitmapDrawable bmDrawable = new BitmapDrawable(getResources(), bitmap);
				cacheBitmap.put(files.get(position).getPhotoPath(), bmDrawable);
				photoView.setImageDrawable(bmDrawable);
			} else {
				photoView.setImageDrawable(cacheBitmap.get(files.get(position).getPhotoPath()));
			}
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			// The returned view is also the page key, which is why isViewFromObject compares by
			// identity and destroyItem casts the key back to a View.
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

}
