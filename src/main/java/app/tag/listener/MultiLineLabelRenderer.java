package app.tag.listener;

import android.graphics.Canvas;

import j.f.a.a.k.q;

public class MultiLineLabelRenderer extends q {

    public MultiLineLabelRenderer(j.f.a.a.l.j_2 viewPortHandler, j.f.a.a.c.h_2 xAxis, j.f.a.a.l.g_2 trans) {
        super(viewPortHandler, xAxis, trans);
    }

    // Draws each line of the label below the previous one.
    @Override
    public void e(Canvas c, String formattedLabel, float x, float y, j.f.a.a.l.e anchor, float angleDegrees) {
        // Each newline in the label starts a new line, placed one text size lower; a label with no
        // newline draws as one line.
        String[] lines = formattedLabel.split("\n");
        for (int i = 0; i < lines.length; i++) {
            float vOffset = i * e_3.getTextSize();
            j.f.a.a.l.i_2.e(c, lines[i], x, y + vOffset, e_3, anchor, angleDegrees);
        }
    }
}
