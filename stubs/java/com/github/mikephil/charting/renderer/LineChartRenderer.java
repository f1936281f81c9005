// Stand-in for MPAndroidChart's LineChartRenderer (not served): plain or smoothed lines, fill, circles and highlight lines.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChartRenderer extends DataRenderer {
    protected LineChart mChart;

    public LineChartRenderer(LineChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void initBuffers() {
    }

    private float[] pixels(LineDataSet set) {
        float[] pts = new float[set.getEntryCount() * 2];
        for (int i = 0; i < set.getEntryCount(); i++) {
            pts[2 * i] = set.getEntryForIndex(i).getX();
            pts[2 * i + 1] = set.getEntryForIndex(i).getY();
        }
        mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);
        return pts;
    }

    @Override
    public void drawData(Canvas c) {
        RectF content = mViewPortHandler.getContentRect();
        for (LineDataSet set : mChart.getData().getDataSets()) {
            if (set.getEntryCount() == 0) continue;
            float[] p = pixels(set);
            Path line = new Path();
            line.moveTo(p[0], p[1]);
            for (int i = 2; i < p.length; i += 2) {
                // Only CUBIC_BEZIER curves, with control points at the horizontal midpoint and no
                // intensity; STEPPED and HORIZONTAL_BEZIER draw straight segments, unlike
                // MPAndroidChart.
                if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    float cx = (p[i - 2] + p[i]) / 2f;
                    line.cubicTo(cx, p[i - 1], cx, p[i + 1], p[i], p[i + 1]);
                } else {
                    line.lineTo(p[i], p[i + 1]);
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                // The fill goes down to the content bottom, where MPAndroidChart asks the set's
                // fill formatter.
                fill.lineTo(p[p.length - 2], content.bottom);
                fill.lineTo(p[0], content.bottom);
                fill.close();
                int saveId = c.save();
                c.clipPath(fill);
                if (set.getFillDrawable() != null) {
                    set.getFillDrawable().setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                    set.getFillDrawable().draw(c);
                } else {
                    mRenderPaint.setStyle(Paint.Style.FILL);
                    mRenderPaint.setColor(set.getColor());
                    // Uses a fixed alpha and the line colour, where MPAndroidChart uses the set's
                    // fill colour and fill alpha.
                    mRenderPaint.setAlpha(85);
                    c.drawRect(content, mRenderPaint);
                }
                c.restoreToCount(saveId);
            }
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setColor(set.getColor());
            mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
            c.drawPath(line, mRenderPaint);
            if (!set.isDrawCirclesEnabled()) continue;
            mRenderPaint.setStyle(Paint.Style.FILL);
            // Every circle gets a hole, and the set's hole flag goes unchecked, unlike
            // MPAndroidChart.
            for (int i = 0; i < p.length; i += 2) {
                mRenderPaint.setColor(set.getCircleColor());
                c.drawCircle(p[i], p[i + 1], Utils.convertDpToPixel(set.getCircleRadius()), mRenderPaint);
                mRenderPaint.setColor(set.getCircleHoleColor());
                c.drawCircle(p[i], p[i + 1], Utils.convertDpToPixel(set.getCircleHoleRadius()), mRenderPaint);
            }
        }
    }

    @Override
    public void drawValues(Canvas c) {
        for (LineDataSet set : mChart.getData().getDataSets()) {
            float gap = Utils.convertDpToPixel(set.isDrawCirclesEnabled() ? set.getCircleRadius() + 4f : 4f);
            drawValues(c, set, mChart.getTransformer(set.getAxisDependency()), gap);
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        RectF content = mViewPortHandler.getContentRect();
        for (Highlight high : indices) {
            LineDataSet set = mChart.getData().getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) continue;
            Entry e = set.getEntryForXValue(high.getX(), high.getY());
            if (e == null) continue;
            float[] p = {e.getX(), e.getY()};
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            trans.pointValuesToPixel(p);
            high.setDraw(p[0], p[1]);
            mHighlightPaint.setColor(set.getHighLightColor());
            // Fixed at 0.5 dp, ignoring the set's highlight line width, which MPAndroidChart uses.
            mHighlightPaint.setStrokeWidth(Utils.convertDpToPixel(0.5f));
            if (set.isVerticalHighlightIndicatorEnabled()) c.drawLine(p[0], content.top, p[0], content.bottom, mHighlightPaint);
            if (set.isHorizontalHighlightIndicatorEnabled()) c.drawLine(content.left, p[1], content.right, p[1], mHighlightPaint);
        }
    }
}
