package app.tag.listener;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.pridatra.gout.view.MyBarEntry;

import java.util.Objects;

public class RoundedBarRenderer extends j.f.a.a.k.b {

    public RoundedBarRenderer(j.f.a.a.g.a.a chart, j.f.a.a.a.a animator, j.f.a.a.l.j_2 viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    /**
     * Draws the highlighted bars as rounded rectangles over the same value range that MyBarBuffer
     * uses.
     */
    @Override
    public void d(Canvas c, j.f.a.a.f.d[] indices) {

        j.f.a.a.d.a barData = g.getBarData();

        for (j.f.a.a.f.d high : indices) {

            j.f.a.a.g.b.a set = barData.b(high.f);

            if (set == null || !set.J0()) {
                continue;
            }

            MyBarEntry myBarEntry = (MyBarEntry) set.t(high.a_4, high.b);
            float x = myBarEntry.c;
            float yStart = myBarEntry.a_4;
            float yEnd = myBarEntry.extraValue;


            // Clamped the same way as MyBarBuffer so the highlight lines up with the drawn bar.
            yStart = yStart >= 0 ? yStart : 0;
            yEnd = yEnd > 0 ? yEnd : 0;

            if (!h(myBarEntry, set)) {
                continue;
            }

            j.f.a.a.l.g_2 trans = g.a(set.D0());

            d.setColor(set.B0());


            l(x, yStart, yEnd, barData.j / 2f, trans);

            RectF bounds = h;
            float centerX = bounds.centerX();
            float top = bounds.top;
            // Stores the bar's top centre on the highlight so a marker can be placed there.
            high.i = centerX;
            high.j_3 = top;

            // A corner radius of 15 px matches the bars drawn in j.
            c.drawRoundRect(h, 15, 15, d);
        }

    }


    /**
     * Makes one MyBarBuffer per data set, sized at four floats per entry, times the stack size for
     * stacked sets.
     */
    @Override
    public void f() {
        j.f.a.a.d.i_2 barData = g.getBarData();
        i = new MyBarBuffer[barData.c()];

        for (int i = 0; i < this.i.length; ++i) {
            j.f.a.a.g.b.a set = (j.f.a.a.g.b.a) barData.b(i);
            // For example, 10 entries in a set stacked 3 deep give 4 * 10 * 3 = 120 floats.
            this.i[i] = new MyBarBuffer(4 * set.F0() * (set.x0() ? set.k0() : 1),
                    barData.c(), set.x0());
        }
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

        // Turns the buffer from value units into pixels before the bounds checks below.
        trans.g(buffer.b);

        boolean singleColor = dataSet.j0().size() == 1;

        if (singleColor) {
            c.setColor(dataSet.H0());
        }

        // Each bar takes four values: left, top, right, bottom.
        for (int j = 0; j < buffer.b.length; j += 4) {

            // Bars whose right edge is left of the visible area are skipped.
            if (!a_4.f(buffer.b[j + 2])) {
                continue;
            }

            // Bars are in x order, so once one starts past the right edge none of the rest can
            // show.
            if (!a_4.g(buffer.b[j])) {
                break;
            }

            if (!singleColor) {
                c.setColor(dataSet.T(j / 4));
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
            canvas.drawRoundRect(rect, 15, 15, c);
        }


    }
}
