// Stand-in for MPAndroidChart's DataRenderer (not served): draws a chart's data sets, values and highlights.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class DataRenderer extends Renderer {
    protected ChartAnimator mAnimator;
    protected Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Left with the default fill style, unlike MPAndroidChart, which starts this paint as a
     * 2-pixel stroke.
     */
    protected Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DataRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(viewPortHandler);
        mAnimator = animator;
        mValuePaint.setTextAlign(Paint.Align.CENTER);
    }

    public abstract void initBuffers();

    public abstract void drawData(Canvas c);

    public abstract void drawValues(Canvas c);

    public abstract void drawHighlighted(Canvas c, Highlight[] indices);

    // Draws each entry's formatted value centred above its point, for sets that show values.
    protected void drawValues(Canvas c, DataSet<? extends Entry> set, Transformer trans, float gap) {
        // The library's check on how many entries are visible is skipped, so values are drawn at
        // any zoom.
        if (!set.isDrawValuesEnabled()) return;
        mValuePaint.setColor(set.getValueTextColor());
        mValuePaint.setTextSize(set.getValueTextSize());
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float[] p = {e.getX(), e.getY()};
            trans.pointValuesToPixel(p);
            if (mViewPortHandler.isInBoundsLeft(p[0]) && mViewPortHandler.isInBoundsRight(p[0])) {
                c.drawText(set.getValueFormatter().getFormattedValue(e.getY()), p[0], p[1] - gap, mValuePaint);
            }
        }
    }
}
