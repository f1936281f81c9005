// Stand-in for MPAndroidChart's AxisBase (not served): an axis's range, label values, formatter, lines and limit lines.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    protected ValueFormatter mAxisValueFormatter;
    private int mGridColor = Color.GRAY;
    private int mAxisLineColor = Color.GRAY;
    private float mAxisLineWidth = 1f;
    private int mLabelCount = 6;
    protected boolean mForceLabels, mDrawGridLines = true, mDrawAxisLine = true, mDrawLabels = true;
    protected List<LimitLine> mLimitLines = new ArrayList<>();
    protected boolean mCustomAxisMin, mCustomAxisMax;
    protected float mSpacePercent;
    public float mAxisMaximum, mAxisMinimum, mAxisRange;
    public float[] mEntries = new float[0];

    public void setValueFormatter(ValueFormatter f) { mAxisValueFormatter = f; }

    /**
     * Returns a new default formatter on each call when none is set, and never stores it, unlike
     * the library, which creates and keeps a DefaultAxisValueFormatter.
     */
    public ValueFormatter getValueFormatter() {
        return mAxisValueFormatter != null ? mAxisValueFormatter : new ValueFormatter() { };
    }

    public void setGridColor(int color) { mGridColor = color; }
    public int getGridColor() { return mGridColor; }
    public void setAxisLineColor(int color) { mAxisLineColor = color; }
    public int getAxisLineColor() { return mAxisLineColor; }
    public void setAxisLineWidth(float widthDp) { mAxisLineWidth = Utils.convertDpToPixel(widthDp); }
    public float getAxisLineWidth() { return mAxisLineWidth; }
    public void setLabelCount(int count) { mLabelCount = Math.max(2, Math.min(25, count)); mForceLabels = false; }

    public void setLabelCount(int count, boolean force) {
        setLabelCount(count);
        mForceLabels = force;
    }

    public void setDrawGridLines(boolean enabled) { mDrawGridLines = enabled; }
    public boolean isDrawGridLinesEnabled() { return mDrawGridLines; }
    public void setDrawAxisLine(boolean enabled) { mDrawAxisLine = enabled; }
    public boolean isDrawAxisLineEnabled() { return mDrawAxisLine; }
    public void setDrawLabels(boolean enabled) { mDrawLabels = enabled; }
    public boolean isDrawLabelsEnabled() { return mDrawLabels; }
    public void addLimitLine(LimitLine l) { mLimitLines.add(l); }
    public void removeAllLimitLines() { mLimitLines.clear(); }
    public List<LimitLine> getLimitLines() { return mLimitLines; }
    public void setAxisMaximum(float max) { mCustomAxisMax = true; mAxisMaximum = max; mAxisRange = mAxisMaximum - mAxisMinimum; }
    public void setAxisMinimum(float min) { mCustomAxisMin = true; mAxisMinimum = min; mAxisRange = mAxisMaximum - mAxisMinimum; }

    // Sets the shown range from the data's range (custom ends win) and works out the label values.
    public void calculate(float dataMin, float dataMax) {
        // Works out the label values here, unlike the library, where the axis renderer computes
        // them.
        if (dataMax - dataMin == 0) {
            dataMax += 1;
            dataMin -= 1;
        }
        float space = (dataMax - dataMin) * mSpacePercent / 100f;
        float min = mCustomAxisMin ? mAxisMinimum : dataMin - space;
        float max = mCustomAxisMax ? mAxisMaximum : dataMax + space;
        if (max - min == 0) max += 1;
        mAxisMinimum = min;
        mAxisMaximum = max;
        mAxisRange = max - min;
        if (mForceLabels) {
            mEntries = new float[mLabelCount];
            for (int i = 0; i < mLabelCount; i++) mEntries[i] = min + i * mAxisRange / (mLabelCount - 1);
            return;
        }
        // A round step near range / labelCount: one significant digit, steps above 5 rounded up to 10.
        double interval = mAxisRange / mLabelCount;
        double mag = Math.pow(10, Math.floor(Math.log10(interval)));
        interval = Math.round(interval / mag) * mag;
        if (interval / mag > 5) interval = 10 * mag;
        double first = Math.ceil(min / interval) * interval;
        int n = first > max ? 0 : (int) Math.floor((max - first) / interval + 1e-6) + 1;
        mEntries = new float[n];
        for (int i = 0; i < n; i++) mEntries[i] = (float) (first + i * interval);
    }
}
