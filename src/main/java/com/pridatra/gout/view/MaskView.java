/*
 * Covers its whole area with the mask colour, then erases a circle centred in the view, leaving a
 * see-through circular hole. Every constructor runs initMask to prepare the erasing paint, and
 * onSizeChanged stores the size that places the circle.
 */
package com.pridatra.gout.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

/**
 * 遮罩层
 */
public class MaskView extends View {

    /**
     * Colour painted over the whole view before the hole is cut.
     */
    public int maskColor;

    public Paint maskPaint;

    public int viewWidth;

    public int viewHeight;

    public MaskView(Context context) {
        super(context);
        maskColor = Color.parseColor("#FFFFFF");
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initMask();
    }

    /**
     * CLEAR makes every pixel the paint covers transparent. The software layer gives the view its
     * own offscreen buffer, so the erase affects only this view's drawing.
     */
    public final void initMask() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        maskPaint.setXfermode(porterDuffXfermode);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(maskColor);

        // Centre and radius use integer halves, and the radius comes from the width alone.
        // Example: a 200 by 300 view gets a 100-pixel hole at (100,150), with mask remaining above
        // and below it.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2, maskPaint);
    }

    /**
     * Stores the size for onDraw; until the first size change both values are 0, so the circle has
     * radius 0.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }


    public MaskView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        maskColor = Color.parseColor("#FFFFFF");
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initMask();
    }

    public MaskView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        maskColor = Color.parseColor("#FFFFFF");
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initMask();
    }
}
