// Stand-in for MPAndroidChart's ViewPortHandler (not served): the chart's content area and its horizontal zoom and scroll.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

public class ViewPortHandler {
    protected final Matrix mMatrixTouch = new Matrix();
    protected final RectF mContentRect = new RectF();
    protected float mChartWidth, mChartHeight;
    private float mMaxScaleX = Float.MAX_VALUE;

    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
    }

    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mContentRect.set(offsetLeft, offsetTop, mChartWidth - offsetRight, mChartHeight - offsetBottom);
    }

    public RectF getContentRect() { return mContentRect; }
    public Matrix getMatrixTouch() { return mMatrixTouch; }
    public boolean isInBoundsLeft(float x) { return mContentRect.left <= x + 1; }
    public boolean isInBoundsRight(float x) { return mContentRect.right >= (int) (x * 100f) / 100f - 1; }
    /**
     * Zero gives 1 here, which stops x zoom, whereas MPAndroidChart treats 0 as no limit.
     */
    public void setMaximumScaleX(float xScale) { mMaxScaleX = Math.max(1f, xScale); }

    public float getScaleX() {
        float[] v = new float[9];
        mMatrixTouch.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    // Takes the new zoom/scroll matrix, kept to x zoom between 1 and the maximum and to scrolling within the data.
    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        float[] v = new float[9];
        newMatrix.getValues(v);
        float scaleX = Math.min(mMaxScaleX, Math.max(1f, v[Matrix.MSCALE_X]));
        float maxTrans = mContentRect.width() * (scaleX - 1f);
        float transX = Math.min(0f, Math.max(-maxTrans, v[Matrix.MTRANS_X]));
        // Y scale is always 1 and y translation 0, unlike MPAndroidChart, which also limits
        // vertical zoom.
        mMatrixTouch.setScale(scaleX, 1f);
        mMatrixTouch.postTranslate(transX, 0f);
        newMatrix.set(mMatrixTouch);
        if (invalidate) chart.invalidate();
        return newMatrix;
    }
}
