/*
 * Runs each frame of a wheel scroll: it advances the scroller, applies the change since the last
 * frame, and re-sends the same message until the scroller finishes, then justifies onto an item
 * for what 0 or ends scrolling otherwise.
 */
package com.zenbevio.secure.customize.tc58.widget;

import android.os.Handler;
import android.os.Message;

class ScrollHandler extends Handler {
    final WheelView view;

    ScrollHandler(WheelView wheelView) {
        this.view = wheelView;
    }

    @Override
    public void handleMessage(Message msg) {
        this.view.scroller.computeScrollOffset();
        int currY = this.view.scroller.getCurrY();
        int delta = this.view.lastScrollY - currY;
        this.view.lastScrollY = currY;
        if (delta != 0) {
            this.view.doScroll(delta);
        }
        // A position within one pixel of the target counts as finished, so a sub-pixel remainder
        // does not keep the loop running.
        if (Math.abs(currY - this.view.scroller.getFinalY()) < 1) {
            currY = this.view.scroller.getFinalY();
            this.view.scroller.forceFinished(true);
        }
        if (this.view.scroller.isFinished()) {
            if (msg.what == 0) {
                this.view.justify();
            } else {
                this.view.finishScrolling();
            }
        } else {
            this.view.animationHandler.sendEmptyMessage(msg.what);
        }
    }
}
