// Stand-in for MPAndroidChart's LimitLine (not served): a horizontal line at a value, with a label.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LimitLine extends ComponentBase {

    /**
     * Only two of the library's four label positions; the bottom ones are missing.
     */
    public enum LimitLabelPosition { LEFT_TOP, RIGHT_TOP }

    private final float mLimit;
    private int mLineColor = Color.rgb(237, 91, 91);
    private String mLabel = "";
    private LimitLabelPosition mLabelPosition = LimitLabelPosition.RIGHT_TOP;

    public LimitLine(float limit) {
        mLimit = limit;
    }

    public float getLimit() { return mLimit; }
    public void setLineColor(int color) { mLineColor = color; }
    public int getLineColor() { return mLineColor; }
    public void setLabel(String label) { mLabel = label; }
    public String getLabel() { return mLabel; }
    public void setLabelPosition(LimitLabelPosition pos) { mLabelPosition = pos; }
    public LimitLabelPosition getLabelPosition() { return mLabelPosition; }
}
