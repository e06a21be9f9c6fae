/*
 * Turns touch gestures into wheel scrolling: a down during a scroll stops the scroller and drops
 * pending messages, a drag scrolls by the finger's distance, and a fling starts the scroller and
 * hands the motion to the wheel's scroll messages.
 */
package com.zenbevio.secure.customize.tc58.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    final WheelView view;

    ScrollGestureListener(WheelView wheelView) {
        this.view = wheelView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (this.view.isScrollingPerformed) {
            this.view.scroller.forceFinished(true);
            this.view.clearMessages();
            return true;
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        this.view.startScrolling();
        // The distance is truncated to whole pixels, and a truncated value of 0 is not
        // scrolled.
        if ((int) distanceY != 0) {
            // distanceY is the previous position minus the current one, so it is negated to make
            // the offset follow the finger.
            this.view.doScroll((int) (-distanceY));
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The fling starts from the absolute pixel position, e.g. item 3 with height 40 and offset
        // 5 gives 125, and is bounded by all items or, on a cyclic wheel, by the int range.
        this.view.lastScrollY = (this.view.currentItem * this.view.getItemHeight()) + this.view.scrollingOffset;
        int maxY = this.view.isCyclic ? Integer.MAX_VALUE : this.view.adapter.getItemsCount() * this.view.getItemHeight();
        int minY = this.view.isCyclic ? -maxY : 0;
        this.view.scroller.fling(0, this.view.lastScrollY, 0, ((int) (-velocityY)) / 2, 0, 0, minY, maxY);
        this.view.setNextMessage(0);
        return true;
    }
}
