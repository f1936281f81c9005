// Stand-in for MPAndroidChart's Utils (not served): dp conversion and label drawing.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class Utils {

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    // Draws text so that the anchor point (fractions of its width and height) sits at x, y.
    public static void drawXAxisValue(Canvas c, String text, float x, float y, Paint paint, MPPointF anchor, float angleDegrees) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        int saveId = c.save();
        if (angleDegrees != 0f) c.rotate(angleDegrees, x, y);
        // Left as LEFT afterwards; the library restores the old align.
        paint.setTextAlign(Paint.Align.LEFT);
        c.drawText(text, x - paint.measureText(text) * anchor.x, y - (fm.descent - fm.ascent) * anchor.y - fm.ascent, paint);
        c.restoreToCount(saveId);
    }
}
