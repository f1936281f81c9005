// Stand-in for MPAndroidChart's BarBuffer (not served): the left/top/right/bottom of each bar, in values then pixels.
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarBuffer {
    protected int index;
    public final float[] buffer;
    protected float phaseX = 1f, phaseY = 1f;
    protected boolean mInverted;
    protected float mBarWidth = 1f;

    public BarBuffer(int size, int dataSetCount, boolean containsStacks) {
        buffer = new float[size];
    }

    public void setPhases(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

    public void setInverted(boolean inverted) { mInverted = inverted; }

    public void setBarWidth(float barWidth) { mBarWidth = barWidth; }

    protected void addBar(float left, float top, float right, float bottom) {
        buffer[index++] = left;
        buffer[index++] = top;
        buffer[index++] = right;
        buffer[index++] = bottom;
    }

    /**
     * Ignores phaseX and stacked values, unlike MPAndroidChart, which feeds only count × phaseX
     * entries and splits stacked entries.
     */
    public void feed(IBarDataSet data) {
        float half = mBarWidth / 2f;
        for (int i = 0; i < data.getEntryCount(); i++) {
            BarEntry e = data.getEntryForIndex(i);
            float y = e.getY() * phaseY;
            float top = mInverted ? Math.min(y, 0) : Math.max(y, 0);
            float bottom = mInverted ? Math.max(y, 0) : Math.min(y, 0);
            addBar(e.getX() - half, top, e.getX() + half, bottom);
        }
        index = 0;
    }
}
