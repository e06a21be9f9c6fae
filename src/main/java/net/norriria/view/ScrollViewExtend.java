/*
 * ScrollView that intercepts touches only while a drag stays mainly vertical, leaving horizontal
 * drags to its children. The canScroll flag is decided by the inner gesture listener and reset on
 * ACTION_UP. Once one scroll step is mostly horizontal, interception stays off until the finger
 * lifts.
 */
package net.norriria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ScrollViewExtend extends ScrollView{
	private GestureDetector mGestureDetector;
	View.OnTouchListener mGestureListener;
	private boolean canScroll = true;

	public ScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(new YScrollDetector());
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_UP){
			canScroll = true;
		}
		// Both parts must be true; because of short-circuiting, the detector sees the event only
		// when the ScrollView itself would intercept.
		return super.onInterceptTouchEvent(ev)&&mGestureDetector.onTouchEvent(ev);
	}
	
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			if(canScroll){
				// Equal distances count as vertical, e.g. dx 5, dy 5 keeps scrolling.
				if (Math.abs(distanceY) >= Math.abs(distanceX)) {
					canScroll = true;
				}else{
					canScroll = false;
				}
			}
			return canScroll;
		}
	}
}
