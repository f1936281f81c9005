// Stand-in for MPAndroidChart's LineDataSet (not served): a line's points with its line, circle and fill options.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {

    /**
     * Lacks the library's STEPPED and HORIZONTAL_BEZIER modes.
     */
    public enum Mode { LINEAR, CUBIC_BEZIER }

    private Mode mMode = Mode.LINEAR;
    private int mCircleColor = Color.rgb(140, 234, 255);
    private int mCircleHoleColor = Color.WHITE;
    private float mCircleRadius = 8f;
    private float mCircleHoleRadius = 4f;
    private float mLineWidth = 2.5f;
    private boolean mDrawCircles = true;
    private boolean mDrawFilled;
    private Drawable mFillDrawable;
    private boolean mDrawVerticalHighlightIndicator = true;
    private boolean mDrawHorizontalHighlightIndicator = true;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setMode(Mode mode) { mMode = mode; }
    public Mode getMode() { return mMode; }
    public void setCircleColor(int color) { mCircleColor = color; }
    public int getCircleColor() { return mCircleColor; }
    public void setCircleHoleColor(int color) { mCircleHoleColor = color; }
    public int getCircleHoleColor() { return mCircleHoleColor; }
    /**
     * Stores the radius in dp as given, where the library converts it to pixels and ignores radii
     * below 1.
     */
    public void setCircleRadius(float radiusDp) { mCircleRadius = radiusDp; }
    public float getCircleRadius() { return mCircleRadius; }
    public void setCircleHoleRadius(float radiusDp) { mCircleHoleRadius = radiusDp; }
    public float getCircleHoleRadius() { return mCircleHoleRadius; }
    /**
     * Stores the width as given, where the library clamps it to 0.2–10 dp and converts it to
     * pixels.
     */
    public void setLineWidth(float widthDp) { mLineWidth = widthDp; }
    public float getLineWidth() { return mLineWidth; }
    public void setDrawCircles(boolean enabled) { mDrawCircles = enabled; }
    public boolean isDrawCirclesEnabled() { return mDrawCircles; }
    public void setDrawFilled(boolean filled) { mDrawFilled = filled; }
    public boolean isDrawFilledEnabled() { return mDrawFilled; }
    public void setFillDrawable(Drawable drawable) { mFillDrawable = drawable; }
    public Drawable getFillDrawable() { return mFillDrawable; }
    public void setDrawVerticalHighlightIndicator(boolean enabled) { mDrawVerticalHighlightIndicator = enabled; }
    public boolean isVerticalHighlightIndicatorEnabled() { return mDrawVerticalHighlightIndicator; }
    public void setDrawHorizontalHighlightIndicator(boolean enabled) { mDrawHorizontalHighlightIndicator = enabled; }
    public boolean isHorizontalHighlightIndicatorEnabled() { return mDrawHorizontalHighlightIndicator; }
}
