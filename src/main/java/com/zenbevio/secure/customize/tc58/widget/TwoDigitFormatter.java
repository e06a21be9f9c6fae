/*
 * Formats picker values to at least two digits, e.g. 7 becomes "07"; the buffer, formatter and
 * argument array are reused, and clearing the buffer first keeps each result to a single value.
 */
package com.zenbevio.secure.customize.tc58.widget;

class TwoDigitFormatter implements LLNumberPicker.Formatter {
    final StringBuilder buffer = new StringBuilder();
    final java.util.Formatter formatter = new java.util.Formatter(buffer);
    final Object[] formatArgs = new Object[1];

    TwoDigitFormatter() {
    }

    @Override
    public String toString(int value) {
        this.formatArgs[0] = value;
        this.buffer.delete(0, this.buffer.length());
        this.formatter.format("%02d", this.formatArgs);
        return this.formatter.toString();
    }
}
