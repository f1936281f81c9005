/*
 * A Glide transformation that paints the source through a shader into a rounded rectangle inset by
 * margin. It squares every corner whose cornerMask bit is clear, then strokes an optional border.
 * getId builds the cache key from every parameter.
 */
package app.gout.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Rounds the corners of a bitmap (cornerMask bits 1 top-left, 2 top-right, 4 bottom-left,
 * 8 bottom-right; 15 all) inside a margin and draws a border of borderWidth in borderColor.
 */
public class BorderedRoundTransform extends BitmapTransformation {

    public final int radius;
    public final int margin;
    public final int borderWidth;
    public final int borderColor;
    public final int cornerMask;

    public BorderedRoundTransform(Context context, int radius, int margin, int borderWidth,
                                  int borderColor, int cornerMask) {
        super(context);
        this.radius = radius;
        this.margin = margin;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        this.cornerMask = cornerMask;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        // The output keeps the source's own size rather than outWidth and outHeight, and a pooled
        // bitmap is reused when the pool has one.
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader samples the source at canvas coordinates with no offset, so the margin strip
        // stays unpainted instead of the image shrinking into it.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(margin, margin, w - margin, h - margin);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // Corners left out of the mask are filled square again.
        float cx = rect.centerX(), cy = rect.centerY();
        // Each clear bit repaints one quadrant as a plain rectangle over the rounded shape:
        // cornerMask 3 keeps the two top corners round and squares both bottom ones.
        if ((cornerMask & 1) == 0) canvas.drawRect(rect.left, rect.top, cx, cy, paint);
        if ((cornerMask & 2) == 0) canvas.drawRect(cx, rect.top, rect.right, cy, paint);
        if ((cornerMask & 4) == 0) canvas.drawRect(rect.left, cy, cx, rect.bottom, paint);
        if ((cornerMask & 8) == 0) canvas.drawRect(cx, cy, rect.right, rect.bottom, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            // A stroke is centred on its path, so insetting by half the width keeps the border
            // inside the rectangle: width 4 insets 2 pixels on each side. The border is always
            // drawn rounded at all four corners.
            rect.inset(borderWidth / 2f, borderWidth / 2f);
            canvas.drawRoundRect(rect, radius, radius, border);
        }
        return result;
    }

    @Override
    public String getId() {
        // Different settings must give different ids, or Glide's cache could return one
        // transform's output for another.
        return "bordered_round_" + radius + "_" + margin + "_" + borderWidth + "_" + borderColor + "_" + cornerMask;
    }
}
