/*
 * Filters edits to the picker's text field: with no displayed values it defers to the numeric
 * filter, otherwise it accepts an edit only when the resulting text is a case-insensitive prefix
 * of some displayed value.
 */
package com.zenbevio.secure.customize.tc58.widget;

import android.text.InputFilter;
import android.text.Spanned;

class DigitsInputFilter implements InputFilter {
    final LLNumberPicker picker;

    DigitsInputFilter(LLNumberPicker llNumberPicker) {
        this.picker = llNumberPicker;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (this.picker.mDisplayedValues == null) {
            return this.picker.mNumberInputFilter.filter(source, start, end, dest, dstart, dend);
        }
        String result = String.valueOf(source.subSequence(start, end));
        // Builds the text as it would read after the edit, e.g. dest "ja" with dstart=dend=2 and
        // source "n" gives "jan"; returning "" rejects the insertion.
        String str = String.valueOf(new StringBuilder(String.valueOf(String.valueOf(dest.subSequence(0, dstart)))).append(result).append(dest.subSequence(dend, dest.length())).toString()).toLowerCase();
        for (String val : this.picker.mDisplayedValues) {
            if (val.toLowerCase().startsWith(str)) {
                return result;
            }
        }
        return "";
    }
}
