package net.norriria.view.product;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.norriria.activity.R;

/**
 * 下拉刷新容器：在顶部加一个隐藏的刷新头，其中的列表（或 ScrollView）已在顶端时继续下拉，
 * 刷新头随之露出；拉过刷新头高度后松手，回调 RefreshListener.onRefresh，刷新头停在
 * "正在刷新" 状态，直到调用 finishRefresh。
 */
public class RefreshableView extends LinearLayout {

	/**
	 * 松手触发刷新时回调。
	 */
	public interface RefreshListener {
		public void onRefresh(RefreshableView view);
	}

	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private View mHeader;
	private ImageView mArrow;
	private ProgressBar mProgress;
	private TextView mTips;
	private TextView mLastUpdated;
	private int mHeaderHeight;
	private int mState = STATE_DONE;
	private float mDownY;
	private int mTouchSlop;
	private RefreshListener mRefreshListener;

	public RefreshableView(Context context) {
		super(context);
		init(context);
	}

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = LayoutInflater.from(context).inflate(R.layout.mylistview_head, this, false);
		mArrow = (ImageView) mHeader.findViewById(R.id.head_arrowImageView);
		mProgress = (ProgressBar) mHeader.findViewById(R.id.head_progressBar);
		mTips = (TextView) mHeader.findViewById(R.id.head_tipsTextView);
		mLastUpdated = (TextView) mHeader.findViewById(R.id.head_lastUpdatedTextView);
		mHeader.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeader.getMeasuredHeight();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				mHeaderHeight);
		lp.topMargin = -mHeaderHeight;
		addView(mHeader, 0, lp);
		setRefreshText();
		updateHeader();
	}

	public void setRefreshListener(RefreshListener listener) {
		mRefreshListener = listener;
	}

	/**
	 * 刷新完成：收起刷新头。
	 */
	public void finishRefresh() {
		mState = STATE_DONE;
		setHeaderMargin(-mHeaderHeight);
		updateHeader();
	}

	/**
	 * 把“最后更新”时间写成现在。
	 */
	public void setRefreshText() {
		mLastUpdated.setText(getResources().getString(R.string.last_update)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
	}

	private void setHeaderMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeader.getLayoutParams();
		lp.topMargin = margin;
		mHeader.setLayoutParams(lp);
	}

	private void updateHeader() {
		switch (mState) {
		case STATE_RELEASE:
			mArrow.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.GONE);
			mTips.setText(R.string.refresh_release_text);
			rotateArrow(180);
			break;
		case STATE_REFRESHING:
			mArrow.clearAnimation();
			mArrow.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
			mTips.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		default:
			mArrow.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.GONE);
			mTips.setText(R.string.refresh_down_text);
			rotateArrow(0);
			break;
		}
	}

	private void rotateArrow(float degrees) {
		RotateAnimation animation = new RotateAnimation(degrees == 0 ? 180 : 0, degrees,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(150);
		animation.setFillAfter(true);
		mArrow.startAnimation(animation);
	}

	/**
	 * 内容是否已在顶端：列表第一行完全露出，或 ScrollView 没有滚动；其他内容视为在顶端。
	 */
	private boolean isContentAtTop() {
		View content = findScrollable(this);
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			if (list.getChildCount() == 0) {
				return true;
			}
			return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		if (content instanceof ScrollView) {
			return content.getScrollY() == 0;
		}
		return true;
	}

	private View findScrollable(View view) {
		if (view != mHeader && (view instanceof AbsListView || view instanceof ScrollView)) {
			return view;
		}
		if (view instanceof ViewGroup && view != mHeader) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findScrollable(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mState == STATE_REFRESHING) {
			return false;
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (ev.getY() - mDownY > mTouchSlop && isContentAtTop()) {
				mDownY = ev.getY();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mState == STATE_REFRESHING) {
			return false;
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			int distance = (int) ((ev.getY() - mDownY) / 2);
			if (distance < 0) {
				distance = 0;
			}
			setHeaderMargin(distance - mHeaderHeight);
			int newState = distance >= mHeaderHeight ? STATE_RELEASE : STATE_PULL;
			if (newState != mState) {
				boolean arrowChanges = newState == STATE_RELEASE || mState == STATE_RELEASE;
				mState = newState;
				if (arrowChanges) {
					updateHeader();
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mState == STATE_RELEASE) {
				mState = STATE_REFRESHING;
				setHeaderMargin(0);
				updateHeader();
				if (mRefreshListener != null) {
					mRefreshListener.onRefresh(this);
				}
			} else {
				finishRefresh();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
