/*
 * Fills a bar buffer with floating bars, each running from an entry's Y value to its extra value
 * instead of from zero, with the bar centered on the entry's X.
 */
package app.tag.listener;

import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.pridatra.gout.view.MyBarEntry;

public class MyBarBuffer extends BarBuffer
{
    public MyBarBuffer(int size, int dataSetCount, boolean containsStacks) {
        super(size, dataSetCount, containsStacks);
    }

    @Override
    public void feed(IBarDataSet dataSet) {
        float left, right, bottom, top, barWidthHalf;
        float barStart, barEnd;
        float barWidth;
        float curX;
        int entryCount = dataSet.getEntryCount();
        barWidth = mBarWidth;

        for (int i = 0; i < entryCount; ++i) {

            // Every entry in the set must be a MyBarEntry, or this cast throws.
            MyBarEntry e = (MyBarEntry) dataSet.getEntryForIndex(i);

            if (e == null) {
                continue;
            }

            curX = e.getX();
            barStart = e.getY();
            barEnd = e.extraValue;

            barWidthHalf = barWidth / 2;
            left = curX - barWidthHalf;
            right = curX + barWidthHalf;

            // The bar spans from the entry's value to its extra value, both clamped at zero.
            bottom = barStart >= 0 ? barStart : 0;
            top = barEnd > 0 ? barEnd : 0;


            // The start value fills the second slot of the bar and the end value the fourth, so
            // the drawing code reads them as the rectangle's top and bottom.
            addBar(left, bottom, right, top);


        }

        // Resets the write position so that the next feed starts again at the start of the buffer.
        index = 0;
    }
}
