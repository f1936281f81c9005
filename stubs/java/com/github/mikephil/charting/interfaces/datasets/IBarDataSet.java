// Stand-in for MPAndroidChart's IBarDataSet (not served): what bar renderers read from a bar data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.model.GradientColor;

import java.util.List;

/**
 * Declares only part of MPAndroidChart's IBarDataSet, which inherits many more methods from parent
 * interfaces.
 */
public interface IBarDataSet {
    int getEntryCount();
    BarEntry getEntryForIndex(int index);
    BarEntry getEntryForXValue(float xValue, float closestToY);
    YAxis.AxisDependency getAxisDependency();
    boolean isHighlightEnabled();
    int getHighLightColor();
    boolean isStacked();
    int getStackSize();
    List<Integer> getColors();
    int getColor();
    int getColor(int index);
    GradientColor getGradientColor();
    List<GradientColor> getGradientColors();
    GradientColor getGradientColor(int index);
}
