/*
 * Draws x-axis labels that contain line breaks as several lines, one below the other, instead of
 * as a single line.
 */
package app.tag.listener;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class MultiLineLabelRenderer extends XAxisRenderer {

    public MultiLineLabelRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }

    // Draws each line of the label below the previous one.
    @Override
    public void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        // A label without a newline gives one line and is drawn just as the base renderer would
        // draw it.
        String[] lines = formattedLabel.split("\n");
        for (int i = 0; i < lines.length; i++) {
            // Each line moves down by one text size; with a text size of 30, the third line (i =
            // 2) is drawn at y + 60, with no extra gap between lines.
            float vOffset = i * mAxisLabelPaint.getTextSize();
            Utils.drawXAxisValue(c, lines[i], x, y + vOffset, mAxisLabelPaint, anchor, angleDegrees);
        }
    }
}
