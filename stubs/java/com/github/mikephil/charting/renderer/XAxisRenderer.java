// Stand-in for MPAndroidChart's XAxisRenderer (not served): the x axis's labels, grid lines and axis line.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer extends Renderer {
    protected XAxis mXAxis;
    protected Transformer mTrans;
    protected Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler);
        mXAxis = xAxis;
        mTrans = trans;
    }

    private float pixelX(float value) {
        float[] p = {value, 0f};
        mTrans.pointValuesToPixel(p);
        return p[0];
    }

    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) return;
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        RectF content = mViewPortHandler.getContentRect();
        // Any position other than TOP draws below the content, so BOTH_SIDED and the INSIDE
        // positions behave unlike MPAndroidChart.
        boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float y = top ? content.top - mXAxis.getYOffset() : content.bottom + mXAxis.getYOffset();
        MPPointF anchor = new MPPointF(0.5f, top ? 1f : 0f);
        for (float v : mXAxis.mEntries) {
            float x = pixelX(v);
            if (mViewPortHandler.isInBoundsLeft(x) && mViewPortHandler.isInBoundsRight(x)) {
                // The angle is always 0, where MPAndroidChart uses the axis's label rotation
                // angle.
                drawLabel(c, mXAxis.getValueFormatter().getFormattedValue(v), x, y, anchor, 0f);
            }
        }
    }

    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        Utils.drawXAxisValue(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees);
    }

    public void renderGridLines(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled()) return;
        RectF content = mViewPortHandler.getContentRect();
        mLinePaint.setColor(mXAxis.getGridColor());
        // Fixed at 1 pixel, ignoring the axis's grid line width.
        mLinePaint.setStrokeWidth(1f);
        for (float v : mXAxis.mEntries) {
            float x = pixelX(v);
            if (x >= content.left && x <= content.right) c.drawLine(x, content.top, x, content.bottom, mLinePaint);
        }
    }

    public void renderAxisLine(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawAxisLineEnabled()) return;
        RectF content = mViewPortHandler.getContentRect();
        float y = mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? content.top : content.bottom;
        mLinePaint.setColor(mXAxis.getAxisLineColor());
        mLinePaint.setStrokeWidth(mXAxis.getAxisLineWidth());
        c.drawLine(content.left, y, content.right, y, mLinePaint);
    }
}
