/*
 * Starts auto-repeat on a long press of the plus or minus button by setting the matching direction
 * flag and posting the shared runnable, which keeps stepping while that flag stays true.
 */
package com.zenbevio.secure.customize.tc58.widget;

import android.view.View;

class LongClickListener implements View.OnLongClickListener {
    final LLNumberPicker picker;

    LongClickListener(LLNumberPicker llNumberPicker) {
        this.picker = llNumberPicker;
    }

    @Override
    public boolean onLongClick(View v) {
        this.picker.mText.clearFocus();
        // Holding + or - repeats the change until the finger is lifted
        if (this.picker.mContext.getResources().getIdentifier("ll_increment", "id", this.picker.mContext.getPackageName()) == v.getId()) {
            this.picker.mIncrement = true;
            this.picker.mHandler.post(this.picker.mRunnable);
        } else if (this.picker.mContext.getResources().getIdentifier("ll_decrement", "id", this.picker.mContext.getPackageName()) == v.getId()) {
            this.picker.mDecrement = true;
            this.picker.mHandler.post(this.picker.mRunnable);
        }
        // Returning true consumes the long press, so Android does not also deliver an ordinary
        // click when the finger lifts.
        return true;
    }
}
