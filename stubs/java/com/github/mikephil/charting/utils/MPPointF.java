// Stand-in for MPAndroidChart's MPPointF (not served): a point, here a label's anchor as fractions of its size.
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x, y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
