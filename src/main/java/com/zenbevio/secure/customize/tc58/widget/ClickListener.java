/*
 * Handles taps on the picker's plus and minus buttons by validating the text field, focusing it,
 * then moving the current value by one in the matching direction.
 */
package com.zenbevio.secure.customize.tc58.widget;

import android.view.View;

class ClickListener implements View.OnClickListener {
    final LLNumberPicker picker;

    ClickListener(LLNumberPicker llNumberPicker) {
        this.picker = llNumberPicker;
    }

    @Override
    public void onClick(View v) {
        this.picker.validateInput(this.picker.mText);
        if (!this.picker.mText.hasFocus()) {
            this.picker.mText.requestFocus();
        }
        // + and - change the value by one
        if (this.picker.mContext.getResources().getIdentifier("ll_increment", "id", this.picker.mContext.getPackageName()) == v.getId()) {
            this.picker.changeCurrent(this.picker.mCurrent + 1);
        } else if (this.picker.mContext.getResources().getIdentifier("ll_decrement", "id", this.picker.mContext.getPackageName()) == v.getId()) {
            this.picker.changeCurrent(this.picker.mCurrent - 1);
        }
    }
}
