/*
 * Lets a ViewPager's interception step return false instead of throwing IllegalArgumentException,
 * so the child view keeps the gesture.
 */
package net.norriria.activity.loan.camera;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 用于缩放图片的 ViewPager：多指缩放时 ViewPager 的拦截会因触点序号失效而抛出
 * IllegalArgumentException，这里吞掉该异常，手势继续交给 PhotoView。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// False means the pager does not take this event.
			return false;
		}
	}
}
