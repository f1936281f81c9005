/*
 * Renders bar charts whose bars float between two values, drawing them and their highlights as
 * rounded rectangles. initBuffers swaps in MyBarBuffer, so that feed builds each bar from an
 * entry's Y value up to its extra value, and drawHighlighted rebuilds the same span for a selected
 * bar. drawDataSet feeds the buffer, converts it to pixels and draws each bar in the viewport with
 * the data set's colors. Every entry must be a MyBarEntry, since both the buffer and the highlight
 * code cast to it.
 */
package app.tag.listener;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.model.GradientColor;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.pridatra.gout.view.MyBarEntry;

import java.util.Objects;

public class RoundedBarRenderer extends BarChartRenderer {

    public RoundedBarRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {

        BarData barData = mChart.getBarData();

        for (Highlight high : indices) {

            // Data sets that are missing or have highlighting turned off are skipped.
            IBarDataSet set = barData.getDataSetByIndex(high.getDataSetIndex());

            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }

            // The highlighted entry must be a MyBarEntry for its extra value to be read.
            MyBarEntry myBarEntry = (MyBarEntry) set.getEntryForXValue(high.getX(), high.getY());
            float x = myBarEntry.getX();
            float yStart = myBarEntry.getY();
            float yEnd = myBarEntry.extraValue;


            // Clamps the values the same way MyBarBuffer does, so the highlight covers exactly the
            // drawn bar.
            yStart = yStart >= 0 ? yStart : 0;
            yEnd = yEnd > 0 ? yEnd : 0;

            if (!isInBoundsX(myBarEntry, set)) {
                continue;
            }

            Transformer trans = mChart.getTransformer(set.getAxisDependency());

            mHighlightPaint.setColor(set.getHighLightColor());


            // Fills mBarRect with the pixel rectangle spanning x plus or minus half the bar width,
            // from yStart to yEnd.
            prepareBarHighlight(x, yStart, yEnd, barData.getBarWidth() / 2f, trans);

            RectF bounds = mBarRect;
            float centerX = bounds.centerX();
            float top = bounds.top;
            // Stores the bar's top center as the highlight's drawing point, where a marker can be
            // placed.
            high.setDraw(centerX, top);

            // Uses the same 15 px corner radius as the bars, so the highlight lines up with their
            // rounded shape.
            c.drawRoundRect(mBarRect, 15, 15, mHighlightPaint);
        }

    }


    @Override
    public void initBuffers() {
        BarData barData = mChart.getBarData();
        // Using MyBarBuffer here is what makes feed produce floating bars rather than bars that
        // start at zero.
        mBarBuffers = new MyBarBuffer[barData.getDataSetCount()];

        for (int i = 0; i < mBarBuffers.length; ++i) {
            IBarDataSet set = barData.getDataSetByIndex(i);
            // Four floats per bar, times the stack size for stacked sets; 10 unstacked entries
            // need 40 floats.
            mBarBuffers[i] = new MyBarBuffer(4 * set.getEntryCount() * (set.isStacked() ? set.getStackSize() : 1),
                    barData.getDataSetCount(), set.isStacked());
        }
    }

    @Override
    public void drawDataSet(Canvas canvas, IBarDataSet dataSet, int index) {

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        Objects.requireNonNull(mAnimator);
        Objects.requireNonNull(mAnimator);

        BarBuffer buffer = mBarBuffers[index];
        // Phases fixed at 1 mean bars are always drawn at full size, whatever the state of a chart
        // animation.
        buffer.setPhases(1, 1);
        buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));
        buffer.setBarWidth(mChart.getBarData().getBarWidth());

        buffer.feed(dataSet);

        // Converts the corners written by feed from value coordinates to pixels in place.
        trans.pointValuesToPixel(buffer.buffer);

        // With a single color the paint is set once; otherwise each bar takes the color at its own
        // index, j / 4.
        boolean singleColor = dataSet.getColors().size() == 1;

        if (singleColor) {
            mRenderPaint.setColor(dataSet.getColor());
        }

        // Each bar takes four values: left, top, right, bottom.
        for (int j = 0; j < buffer.buffer.length; j += 4) {

            // Skips a bar whose right edge lies left of the viewport.
            if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2])) {
                continue;
            }

            // Ends the loop at the first bar whose left edge lies past the viewport's right bound.
            if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j])) {
                break;
            }

            if (!singleColor) {
                mRenderPaint.setColor(dataSet.getColor(j / 4));
            }

            if (dataSet.getGradientColor() != null) {
                GradientColor gradientColor = dataSet.getGradientColor();
                Paint paint = mRenderPaint;
                float f = buffer.buffer[j];
                float borderSize = buffer.buffer[j + 3];
                float f_start = buffer.buffer[j];
                float f_end = buffer.buffer[j + 1];
                Objects.requireNonNull(gradientColor);
                // The shader runs vertically along the bar's left edge, from its bottom to its
                // top, with both end colors transparent.
                paint.setShader(new LinearGradient(f, borderSize, f_start, f_end, Color.TRANSPARENT, Color.TRANSPARENT, Shader.TileMode.MIRROR));
            }


            if ((dataSet.getGradientColors()) != null) {
                Paint paint = mRenderPaint;
                float f = buffer.buffer[j];
                float borderSize = buffer.buffer[j + 3];
                float f_start = buffer.buffer[j];
                float f_end = buffer.buffer[j + 1];
                Objects.requireNonNull(dataSet.getGradientColor(j / 4));
                Objects.requireNonNull(dataSet.getGradientColor(j / 4));
                paint.setShader(new LinearGradient(f, borderSize, f_start, f_end, Color.TRANSPARENT, Color.TRANSPARENT, Shader.TileMode.MIRROR));
            }


            RectF rect = new RectF(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3]);
            // Corners are rounded with a 15 px radius on both axes.
            canvas.drawRoundRect(rect, 15, 15, mRenderPaint);
        }


    }
}
