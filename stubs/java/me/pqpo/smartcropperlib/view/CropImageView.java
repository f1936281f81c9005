// Stand-in for SmartCropper's CropImageView (not served): an ImageView that shows the bitmap to crop with four crop
// points (the whole image at first, draggable) and crops to the points' bounding box.
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private Bitmap mBitmap;
    private Point[] mCropPoints;
    private int mDragIndex = -1;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStrokeWidth(3f);
    }

    /**
     * No edge detection runs here: SmartCropper starts the points at the detected document
     * corners, while this stub starts them at the bitmap's corners.
     */
    public void setImageToCrop(Bitmap bmp) {
        mBitmap = bmp;
        mCropPoints = new Point[]{new Point(0, 0), new Point(bmp.getWidth(), 0),
                new Point(bmp.getWidth(), bmp.getHeight()), new Point(0, bmp.getHeight())};
        setImageBitmap(bmp);
    }

    /**
     * SmartCropper warps the four-point shape with a perspective transform; this stub cuts the
     * points' axis-aligned bounding box instead, at least 1 px each way.
     */
    public Bitmap crop() {
        int left = mBitmap.getWidth(), top = mBitmap.getHeight(), right = 0, bottom = 0;
        for (Point p : mCropPoints) {
            left = Math.min(left, p.x);
            top = Math.min(top, p.y);
            right = Math.max(right, p.x);
            bottom = Math.max(bottom, p.y);
        }
        return Bitmap.createBitmap(mBitmap, left, top, Math.max(1, right - left), Math.max(1, bottom - top));
    }

    // Bitmap point i in view coordinates.
    private float[] toView(int i) {
        float[] p = {mCropPoints[i].x, mCropPoints[i].y};
        getImageMatrix().mapPoints(p);
        p[0] += getPaddingLeft();
        p[1] += getPaddingTop();
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCropPoints == null) return;
        for (int i = 0; i < 4; i++) {
            float[] a = toView(i), b = toView((i + 1) % 4);
            canvas.drawLine(a[0], a[1], b[0], b[1], mLinePaint);
            canvas.drawCircle(a[0], a[1], 12f, mLinePaint);
        }
    }

    // Drags the crop point nearest to the finger, kept inside the bitmap.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCropPoints == null) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float best = Float.MAX_VALUE;
            for (int i = 0; i < 4; i++) {
                float[] p = toView(i);
                float d = (float) Math.hypot(p[0] - event.getX(), p[1] - event.getY());
                if (d < best) {
                    best = d;
                    mDragIndex = i;
                }
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mDragIndex >= 0) {
            Matrix inverse = new Matrix();
            getImageMatrix().invert(inverse);
            float[] p = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
            inverse.mapPoints(p);
            mCropPoints[mDragIndex].set(Math.max(0, Math.min(mBitmap.getWidth(), (int) p[0])),
                    Math.max(0, Math.min(mBitmap.getHeight(), (int) p[1])));
            invalidate();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            mDragIndex = -1;
        }
        return true;
    }
}
