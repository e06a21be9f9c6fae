/*
 * Adds an overscroll stretch to a ScrollView by laying out its first child directly. Every touch
 * passes through handleElastic before normal scrolling. The rect normal doubles as state: it is
 * empty while the child is in place and holds the child's original bounds while it is displaced.
 * On release, springBack restores those bounds with a short slide.
 */
package net.norriria.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 有回弹效果的 ScrollView：滚到顶或底后继续拖动，内容随手指移动一半的距离，松手后弹回原位。
 */
public class ElasticScrollView extends ScrollView {

	private View inner;
	private float lastY;
	private boolean tracking = false;
	private Rect normal = new Rect();

	public ElasticScrollView(Context context) {
		super(context);
	}

	public ElasticScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The child is captured only here, after inflation from a layout, so an instance whose
		// child is added in code never gets the effect.
		if (getChildCount() > 0) {
			inner = getChildAt(0);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (inner != null) {
			handleElastic(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	private void handleElastic(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			tracking = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			if (!normal.isEmpty()) {
				springBack();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!tracking) {
				lastY = ev.getY();
				tracking = true;
			}
			float nowY = ev.getY();
			// The cast applies to the difference before the halving. A finger moving down from 100
			// to 130 gives -30 / 2 = -15, a negative delta that means a pull downward, and the
			// content moves half as far as the finger.
			int deltaY = (int) (lastY - nowY) / 2;
			lastY = nowY;
			if (normal.isEmpty()) {
				// 只在顶部向下拉或底部向上推时开始移动内容
				int maxScroll = Math.max(0, inner.getMeasuredHeight() - getHeight());
				int scrollY = getScrollY();
				if ((scrollY == 0 && deltaY < 0) || (scrollY >= maxScroll && deltaY > 0)) {
					normal.set(inner.getLeft(), inner.getTop(), inner.getRight(), inner.getBottom());
				} else {
					break;
				}
			}
			int top = inner.getTop();
			int newTop = top - deltaY;
			if ((top > normal.top && newTop <= normal.top) || (top < normal.top && newTop >= normal.top)) {
				// 拖回原位后恢复普通滚动
				inner.layout(normal.left, normal.top, normal.right, normal.bottom);
				normal.setEmpty();
			} else {
				inner.layout(inner.getLeft(), newTop, inner.getRight(), newTop + inner.getHeight());
			}
			break;
		}
	}

	private void springBack() {
		// The animation starts at the current offset from the original top and ends at zero, while
		// the layout is restored at once. The child is therefore drawn sliding back into place.
		TranslateAnimation animation = new TranslateAnimation(0, 0, inner.getTop() - normal.top, 0);
		animation.setDuration(200);
		inner.startAnimation(animation);
		inner.layout(normal.left, normal.top, normal.right, normal.bottom);
		normal.setEmpty();
	}
}
