package app.tag.listener;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.Objects;

public class GradientBarRenderer extends j.f.a.a.k.b {
    /**
     * Values at or above this, compared with each entry's raw value, make a bar white.
     */
    public int threshold = 3000;

    public GradientBarRenderer(j.f.a.a.g.a.a chart, j.f.a.a.a.a animator, j.f.a.a.l.j_2 viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    public void j(Canvas canvas, j.f.a.a.g.b.a dataSet, int index) {

        j.f.a.a.l.g_2 trans = g.a(dataSet.D0());

        Objects.requireNonNull(b);
        Objects.requireNonNull(b);

        j.f.a.a.b.a buffer = i[index];
        buffer.c = 1;
        buffer.d = 1;
        buffer.f = g.d(dataSet.D0());
        buffer.g = g.getBarData().j;

        buffer.b(dataSet);

        trans.g(buffer.b);

        // Collects entry values in order; a null entry is skipped, so later values move up one
        // index and can line up with the wrong bar.
        ArrayList<Float> values = new ArrayList<>();

        // Entry values are indexed with j / 4 below, one value per four buffer floats.
        for (int i = 0; i < dataSet.F0() * 1f; i++) {
            BarEntry e = (BarEntry) dataSet.N(i);
            if (e != null) {
                values.add(e.a_4);
            }
        }

        // Each bar takes four values: left, top, right, bottom.
        for (int j = 0; j < buffer.b.length; j += 4) {

            if (!a_4.f(buffer.b[j + 2])) {
                continue;
            }

            if (!a_4.g(buffer.b[j])) {
                break;
            }

            // Bars at or above the threshold are drawn white, others blue.
            try {
                if (values.get(j / 4) >= threshold) {
                    c.setColor(Color.parseColor("#FFFFFF"));
                } else {
                    c.setColor(Color.parseColor("#5C9FFF"));
                }
            } catch (Exception e) {
                c.setColor(Color.parseColor("#FFFFFF"));
            }

            if (dataSet.F() != null) {
                j.f.a.a.j.a gradientColor = dataSet.F();
                Paint paint = c;
                float f = buffer.b[j];
                float borderSize = buffer.b[j + 3];
                float f_start = buffer.b[j];
                float f_end = buffer.b[j + 1];
                Objects.requireNonNull(gradientColor);
                // Both gradient colours are transparent, so whenever a gradient is set the paint
                // shader draws nothing visible.
                paint.setShader(new LinearGradient(f, borderSize, f_start, f_end, Color.TRANSPARENT, Color.TRANSPARENT, Shader.TileMode.MIRROR));
            }


            if ((dataSet.q0()) != null) {
                Paint paint = c;
                float f = buffer.b[j];
                float borderSize = buffer.b[j + 3];
                float f_start = buffer.b[j];
                float f_end = buffer.b[j + 1];
                Objects.requireNonNull(dataSet.M0(j / 4));
                Objects.requireNonNull(dataSet.M0(j / 4));
                paint.setShader(new LinearGradient(f, borderSize, f_start, f_end, Color.TRANSPARENT, Color.TRANSPARENT, Shader.TileMode.MIRROR));
            }


            RectF rect = new RectF(buffer.b[j], buffer.b[j + 1], buffer.b[j + 2], buffer.b[j + 3]);
            // A radius of 16 px here, against 15 px in RoundedBarRenderer.
            canvas.drawRoundRect(rect, 16, 16, c);
        }


    }
}
