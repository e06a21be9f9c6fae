/*
 * Draws a vertical picker three rows tall from a WheelAdapter, with the current item inside a
 * shaded middle band. Touch events go to a GestureDetector built with a ScrollGestureListener.
 * doScroll moves scrollingOffset and shifts currentItem a whole row at a time. On release, justify
 * starts the Scroller and posts a message to animationHandler so the wheel settles on a row. The
 * package-visible fields are shared with the ScrollHandler and the gesture listener, and both are
 * given this view. changeItem wraps or clamps every index before it notifies listeners.
 */
package com.zenbevio.secure.customize.tc58.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.zenbevio.secure.customize.tc58.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向滚轮：显示三项，中间一项是当前值。拖动时随手指移动，甩动后惯性滚动，停下时对齐到最近的一项。
 */
public class WheelView extends View {
	/** 滚动结束后对齐 */
	static final int MESSAGE_SCROLL = 0;
	/** 对齐结束 */
	static final int MESSAGE_JUSTIFY = 1;
	/**
	 * Three rows make up the measured height, and onDraw also paints one hidden row past each
	 * edge.
	 */
	private static final int VISIBLE_ITEMS = 3;
	/**
	 * Length in milliseconds of the settling scroll that justify starts.
	 */
	private static final int JUSTIFY_DURATION = 400;

	WheelAdapter adapter;
	int currentItem = 0;
	boolean isCyclic = false;
	/** 当前项相对中线的偏移（像素），向下为正 */
	int scrollingOffset;
	boolean isScrollingPerformed;
	final Scroller scroller;
	/**
	 * justify sets this back to 0 each time it starts a new scroller run from y 0.
	 */
	int lastScrollY;
	/**
	 * Built with this view. setNextMessage removes any queued scroll or justify message before it
	 * posts the next one.
	 */
	final Handler animationHandler = new ScrollHandler(this);

	private final GestureDetector gestureDetector;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bandPaint = new Paint();
	/**
	 * Row height is twice the text size, so a 36px text size gives 72px rows. doScroll and justify
	 * measure all movement in these rows.
	 */
	private final int itemHeight;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				18, getResources().getDisplayMetrics());
		itemPaint.setTextSize(textSize);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setColor(color("ll_grey"));
		currentPaint.setTextSize(textSize);
		currentPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setColor(color("ll_black"));
		bandPaint.setColor(color("ll_list_item_bg_color"));
		itemHeight = (int) (textSize * 2);
		gestureDetector = new GestureDetector(context, new ScrollGestureListener(this));
		// With long press turned off, holding a finger still cannot stop the detector from
		// reporting later scroll moves.
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
	}

	/**
	 * Finds the color id by its name in the host package at runtime, not through a generated R
	 * class.
	 */
	private int color(String name) {
		return getResources().getColor(getResources().getIdentifier(name,
				"color", getContext().getPackageName()));
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * currentItem is not reset here. An index past the end of the new adapter stays until
	 * changeItem next clamps it.
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.isCyclic = cyclic;
		invalidate();
	}

	/**
	 * Listeners are kept and called in the order they were added. Adding the same listener twice
	 * makes it fire twice.
	 */
	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 直接选中一项（不滚动）
	 */
	public void setCurrentItem(int index) {
		// The offset is cleared first, so the chosen item is drawn exactly on the centre line.
		scrollingOffset = 0;
		changeItem(index);
		invalidate();
	}

	/**
	 * Does nothing if there is no adapter or it has no items. Listeners fire only when the
	 * resolved index differs from currentItem.
	 */
	private void changeItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (isCyclic) {
			// A cyclic wheel wraps negative indexes too: with count 12, index -1 gives ((-1 % 12)
			// + 12) % 12 = 11. A non-cyclic wheel clamps to 0..count-1 instead.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	int getItemHeight() {
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width fits a four-character year label in the current-item paint, plus one row
		// height of padding. The height asks for three rows, and resolveSize lets the parent's
		// measure spec cap or override both values.
		int width = (int) (currentPaint.measureText("0000年") + itemHeight);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The band is drawn before the adapter check, so an empty wheel still shows where the
		// selection sits.
		int center = getHeight() / 2;
		canvas.drawRect(0, center - itemHeight / 2, getWidth(), center
				+ itemHeight / 2, bandPaint);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		// ascent is negative, so this half-sum moves the baseline down just enough to centre the
		// glyphs on y.
		float textOffset = -(currentPaint.ascent() + currentPaint.descent()) / 2;
		// i runs from -2 to 2. That covers the three visible rows plus one row on each side, which
		// slides into view while scrollingOffset is non-zero.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				// A cyclic wheel wraps the index the same way changeItem does. Other wheels skip
				// rows before the first item or after the last.
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			// Row i sits i rows from the centre, shifted by the live offset. With 72px rows, an
			// offset of 20 and i = -1, the baseline lands 52px above centre before the text offset
			// is added.
			float y = center + i * itemHeight + scrollingOffset + textOffset;
			// Only the row with i == 0 uses the darker current paint, even while it is partway
			// through a scroll.
			canvas.drawText(text, getWidth() / 2f, y, i == 0 ? currentPaint
					: itemPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no adapter, events are still consumed but ignored, because doScroll reads the item
		// count.
		if (adapter == null) {
			return true;
		}
		// When the detector does not handle a finger-up, justify snaps to the nearest row. An up
		// that the detector handles is not justified here.
		if (!gestureDetector.onTouchEvent(event)
				&& event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		// Always claims the event, so the detector keeps receiving the rest of the gesture.
		return true;
	}

	/**
	 * 滚动delta像素，越过半项以上时当前项随之改变
	 */
	void doScroll(int delta) {
		scrollingOffset += delta;
		// Integer division takes whole rows out of the offset, truncating toward zero. With 50px
		// rows, currentItem 5 and offset 0, a delta of 70 gives offset 70, count 1 and pos 4;
		// after the change the offset is 20.
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		int itemsCount = adapter.getItemsCount();
		// A non-cyclic wheel stops at its ends. With currentItem 1, pos -2 becomes count 1 and pos
		// 0, and the extra travel stays in the offset.
		if (!isCyclic) {
			if (pos < 0) {
				count = currentItem;
				pos = 0;
			} else if (pos >= itemsCount) {
				// This count makes currentItem - count equal to the last index.
				count = currentItem - itemsCount + 1;
				pos = itemsCount - 1;
			}
		}
		// Saved because changeItem calls listeners, and a listener that calls setCurrentItem would
		// zero scrollingOffset.
		int offset = scrollingOffset;
		changeItem(pos);
		scrollingOffset = offset - count * itemHeight;
		if (!isCyclic) {
			// 到头后不再越过首末项
			int max = itemHeight * 2;
			// Leftover travel past an end is capped at two rows either way, so ±100 with 50px
			// rows.
			scrollingOffset = Math.max(-max, Math.min(scrollingOffset, max));
		}
		invalidate();
	}

	void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
		}
	}

	void finishScrolling() {
		// The flag only records that a scroll is under way. The invalidate below repaints the
		// final position.
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
		}
		invalidate();
	}

	/**
	 * 滚回（或滚过）到最近的一项
	 */
	void justify() {
		if (adapter == null) {
			return;
		}
		// The scroller always starts from y 0 here, so the last-read position is reset to match.
		lastScrollY = 0;
		int offset = scrollingOffset;
		// A positive offset leans toward the previous item and a negative one toward the next.
		// Moving there needs that neighbour to exist, unless the wheel is cyclic.
		boolean canMove = offset > 0 ? currentItem > 0 || isCyclic
				: currentItem < adapter.getItemsCount() - 1 || isCyclic;
		// Past half a row the target becomes the neighbour. With 50px rows, an offset of 30
		// becomes -20, the distance of the item above from the centre. An offset of 20 stays 20
		// and goes back to the current item.
		if (canMove && Math.abs(offset) > itemHeight / 2) {
			offset += offset < 0 ? itemHeight : -itemHeight;
		}
		// A leftover of one pixel or less is simply zeroed rather than animated.
		if (Math.abs(offset) > 1) {
			scroller.startScroll(0, 0, 0, offset, JUSTIFY_DURATION);
			setNextMessage(MESSAGE_JUSTIFY);
		} else {
			scrollingOffset = 0;
			finishScrolling();
		}
	}

	void clearMessages() {
		animationHandler.removeMessages(MESSAGE_SCROLL);
		animationHandler.removeMessages(MESSAGE_JUSTIFY);
	}

	void setNextMessage(int message) {
		// Both message kinds are removed first, so a stale scroll or justify message cannot run
		// after the new one.
		clearMessages();
		animationHandler.sendEmptyMessage(message);
	}
}
