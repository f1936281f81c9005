/*
 * Draws the bars of a bar chart data set as rounded rectangles, coloring each bar by comparing its
 * value with a threshold. drawDataSet fills the shared bar buffer for the data set, converts it to
 * pixel coordinates, collects the entry values, then walks the buffer one bar at a time and draws
 * each bar that falls inside the viewport.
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
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.model.GradientColor;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.Objects;

public class GradientBarRenderer extends BarChartRenderer {
    /**
     * Compared with each entry's Y value to choose a bar's color.
     */
    public int threshold = 3000;

    public GradientBarRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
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

        // feed writes each bar's corners in value coordinates; the next call converts that same
        // array to pixels in place.
        buffer.feed(dataSet);

        trans.pointValuesToPixel(buffer.buffer);

        // Holds the Y value of each non-null entry in entry order; bar j / 4 reads its value from
        // here.
        ArrayList<Float> values = new ArrayList<>();

        for (int i = 0; i < dataSet.getEntryCount() * 1f; i++) {
            BarEntry e = (BarEntry) dataSet.getEntryForIndex(i);
            if (e != null) {
                values.add(e.getY());
            }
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

            // Bars at or above the threshold are drawn white, others blue.
            try {
                // With the threshold at 3000, a value of 3500 gives a white bar and 2999 a blue
                // one.
                if (values.get(j / 4) >= threshold) {
                    mRenderPaint.setColor(Color.parseColor("#FFFFFF"));
                } else {
                    mRenderPaint.setColor(Color.parseColor("#5C9FFF"));
                }
            } catch (Exception e) {
                // If the lookup throws, for example when j / 4 is past the end of the values list,
                // the bar is drawn white.
                mRenderPaint.setColor(Color.parseColor("#FFFFFF"));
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
            // Corners are rounded with a 16 px radius on both axes.
            canvas.drawRoundRect(rect, 16, 16, mRenderPaint);
        }


    }
}
