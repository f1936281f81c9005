// Stand-in for MPAndroidChart's ValueFormatter (not served): turns axis and data values into label text.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
