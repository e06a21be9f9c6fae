/*
 * Copies the wheel's newly selected item into the picker's current value, stripping two suffix
 * characters from its label before parsing it as an integer.
 */
package com.zenbevio.secure.customize.tc58.widget;

class WheelChangeListener implements com.zenbevio.secure.customize.tc58.widget.OnWheelChangedListener {
    final LLNumberPicker picker;

    WheelChangeListener(LLNumberPicker llNumberPicker) {
        this.picker = llNumberPicker;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        this.picker.mCurrent = Integer.parseInt(this.picker.mWheelView.getAdapter().getItem(newValue).replace("年", "").replace("月", ""));
    }
}
