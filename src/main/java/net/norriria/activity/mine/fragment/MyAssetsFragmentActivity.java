/*
 * Hosts two pages, the asset list and the trading record, in a ViewPager with two text tabs above
 * it. onCreate reads an optional selectIndex extra, then initView wires the title bar and tabs,
 * and InitViewPager builds the pager with AssetsFragment at position 0 and TradingRecordFragment
 * at 1. Tapping a tab moves the pager, and page changes come back to MyOnPageChangeListener, which
 * highlights the matching tab and shows its indicator. initView must run before InitViewPager,
 * because the pager setup changes the tab views.
 */
package net.norriria.activity.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.norriria.activity.R;
import net.norriria.adapter.mine.MyFragmentPagerAdapter;

/**
 * function ：我的资产
 */
public class MyAssetsFragmentActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Keeps the tab highlight in step with the pager, whether the page changed by a swipe or by a
	 * tab tap.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// The field is static, so this value is shared by every instance of the activity.
			chooseIndex = arg0;
			// Only positions 0 and 1 exist; each case selects one tab, shows its indicator and
			// hides the other one.
			switch (arg0) {
			// 第一个页面
			case 0:
				tv_assets.setSelected(true);
				tv_img_assets.setVisibility(View.VISIBLE);

				tv_record.setSelected(false);
				tv_img_record.setVisibility(View.GONE);
				break;
			// 第二个页面
			case 1:

				tv_assets.setSelected(false);
				tv_img_assets.setVisibility(View.GONE);

				tv_record.setSelected(true);
				tv_img_record.setVisibility(View.VISIBLE);
				break;
			}
		}

	}

	// title
	private Button btn_return;
	private TextView tv_title;
	private LinearLayout llt_left;

	private TextView tv_assets, tv_record, tv_img_assets, tv_img_record;
	private ViewPager mPager;// 页卡内容
	private ArrayList<Fragment> fragmentsList; // Tab页面列表

	private AssetsFragment assetsFragment = null;
	private TradingRecordFragment recordFragment = null;

	private static int chooseIndex = 0;// 选择

	private int selectIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_assets);

		Intent intent = getIntent();

		if (intent != null) {
			// getIntExtra falls back to 0, the assets page, when the extra is absent.
			selectIndex = intent.getIntExtra("selectIndex", 0);
		}

		initView();// 初始化控件
		InitViewPager();// 初始化ViewPager
	}

	private void initView() {
		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		llt_left.setOnClickListener(this);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的资产");
		
		tv_assets = (TextView) findViewById(R.id.tv_assets);
		tv_record = (TextView) findViewById(R.id.tv_record);

		tv_img_assets = (TextView) findViewById(R.id.tv_img_assets);
		tv_img_record = (TextView) findViewById(R.id.tv_img_record);

		// Default state for the first tab; InitViewPager sets the state again for the chosen
		// starting page.
		tv_assets.setSelected(true);
		tv_img_assets.setVisibility(View.VISIBLE);

		tv_assets.setOnClickListener(new MyServerTvOnClick(0));
		tv_record.setOnClickListener(new MyServerTvOnClick(1));
	}

	/**
	 * Each tab label gets its own listener holding a fixed page index. setCurrentItem then calls
	 * onPageSelected whenever the page actually changes, and that updates the highlight.
	 */
	private class MyServerTvOnClick implements View.OnClickListener {

		private int index = 0;

		public MyServerTvOnClick(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}

	}

	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		fragmentsList = new ArrayList<Fragment>();
		
		assetsFragment = new AssetsFragment();
		recordFragment = new TradingRecordFragment();

		fragmentsList.add(assetsFragment);
		fragmentsList.add(recordFragment);

		mPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentsList));
		// The change listener is attached only after this call, so it does not fire for the
		// starting page. That is why the switch below sets the tab state by hand; for example,
		// selectIndex 1 selects tv_record and shows tv_img_record.
		mPager.setCurrentItem(selectIndex);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

		switch (selectIndex) {
		// 第一个页面
		case 0:
			tv_assets.setSelected(true);
			tv_img_assets.setVisibility(View.VISIBLE);

			tv_record.setSelected(false);
			tv_img_record.setVisibility(View.GONE);
			break;
		// 第二个页面
		case 1:

			tv_assets.setSelected(false);
			tv_img_assets.setVisibility(View.GONE);

			tv_record.setSelected(true);
			tv_img_record.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left container and the return button both close the activity.
		case R.id.llt_left:
		case R.id.btn_return:
			this.finish();
			break;
		default:
			break;
		}
	}

}
