/*
 * Lays adapter items end to end along one axis. mScrollPos measures how far the center line sits
 * from item 0's center. Each layout pass recycles all children and builds only the visible items
 * plus one spare on each side. Touches go through a GestureDetector: drags move mScrollPos
 * directly, and a fling runs the Scroller, which computeScroll reads on each frame. When a fling
 * stops, snapToNearest starts a second short scroll, and its end calls endFling, which fixes the
 * selection and notifies the listener. setSelection and data changes raise mPendingSelection so
 * that the next layout rebuilds mScrollPos from the selection.
 */
package net.norriria.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * 可拖动、可快速滑动的条目选择器：适配器的条目沿一个方向排成一列，正中的条目为选中项。
 * 拖动或滑动停止后对齐到最近的条目，然后回调 OnEndFlingListener；点一个条目直接选中它。
 * 默认横向排列，WheelView 用纵向。
 */
public class TosGallery extends AdapterView<Adapter> {

	/**
	 * 滚动停止并对齐到某个条目后回调。
	 */
	public interface OnEndFlingListener {
		public void onEndFling(TosGallery v);
	}

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private int mOrientation = HORIZONTAL;
	private Adapter mAdapter;
	private DataSetObserver mObserver;
	private int mItemCount;
	/** 条目在滚动方向上的尺寸，取自第一个条目的测量值 */
	private int mItemSize;
	/** 选中项偏离第 0 项的距离（像素） */
	private float mScrollPos;
	private int mSelectedPosition = 0;
	/**
	 * While true, the next layout recomputes mScrollPos from mSelectedPosition instead of keeping
	 * the current scroll.
	 */
	private boolean mPendingSelection = true;
	private Scroller mScroller;
	private GestureDetector mGestureDetector;
	/** 第一个子视图对应的条目位置 */
	private int mFirstPosition = 0;
	/**
	 * Set once the current gesture has dragged the items, so that lifting the finger must snap to
	 * an item.
	 */
	private boolean mScrolled = false;
	/**
	 * True while the Scroller runs a fling. When it ends, computeScroll starts a snap.
	 */
	private boolean mFlinging = false;
	/**
	 * True while the Scroller runs a snap. When it ends, computeScroll calls endFling.
	 */
	private boolean mSnapping = false;
	private OnEndFlingListener mOnEndFlingListener;
	/**
	 * Holds detached item views between layout passes so the adapter can reuse them as convert
	 * views.
	 */
	private ArrayList<View> mRecycler = new ArrayList<View>();

	public TosGallery(Context context) {
		super(context);
		init(context);
	}

	public TosGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TosGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, new GestureListener());
		mGestureDetector.setIsLongpressEnabled(false);
		setWillNotDraw(false);
	}

	public void setOrientation(int orientation) {
		mOrientation = orientation;
		requestLayout();
	}

	public boolean isVertical() {
		return mOrientation == VERTICAL;
	}

	public void setOnEndFlingListener(OnEndFlingListener listener) {
		mOnEndFlingListener = listener;
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// The old adapter's observer is removed so that it no longer triggers relayouts here. The
		// item size is reset because the new items may differ.
		if (mAdapter != null && mObserver != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mRecycler.clear();
		mItemSize = 0;
		if (mAdapter != null) {
			mObserver = new DataSetObserver() {
				@Override
				public void onChanged() {
					dataChanged();
				}

				@Override
				public void onInvalidated() {
					dataChanged();
				}
			};
			mAdapter.registerDataSetObserver(mObserver);
		}
		dataChanged();
	}

	private void dataChanged() {
		mItemCount = mAdapter == null ? 0 : mAdapter.getCount();
		// The selection is clamped when the count shrinks: selection 7 with 3 items left becomes
		// 2, and an empty adapter gives 0. A selection still in range keeps the current scroll
		// position.
		if (mSelectedPosition >= mItemCount) {
			mSelectedPosition = Math.max(0, mItemCount - 1);
			mPendingSelection = true;
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		int index = mSelectedPosition - mFirstPosition;
		return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
	}

	@Override
	public int getSelectedItemPosition() {
		return mSelectedPosition;
	}

	/**
	 * 不经动画直接选中 position，不回调 OnEndFlingListener。
	 */
	@Override
	public void setSelection(int position) {
		mScroller.forceFinished(true);
		mFlinging = false;
		mSnapping = false;
		// Out-of-range input is clamped: 12 with 10 items becomes 9, negative values become 0, and
		// an empty adapter gives 0.
		mSelectedPosition = Math.max(0, Math.min(position, Math.max(0, mItemCount - 1)));
		mPendingSelection = true;
		requestLayout();
		invalidate();
	}

	/**
	 * 条目尺寸；还没有条目时按 40dp 计。
	 */
	protected int getItemSize() {
		if (mItemSize > 0) {
			return mItemSize;
		}
		if (mItemCount > 0) {
			View child = obtainView(0);
			// Item 0 is measured with the cross size taken from this view's measured size.
			// onMeasure sets that size before calling here.
			measureChild(child, isVertical() ? getMeasuredWidth() : 0, isVertical() ? 0 : getMeasuredHeight(), false);
			mItemSize = isVertical() ? child.getMeasuredHeight() : child.getMeasuredWidth();
			// The measured view is kept for reuse, so the first layout can hand it back to the
			// adapter for position 0.
			mRecycler.add(child);
		}
		// Any value, the 40dp fallback included, stays cached until setAdapter resets it.
		if (mItemSize <= 0) {
			mItemSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
					getResources().getDisplayMetrics());
		}
		return mItemSize;
	}

	private View obtainView(int position) {
		View convert = mRecycler.isEmpty() ? null : mRecycler.remove(mRecycler.size() - 1);
		return mAdapter.getView(position, convert, this);
	}

	/**
	 * crossSize 为 0 时横向尺寸按内容测量；exactItem 为真时滚动方向固定为条目尺寸。
	 */
	private void measureChild(View child, int crossWidth, int crossHeight, boolean exactItem) {
		int widthSpec;
		int heightSpec;
		if (isVertical()) {
			widthSpec = crossWidth > 0 ? MeasureSpec.makeMeasureSpec(crossWidth, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (exactItem) {
				// With exactItem every laid-out child is exactly mItemSize long on the axis, so
				// item positions line up with the math in layoutItems.
				heightSpec = MeasureSpec.makeMeasureSpec(mItemSize, MeasureSpec.EXACTLY);
			} else if (lp != null && lp.height > 0) {
				heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			} else {
				heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			}
		} else {
			heightSpec = crossHeight > 0 ? MeasureSpec.makeMeasureSpec(crossHeight, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (exactItem) {
				widthSpec = MeasureSpec.makeMeasureSpec(mItemSize, MeasureSpec.EXACTLY);
			} else if (lp != null && lp.width > 0) {
				widthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
			} else {
				widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			}
		}
		child.measure(widthSpec, heightSpec);
	}

	/**
	 * 没有给定尺寸时，滚动方向上显示 5 个条目。
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// This first call makes the measured size available to getItemSize, which uses it as the
		// cross size of item 0.
		setMeasuredDimension(width, height);
		if (isVertical() && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// Example: items 80 tall with no padding want 400. Under AT_MOST 600 the height is
			// 400, and when unspecified it is also 400.
			int want = getItemSize() * 5 + getPaddingTop() + getPaddingBottom();
			height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(want, height) : want;
		} else if (!isVertical() && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			int want = getItemSize() * 5 + getPaddingLeft() + getPaddingRight();
			width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(want, width) : want;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutItems();
	}

	private int getAxisLength() {
		return isVertical() ? getHeight() - getPaddingTop() - getPaddingBottom()
				: getWidth() - getPaddingLeft() - getPaddingRight();
	}

	/**
	 * 按当前滚动位置放置看得见的条目。
	 */
	private void layoutItems() {
		// Every pass detaches all children into the recycler and rebuilds them. Scrolling
		// therefore works by relayout, not by moving the canvas.
		for (int i = 0; i < getChildCount(); i++) {
			mRecycler.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		if (mAdapter == null || mItemCount == 0) {
			return;
		}
		int itemSize = getItemSize();
		if (mPendingSelection) {
			mScrollPos = mSelectedPosition * itemSize;
			mPendingSelection = false;
		}
		int axis = getAxisLength();
		int start = isVertical() ? getPaddingTop() : getPaddingLeft();
		float center = start + axis / 2f;
		int crossWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int crossHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// One spare item is added on each side. Example: axis 400, item 80, scroll 240 gives first
		// = floor(40 / 80) - 1 = -1, clamped to 0, and last = ceil(440 / 80) + 1 = 7, capped at
		// the last index.
		int first = Math.max(0, (int) Math.floor((mScrollPos - axis / 2f) / itemSize) - 1);
		int last = Math.min(mItemCount - 1, (int) Math.ceil((mScrollPos + axis / 2f) / itemSize) + 1);
		mFirstPosition = first;
		for (int pos = first; pos <= last; pos++) {
			View child = obtainView(pos);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			// addViewInLayout attaches the child without requesting another layout from inside
			// this layout pass.
			addViewInLayout(child, -1, lp, true);
			measureChild(child, isVertical() ? crossWidth : 0, isVertical() ? 0 : crossHeight, true);
			// Places item pos so that its center lies pos * itemSize - mScrollPos from the center
			// line. With center 200 and scroll 240, item 3 spans 160 to 240.
			int itemStart = Math.round(center + pos * itemSize - mScrollPos - itemSize / 2f);
			if (isVertical()) {
				child.layout(getPaddingLeft(), itemStart, getPaddingLeft() + crossWidth, itemStart + itemSize);
			} else {
				child.layout(itemStart, getPaddingTop(), itemStart + itemSize, getPaddingTop() + crossHeight);
			}
		}
		// Views not reused in this pass are dropped rather than kept.
		mRecycler.clear();
	}

	private float getMaxScroll() {
		// The last item can reach the center but not pass it: 10 items of 80 allow scrolling up to
		// 720.
		return Math.max(0, (mItemCount - 1) * getItemSize());
	}

	private void scrollByDistance(float distance) {
		// Clamping keeps drags within the first and last item. The relayout is what actually moves
		// the children.
		mScrollPos = Math.max(0, Math.min(mScrollPos + distance, getMaxScroll()));
		requestLayout();
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// All touches are taken from the children, so item views never receive clicks; taps are
		// resolved in onSingleTapUp.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || mItemCount == 0) {
			return false;
		}
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			mScrolled = false;
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		mGestureDetector.onTouchEvent(event);
		// The detector handles UP before this check, so a fling started on that UP sets mFlinging
		// first and is left to snap by itself. Only a plain drag snaps here.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScrolled && !mFlinging) {
			snapToNearest();
		}
		return true;
	}

	/**
	 * 滚动到离中心最近的条目，到位后回调。
	 */
	private void snapToNearest() {
		int itemSize = getItemSize();
		// Example: scroll 250 with items of 80 gives round(3.125) = 3 and delta -10, so the
		// Scroller runs from 250 to 240 over 200 ms.
		int target = Math.round(mScrollPos / itemSize);
		target = Math.max(0, Math.min(target, mItemCount - 1));
		int delta = Math.round(target * itemSize - mScrollPos);
		mFlinging = false;
		if (delta == 0) {
			endFling(target);
		} else {
			mSnapping = true;
			// Only the Scroller's Y value is used, as a one-dimensional scroll position, whichever
			// the orientation.
			mScroller.startScroll(0, Math.round(mScrollPos), 0, delta, 200);
			invalidate();
		}
	}

	private void endFling(int position) {
		mSelectedPosition = position;
		// Setting mScrollPos exactly removes any rounding left by the Scroller, so the chosen item
		// is centered.
		mScrollPos = position * getItemSize();
		requestLayout();
		if (isSoundEffectsEnabled()) {
			playSoundEffect(android.view.SoundEffectConstants.CLICK);
		}
		if (mOnEndFlingListener != null) {
			mOnEndFlingListener.onEndFling(this);
		}
	}

	@Override
	public void computeScroll() {
		// Runs during drawing. postInvalidate keeps frames coming until the Scroller finishes, and
		// then the next phase is chosen from the flags.
		if (mScroller.computeScrollOffset()) {
			mScrollPos = Math.max(0, Math.min(mScroller.getCurrY(), getMaxScroll()));
			requestLayout();
			postInvalidate();
		} else if (mFlinging) {
			mFlinging = false;
			snapToNearest();
		} else if (mSnapping) {
			mSnapping = false;
			endFling(Math.round(mScrollPos / getItemSize()));
		}
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// A touch stops motion in progress. Clearing both flags means the interrupted fling or
			// snap never reaches endFling.
			mScroller.forceFinished(true);
			mFlinging = false;
			mSnapping = false;
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			mScrolled = true;
			// The detector reports distances as the previous point minus the current one. Moving
			// the finger up or left is positive and brings later items toward the center.
			scrollByDistance(isVertical() ? distanceY : distanceX);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			float velocity = isVertical() ? velocityY : velocityX;
			mFlinging = true;
			// The velocity is negated because a finger moving down or right should lower
			// mScrollPos. The fling is bounded to 0 through the maximum scroll on the Y value.
			mScroller.fling(0, Math.round(mScrollPos), 0, (int) -velocity, 0, 0, 0, Math.round(getMaxScroll()));
			invalidate();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			float pos = isVertical() ? e.getY() - getPaddingTop() : e.getX() - getPaddingLeft();
			int itemSize = getItemSize();
			// Example: axis 400, scroll 240, items of 80, tap at 360 gives (240 + 360 - 200) / 80
			// = 5, the item drawn from 320 to 400.
			int target = Math.round((mScrollPos + pos - getAxisLength() / 2f) / itemSize);
			if (target < 0 || target >= mItemCount) {
				return false;
			}
			endFling(target);
			return true;
		}
	}
}
