/*
 * Validates the picker's text field when it loses focus; gaining focus does nothing.
 */
package com.zenbevio.secure.customize.tc58.widget;

import android.view.View;

class FocusChangeListener implements View.OnFocusChangeListener {
    final LLNumberPicker picker;

    FocusChangeListener(LLNumberPicker llNumberPicker) {
        this.picker = llNumberPicker;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            this.picker.validateInput(v);
        }
    }
}
