/*
 * Steps the picker's current value by one while a long press is held, reposting itself on the
 * picker's handler every mSpeed milliseconds until neither direction flag is set.
 */
package com.zenbevio.secure.customize.tc58.widget;

class AutoRepeatRunnable implements Runnable {
    final LLNumberPicker picker;

    AutoRepeatRunnable(LLNumberPicker llNumberPicker) {
        this.picker = llNumberPicker;
    }

    @Override
    public void run() {
        if (this.picker.mIncrement) {
            this.picker.changeCurrent(this.picker.mCurrent+1);
            this.picker.mHandler.postDelayed(this, this.picker.mSpeed);
        } else if (this.picker.mDecrement) {
            this.picker.changeCurrent(this.picker.mCurrent-1);
            this.picker.mHandler.postDelayed(this, this.picker.mSpeed);
        }
    }
}
