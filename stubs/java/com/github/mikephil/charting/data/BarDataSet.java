// Stand-in for MPAndroidChart's BarDataSet (not served): bars of plain, unstacked entries.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
        mHighLightColor = Color.BLACK;
    }

    /**
     * Fixed here; the library derives these from the entries' stack values.
     */
    public boolean isStacked() { return false; }

    public int getStackSize() { return 1; }
}
