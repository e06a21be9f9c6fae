/*
 * Hosts the debt screen as three fragments in a ViewPager, with a tab TextView and an indicator
 * view for each page. onCreate reads the starting page from the intent, initView finds the views
 * and wires the tab clicks, and InitViewPager builds the pages and sets the starting highlight. A
 * tab click only moves the pager; the page-change listener then moves the selected state and
 * indicator. A tab's index, its fragment's place in fragmentsList and the cases of both highlight
 * switches must therefore agree. The return button and the top-left layout both finish the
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
import net.norriria.activity.loan.camera.ActivityManager;
import net.norriria.adapter.mine.MyFragmentPagerAdapter;

public class MyDebtFragmentActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Page for tab 0. This field and the two fragments below stay null until InitViewPager creates
	 * them.
	 */
	private DebtDetailFragment debtFragment = null;
	/**
	 * 借款进度-subFragment
	 */
	private BorrowProgressFragment borrowFragment = null;
	/**
	 * 还款历史-subFragment
	 */
	private PaymentHistoryFragment paymentFragment = null;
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
	private TextView tv_debt;
	private TextView tv_loan;
	private TextView tv_payment;
	/**
	 * Indicator views under the tabs: after any highlight switch exactly one is VISIBLE, the one
	 * for the selected page, and the other two are GONE.
	 */
	private TextView tv_img_debt;
	private TextView tv_img_loan;
	private TextView tv_img_payment;
	private ViewPager mPager;// 页卡内容
	private ArrayList<Fragment> fragmentsList; // Tab页面列表

	/**
	 * 选择到哪个view的id
	 */
	private int selectIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_debt);

		Intent intent = getIntent();
		if (intent != null) {
			// Starting page taken from the caller's "selectIndex" extra; it defaults to 0, the
			// debt tab, when the extra is absent.
			selectIndex = intent.getIntExtra("selectIndex", 0);
		}

		initView();

		// Must run after initView, because its highlight switch uses the tab TextViews that
		// initView looks up.
		InitViewPager();

		// Hands this activity and its simple class name to ActivityManager.
		ActivityManager.addActivity(this, MyDebtFragmentActivity.class.getSimpleName());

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
		tv_title.setText("我的负债");

		tv_debt = (TextView) findViewById(R.id.tv_debt);
		tv_loan = (TextView) findViewById(R.id.tv_loan);
		tv_payment = (TextView) findViewById(R.id.tv_payment);

		tv_img_debt = (TextView) findViewById(R.id.tv_img_debt);
		tv_img_loan = (TextView) findViewById(R.id.tv_img_loan);
		tv_img_payment = (TextView) findViewById(R.id.tv_img_payment);

		// Default highlight for tab 0; InitViewPager replaces it when selectIndex is 1 or 2.
		tv_debt.setSelected(true);
		tv_img_debt.setVisibility(View.VISIBLE);

		// Each listener carries a page index, which must match the position of the matching
		// fragment in fragmentsList.
		tv_debt.setOnClickListener(new MyServerTvOnClick(0));
		tv_loan.setOnClickListener(new MyServerTvOnClick(1));
		tv_payment.setOnClickListener(new MyServerTvOnClick(2));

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
			// Only moves the pager. The highlight changes in onPageSelected, which runs only when
			// the page actually changes, so tapping the tab already shown does nothing.
			mPager.setCurrentItem(index);
		}

	}

	/**
	 * FUNCTION:初始化viewPager，绑定fragment
	 */
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		fragmentsList = new ArrayList<Fragment>();

		debtFragment = new DebtDetailFragment();
		borrowFragment = new BorrowProgressFragment();
		paymentFragment = new PaymentHistoryFragment();

		// List order fixes the page indices: 0 debt detail, 1 borrow progress, 2 payment history.
		fragmentsList.add(debtFragment);
		fragmentsList.add(borrowFragment);
		fragmentsList.add(paymentFragment);
		mPager.setAdapter(new MyFragmentPagerAdapter(this.getSupportFragmentManager(), fragmentsList));
		mPager.setCurrentItem(selectIndex);
		// The listener is attached after setCurrentItem(selectIndex), so that first jump never
		// reaches onPageSelected, and the switch below sets the starting highlight itself. A
		// selectIndex other than 0, 1 or 2 matches no case and keeps the tab-0 highlight from
		// initView.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

		switch (selectIndex) {
		case 0:
			tv_debt.setSelected(true);
			tv_img_debt.setVisibility(View.VISIBLE);
			tv_loan.setSelected(false);
			tv_img_loan.setVisibility(View.GONE);
			tv_payment.setSelected(false);
			tv_img_payment.setVisibility(View.GONE);
			break;
		case 1:
			tv_debt.setSelected(false);
			tv_img_debt.setVisibility(View.GONE);
			tv_loan.setSelected(true);
			tv_img_loan.setVisibility(View.VISIBLE);
			tv_payment.setSelected(false);
			tv_img_payment.setVisibility(View.GONE);
			break;
		case 2:
			tv_debt.setSelected(false);
			tv_img_debt.setVisibility(View.GONE);
			tv_loan.setSelected(false);
			tv_img_loan.setVisibility(View.GONE);
			tv_payment.setSelected(true);
			tv_img_payment.setVisibility(View.VISIBLE);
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
			// Same three-way highlight as the switch in InitViewPager; a tab added to one switch
			// must be added to the other.
			switch (pos) {
			case 0:
				tv_debt.setSelected(true);
				tv_img_debt.setVisibility(View.VISIBLE);
				tv_loan.setSelected(false);
				tv_img_loan.setVisibility(View.GONE);
				tv_payment.setSelected(false);
				tv_img_payment.setVisibility(View.GONE);
				break;
			case 1:
				tv_debt.setSelected(false);
				tv_img_debt.setVisibility(View.GONE);
				tv_loan.setSelected(true);
				tv_img_loan.setVisibility(View.VISIBLE);
				tv_payment.setSelected(false);
				tv_img_payment.setVisibility(View.GONE);
				break;
			case 2:
				tv_debt.setSelected(false);
				tv_img_debt.setVisibility(View.GONE);
				tv_loan.setSelected(false);
				tv_img_loan.setVisibility(View.GONE);
				tv_payment.setSelected(true);
				tv_img_payment.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * 页面展示上的按钮点击后的动作
	 */
	@Override
	public void onClick(View v) {
		// The return button and the whole top-left layout both close the activity.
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
