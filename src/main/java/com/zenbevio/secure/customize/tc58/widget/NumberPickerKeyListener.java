/*
 * Key listener for the picker's text field that accepts only the picker's digit characters and
 * rejects any edit whose resulting text, mapped through getSelectedPos, lies past mEnd.
 */
package com.zenbevio.secure.customize.tc58.widget;

import android.text.Spanned;
import android.text.method.NumberKeyListener;

class NumberPickerKeyListener extends NumberKeyListener {
    final LLNumberPicker picker;

    NumberPickerKeyListener(LLNumberPicker llNumberPicker) {
        this.picker = llNumberPicker;
    }

    @Override
    public int getInputType() {
        // 2 is the plain number input class, which asks for a numeric keyboard.
        return 2;
    }

    @Override
    protected char[] getAcceptedChars() {
        return LLNumberPicker.DIGIT_CHARACTERS;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);
        // A null from the superclass means the input is kept unchanged, so the raw slice is used
        // to build the candidate text.
        if (filtered == null) {
            filtered = source.subSequence(start, end);
        }
        String result = String.valueOf(new StringBuilder(String.valueOf(String.valueOf(dest.subSequence(0, dstart)))).append(filtered).append(dest.subSequence(dend, dest.length())).toString());
        // An edit that empties the field is allowed without the range check.
        if ("".equals(result)) {
            return result;
        }
        if (this.picker.getSelectedPos(result) > this.picker.mEnd) {
            return "";
        }
        return filtered;
    }
}
