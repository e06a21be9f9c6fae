/*
 * Hosts the reward screen as two fragments in a ViewPager, the reward list and the red packet
 * list, each with a tab TextView and an indicator view. onCreate reads the starting page from the
 * intent, initView wires the views, and InitViewPager builds the pages and sets the first
 * highlight. Tab clicks move the pager, and the page-change listener then updates the highlight
 * and records the page in chooseIndex. The return button and the top-left layout finish the
 * activity.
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

public class MyRewardFragmentActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * 当前选中的页
	 */
	private static int chooseIndex = 0;
	/**
	 * 奖励-subFragment
	 */
	private RewardFragment assetsFragment = null;
	/**
	 * 红包-subFragment
	 */
	private RedDevelopFragment recordFragment = null;
	/**
	 * 左上角返回功能布局
	 */
	private LinearLayout llt_left;
	private Button btn_return;

	/**
	 * 标题
	 */
	private TextView tv_title;
	/**
	 * tab按钮
	 */
	private TextView tv_assets;
	private TextView tv_record;
	/**
	 * Indicators under the two tabs; after any highlight switch only the one for the selected page
	 * is VISIBLE.
	 */
	private TextView tv_img_assets;
	private TextView tv_img_record;
	private ViewPager mPager;// 页卡内容
	private ArrayList<Fragment> fragmentsList; // Tab页面列表
	/**
	 * 选择到哪个view的id
	 */
	private int selectIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_reward);

		Intent intent = getIntent();
		if (intent != null) {
			// Starting page from the "selectIndex" extra, defaulting to 0, the reward tab.
			selectIndex = intent.getIntExtra("selectIndex", 0);
		}

		initView();

		// Runs after initView because its highlight switch uses the tab views found there.
		InitViewPager();
	}

	/**
	 * FUNCTION:初始化view控件
	 */
	private void initView() {

		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		llt_left.setOnClickListener(this);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的红包及奖励");

		tv_assets = (TextView) findViewById(R.id.tv_assets);
		tv_record = (TextView) findViewById(R.id.tv_record);

		tv_img_assets = (TextView) findViewById(R.id.tv_img_assets);
		tv_img_record = (TextView) findViewById(R.id.tv_img_record);

		// Default highlight for tab 0; InitViewPager replaces it when selectIndex is 1.
		tv_assets.setSelected(true);
		tv_img_assets.setVisibility(View.VISIBLE);

		// Each index must match its fragment's position in fragmentsList: 0 reward, 1 red packets.
		tv_assets.setOnClickListener(new MyServerTvOnClick(0));
		tv_record.setOnClickListener(new MyServerTvOnClick(1));

	}

	/**
	 * 功能描述:TextView的点击触发事件
	 */
	private class MyServerTvOnClick implements View.OnClickListener {
		private int index = 0;

		public MyServerTvOnClick(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Only moves the pager; onPageSelected updates the highlight when the page really
			// changes.
			mPager.setCurrentItem(index);
		}

	}

	/**
	 * FUNCTION:初始化viewPager，绑定fragment
	 */
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		fragmentsList = new ArrayList<Fragment>();

		assetsFragment = new RewardFragment();
		recordFragment = new RedDevelopFragment();

		fragmentsList.add(assetsFragment);
		fragmentsList.add(recordFragment);
		mPager.setAdapter(new MyFragmentPagerAdapter(this.getSupportFragmentManager(), fragmentsList));
		mPager.setCurrentItem(selectIndex);
		// Attached after setCurrentItem, so the initial page never reaches onPageSelected and the
		// switch below sets the highlight by hand. Values other than 0 or 1 keep the default from
		// initView.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

		switch (selectIndex) {
		case 0:
			tv_assets.setSelected(true);
			tv_img_assets.setVisibility(View.VISIBLE);
			tv_record.setSelected(false);
			tv_img_record.setVisibility(View.GONE);
			break;
		case 1:
			tv_assets.setSelected(false);
			tv_img_assets.setVisibility(View.GONE);
			tv_record.setSelected(true);
			tv_img_record.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 功能描述:页卡动画切换效果的监听（指定到某页时的执行动作）
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			// chooseIndex is static, so the last selected page is shared by every instance of this
			// activity rather than kept per screen.
			chooseIndex = pos;
			switch (pos) {
			case 0:
				tv_assets.setSelected(true);
				tv_img_assets.setVisibility(View.VISIBLE);
				tv_record.setSelected(false);
				tv_img_record.setVisibility(View.GONE);
				break;
			case 1:
				tv_assets.setSelected(false);
				tv_img_assets.setVisibility(View.GONE);
				tv_record.setSelected(true);
				tv_img_record.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * 页面展示上的按钮点击后的动作
	 */
	@Override
	public void onClick(View v) {
		// Both the return button and the top-left layout close the activity.
		switch (v.getId()) {
		// 返回按钮
		case R.id.btn_return:
			finish();
			break;
		case R.id.llt_left:
			finish();
			break;
		default:
			break;
		}
	}

}
