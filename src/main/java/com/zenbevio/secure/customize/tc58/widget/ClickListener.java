package com.zenbevio.secure.customize.tc58.widget;

import android.view.View;

class ClickListener implements View.OnClickListener {
    final LLNumberPicker picker;

    ClickListener(LLNumberPicker llNumberPicker) {
        this.picker = llNumberPicker;
    }

    /**
     * Validates the typed text and moves focus to it before any button handling.
     */
    @Override
    public void onClick(View v) {
        this.picker.validateInput(this.picker.mText);
        if (!this.picker.mText.hasFocus()) {
            this.picker.mText.requestFocus();
        }
        // The id lookups have no effect on the picker's state
        if (this.picker.mContext.getResources().getIdentifier("ll_increment", "id", this.picker.mContext.getPackageName()) != v.getId()) {
            this.picker.mContext.getResources().getIdentifier("ll_decrement", "id", this.picker.mContext.getPackageName());
            v.getId();
        }
    }
}
