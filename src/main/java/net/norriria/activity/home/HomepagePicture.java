/*
 * Builds every guide page up front: two image pages from one layout, and a final page whose button
 * opens MainActivity and closes this screen. One indicator dot per page goes into ll_dots. showDot
 * highlights the selected dot whenever the ViewPager reports a page change. GuideAdapter serves
 * these same prebuilt views, adding and removing them as the pager asks.
 */
package net.norriria.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.norriria.activity.R;

/**
 * 首次启动的引导页：左右翻看三张引导图，底部圆点标出当前页，最后一页的“立即体验”进入
 * MainActivity。
 */
public class HomepagePicture extends Activity {

	private ViewPager viewPager;
	private LinearLayout llDots;
	/**
	 * Built once in onCreate and read by GuideAdapter. The list order is the display order.
	 */
	private List<View> pages = new ArrayList<View>();
	/**
	 * Parallel to pages: dot i marks page i.
	 */
	private List<ImageView> dots = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_viewpage);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		llDots = (LinearLayout) findViewById(R.id.ll_dots);

		LayoutInflater inflater = LayoutInflater.from(this);
		// Each drawable gets its own copy of the picture layout. Adding an entry here adds both a
		// page and a dot.
		int[] pictures = { R.drawable.home_picture1, R.drawable.home_picture2 };
		for (int picture : pictures) {
			View page = inflater.inflate(R.layout.homepage_picture, null);
			((ImageView) page.findViewById(R.id.iv_guide)).setImageResource(picture);
			pages.add(page);
		}
		// The last page uses a separate layout, which carries the enter button.
		View last = inflater.inflate(R.layout.homepage_picture2, null);
		last.findViewById(R.id.btn_enter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomepagePicture.this, MainActivity.class));
				// Finishing takes the guide off the back stack, so Back from MainActivity does not
				// return here.
				finish();
			}
		});
		pages.add(last);

		// The dots are created after all pages exist, so their count matches pages.size().
		for (int i = 0; i < pages.size(); i++) {
			ImageView dot = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// 5dp margins are converted to pixels, so 10px at density 2.
			lp.leftMargin = lp.rightMargin = (int) (5 * getResources().getDisplayMetrics().density);
			llDots.addView(dot, lp);
			dots.add(dot);
		}
		// Called before the adapter is set, so the first dot is lit from the start.
		showDot(0);

		viewPager.setAdapter(new GuideAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	private void showDot(int position) {
		for (int i = 0; i < dots.size(); i++) {
			// Every dot is reset on each call, so only the dot at position is white.
			dots.get(i).setImageResource(i == position ? R.drawable.guide_dot_white : R.drawable.guide_dot_black);
		}
	}

	private class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity is enough, because instantiateItem returns the page view itself as its key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The prebuilt view is added back whenever the pager needs it. destroyItem removes it
			// when the pager drops the page, so it can be added again later.
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
