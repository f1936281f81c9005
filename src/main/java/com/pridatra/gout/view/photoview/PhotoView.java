/*
 * The image matrix is rebuilt from scratch each time. The drawable is fitted and centred in the
 * view, then zoomMatrix, which accumulates pinch, double-tap and drag changes, is applied on top.
 * applyMatrix then shifts both so the image leaves no needless gaps. scale mirrors the zoom held
 * in zoomMatrix and zoom keeps it within 1 to 3.
 */
package com.pridatra.gout.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Zoomable ImageView: pinch or double tap zooms (1x to 3x), a drag pans the zoomed image, and a
 * single tap sends the empty message what to handler.
 */
public class PhotoView extends ImageView {

    public final Handler handler;
    public final int what;
    public Matrix zoomMatrix = new Matrix();
    public float scale = 1f;
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;

    public PhotoView(Context context, AttributeSet attrs, int defStyle, Handler handler, int what) {
        super(context, attrs, defStyle);
        this.handler = handler;
        this.what = what;
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                PhotoView.this.handler.sendEmptyMessage(PhotoView.this.what);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // At any zoom above 1 the factor 1/scale lands back on exactly 1; at 1 it doubles
                // to 2x around the tap point.
                zoom(scale > 1f ? 1f / scale : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // The detector's distances are previous minus current position, so negating them
                // moves the image with the finger.
                zoomMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor can call this before field initialisers run, while zoomMatrix is
        // still null; otherwise a new drawable resets to the fitted view.
        if (zoomMatrix != null) {
            zoomMatrix.reset();
            scale = 1f;
            applyMatrix();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The base fit depends on the view size, which is 0 until layout, so the matrix is rebuilt
        // here.
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While zoomed the pager must not take the drag as a page swipe.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    void zoom(float factor, float focusX, float focusY) {
        // The factor is applied relative to the current scale: at scale 2.5 a pinch factor of 1.5
        // is clamped to 3, so the matrix is scaled by 3 / 2.5 = 1.2.
        float target = Math.max(1f, Math.min(3f, scale * factor));
        zoomMatrix.postScale(target / scale, target / scale, focusX, focusY);
        scale = target;
        applyMatrix();
    }

    /**
     * Fits the drawable into the view, applies the zoom and keeps the image on screen: centred
     * while smaller than the view, edges never pulled inside otherwise.
     */
    void applyMatrix() {
        Drawable d = getDrawable();
        int w = getWidth(), h = getHeight();
        if (d == null || w == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        Matrix m = new Matrix();
        m.setRectToRect(src, new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        m.postConcat(zoomMatrix);
        RectF r = new RectF(src);
        m.mapRect(r);
        // Example on a 1000-wide view: a 2000-wide image with its left edge at 100 gets dx = -100.
        // An 800-wide image at left 50 gets (1000 - 800) / 2 - 50 = 50, which centres it.
        float dx = r.width() <= w ? (w - r.width()) / 2 - r.left : r.left > 0 ? -r.left : r.right < w ? w - r.right : 0;
        float dy = r.height() <= h ? (h - r.height()) / 2 - r.top : r.top > 0 ? -r.top : r.bottom < h ? h - r.bottom : 0;
        // The correction also goes into zoomMatrix, so the next gesture starts from the clamped
        // position.
        zoomMatrix.postTranslate(dx, dy);
        m.postTranslate(dx, dy);
        setImageMatrix(m);
    }
}
