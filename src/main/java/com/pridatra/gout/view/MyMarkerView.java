/*
 * Draws the highlight marker for a chart value: an icon bitmap centred on the selected point, plus
 * a white rounded bubble with a small arrow that holds the value text. The constructor picks the
 * text colour and icon from the field code and renders the icon once. refreshContent sets the text
 * before the library sizes the view. draw places the bubble above the point, or below it when
 * there is no room above.
 */
package com.pridatra.gout.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.pridatra.gout.R;

import com.github.mikephil.charting.highlight.Highlight;
import app.gout.helper.AppUtils;

// 用于显示选中的值时自定义标记线
public class MyMarkerView extends MarkerView {

    /**
     * Pixel sizes converted from dp: gapPx is the distance from the bubble to the arrow tip, and
     * offsetPx is the distance from the tip to the icon's edge. Field initializers run after the
     * View constructor, so getResources is already usable here.
     */
    public final int gapPx = dpToPx(5);
    public final int arrowWidth = dpToPx(10);
    public final float offsetPx = dpToPx(5);
    public final float cornerRadius = dpToPx(2);

    /**
     * Icon bitmap size in raw pixels, not dp.
     */
    public int markerWidth = 50;
    public int markerHeight = 50;

    public final TextView valueView;
    public Bitmap background;

    /**
     * "1" and "2" each select their own text colour and icon; any other field, including null,
     * uses the third pair.
     */
    public MyMarkerView(Context context, String field) {
        super(context, R.layout.layout_chart_mark);
        valueView = findViewById(R.id.mark_value);

        if ("1".equals(field)) {
            valueView.setTextColor(Color.parseColor("#5590E9"));
        } else if ("2".equals(field)) {
            valueView.setTextColor(Color.parseColor("#FFA43A"));
        } else {
            valueView.setTextColor(Color.parseColor("#2AD181"));
        }
        // The cast requires each icon drawable to be a layer-list.
        LayerDrawable drawable;
        if ("1".equals(field)) {
            drawable = (LayerDrawable) getResources().getDrawable(R.drawable.icon_select_tcho);
        } else if ("2".equals(field)) {
            drawable = (LayerDrawable) getResources().getDrawable(R.drawable.icon_select_ldl);
        } else {
            drawable = (LayerDrawable) getResources().getDrawable(R.drawable.icon_select_ua);
        }
        // The icon is rendered once into a 50 by 50 bitmap and reused on every draw.
        Bitmap bitmap = Bitmap.createBitmap(markerWidth, markerHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        background = bitmap;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // The text is set before super.refreshContent measures and lays out the marker, so the
        // marker's size follows the new value.
        valueView.setText(AppUtils.formatTwoDecimals(String.valueOf(e.getY())));

        super.refreshContent(e, highlight);
    }

    /**
     * The result is truncated toward zero: 5 dp at density 2.75 gives 13.75, returned as 13.
     */
    public final int dpToPx(int dp) {
        Resources r = getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    @Override
    public void draw(Canvas canvas, float x, float y) {

        // Without a chart there is nothing to place the marker against, so the default marker
        // drawing is used.
        if (getChartView() == null) {
            super.draw(canvas, x, y);
            return;
        }

        Paint bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.WHITE);

        Paint trianglePaint = new Paint();
        trianglePaint.setStyle(Paint.Style.FILL);
        trianglePaint.setAntiAlias(true);
        trianglePaint.setColor(Color.WHITE);

        float width = getWidth();
        float height = getHeight();

        // All drawing is done relative to the highlight point; restoring to saveId at the end
        // returns the chart's canvas to its prior state.
        int saveId = canvas.save();
        canvas.translate(x, y);

        canvas.drawBitmap(background, -markerWidth / 2f, -markerHeight / 2f, null);

        Path trianglePath = new Path();

        // The bubble flips below the point when there is not enough room above it, which needs
        // height plus gap plus offset plus half the icon. Example: gap and offset 10, height 40
        // give a threshold of 85, so a point at y 60 gets its bubble below.
        if (y < height + gapPx + offsetPx + markerHeight / 2f) {
            // Below: the bubble's top edge sits at gap + offset + half the icon under the point,
            // and the arrow points up toward the icon.
            canvas.translate(0, height + gapPx + offsetPx + markerHeight / 2f);
            trianglePath.moveTo(0, -(gapPx + height));
            trianglePath.lineTo(arrowWidth / 2f, -(height - cornerRadius));
            trianglePath.lineTo(-arrowWidth / 2f, -(height - cornerRadius));
            trianglePath.lineTo(0, -(gapPx + height));

            RectF rectF = new RectF(-width / 2f, -height, width / 2f, 0);

            canvas.drawPath(trianglePath, trianglePaint);
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, bgPaint);
            // Moves to the bubble's top-left corner so the view's own content draws inside the
            // bubble.
            canvas.translate(-width / 2f, -height);
        } else {
            // Above: the mirror image, with the bubble's bottom edge at gap + offset + half the
            // icon above the point and the arrow pointing down.
            canvas.translate(0, -height - gapPx - offsetPx - markerHeight / 2f);
            trianglePath.moveTo(0, gapPx + height);
            trianglePath.lineTo(arrowWidth / 2f, height - cornerRadius);
            trianglePath.lineTo(-arrowWidth / 2f, height - cornerRadius);
            trianglePath.lineTo(0, gapPx + height);

            RectF rectF = new RectF(-width / 2f, 0, width / 2f, height);

            canvas.drawPath(trianglePath, trianglePaint);
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, bgPaint);
            canvas.translate(-width / 2f, 0);
        }

        // Draws this marker's own layout, including the value text, at the current translation.
        draw(canvas);

        canvas.restoreToCount(saveId);
    }
}
