// Stand-in for MPAndroidChart's BarChart (not served): taps pick the bar nearest in x.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.renderer.BarChartRenderer;

public class BarChart extends Chart<BarData> implements BarDataProvider {

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);
    }

    @Override
    public BarData getBarData() { return mData; }

    /**
     * Always pads half a bar at each end; MPAndroidChart does so only after setFitBars(true).
     */
    @Override
    protected float getXSpace() { return mData.getBarWidth() / 2f; }

    @Override
    protected float getDistance(float x1, float y1, float x2, float y2) { return Math.abs(x1 - x2); }
}
