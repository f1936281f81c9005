// Stand-in for MPAndroidChart's Chart/BarLineChartBase (not served): a View that holds data, axes, formatters and
// listeners, draws axes, data and the marker, and handles taps (highlight), drags and horizontal zoom.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    protected T mData;
    /**
     * Legend and description keep their settings but are never drawn by this stub, unlike
     * MPAndroidChart, which draws both.
     */
    protected final Legend mLegend = new Legend();
    protected final Description mDescription = new Description();
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    protected final ChartAnimator mAnimator = new ChartAnimator();
    protected DataRenderer mRenderer;
    protected XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    protected OnChartValueSelectedListener mSelectionListener;
    protected OnChartGestureListener mGestureListener;
    protected MarkerView mMarker;
    protected Highlight[] mIndicesToHighlight;
    protected String mNoDataText = "No chart data available.";
    protected final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected boolean mTouchEnabled = true, mDragEnabled = true, mScaleXEnabled = true, mScaleYEnabled = true, mDoubleTapToZoomEnabled = true;
    protected float mMaxHighlightDistance = Utils.convertDpToPixel(500f);
    protected float mExtraLeftOffset, mExtraTopOffset, mExtraRightOffset, mExtraBottomOffset, mMinOffset = 15f;
    protected float mVisibleXRangeMinimum;
    private float mPendingMoveX = Float.NaN;
    private MotionEvent mLastEvent;
    private ChartGesture mLastGesture = ChartGesture.NONE;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(Utils.convertDpToPixel(12f));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                mLastGesture = ChartGesture.SINGLE_TAP;
                // Tapping the bar already highlighted highlights it again here; MPAndroidChart
                // clears the highlight instead.
                highlightValue(getHighlightByTouchPoint(e.getX(), e.getY()), true);
                if (mGestureListener != null) mGestureListener.onChartSingleTapped(e);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                mLastGesture = ChartGesture.DOUBLE_TAP;
                if (mGestureListener != null) mGestureListener.onChartDoubleTapped(e);
                // Zooms x only, by 1.4, and only with x scaling on; MPAndroidChart also zooms y
                // when y scaling is enabled, so mScaleYEnabled has no effect in this stub.
                if (mDoubleTapToZoomEnabled && mScaleXEnabled) zoomX(1.4f, e.getX(), e);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mLastGesture = ChartGesture.LONG_PRESS;
                if (mGestureListener != null) mGestureListener.onChartLongPressed(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mLastGesture = ChartGesture.FLING;
                if (mGestureListener != null) mGestureListener.onChartFling(e1, e2, velocityX, velocityY);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!mDragEnabled || mScaleDetector.isInProgress()) return false;
                mLastGesture = ChartGesture.DRAG;
                Matrix m = new Matrix(mViewPortHandler.getMatrixTouch());
                // Drags move the view only horizontally; MPAndroidChart also translates
                // vertically.
                m.postTranslate(-distanceX, 0f);
                mViewPortHandler.refresh(m, Chart.this, true);
                if (mGestureListener != null) mGestureListener.onChartTranslate(e2, -distanceX, 0f);
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Pinch scales x only, and the detector is fed only while x scaling is on;
                // MPAndroidChart can scale y as well.
                zoomX(detector.getScaleFactor(), detector.getFocusX(), mLastEvent);
                return true;
            }
        });
    }

    public Legend getLegend() { return mLegend; }
    public Description getDescription() { return mDescription; }
    public XAxis getXAxis() { return mXAxis; }
    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public T getData() { return mData; }
    public ViewPortHandler getViewPortHandler() { return mViewPortHandler; }
    public ChartAnimator getAnimator() { return mAnimator; }
    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }
    /**
     * Always false whatever the axis says; MPAndroidChart returns that axis' isInverted().
     */
    public boolean isInverted(YAxis.AxisDependency axis) { return false; }
    public void setNoDataText(String text) { mNoDataText = text; }
    public void setNoDataTextColor(int color) { mInfoPaint.setColor(color); }
    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }
    public void setDragEnabled(boolean enabled) { mDragEnabled = enabled; }
    public void setScaleEnabled(boolean enabled) { mScaleXEnabled = enabled; mScaleYEnabled = enabled; }
    public void setScaleXEnabled(boolean enabled) { mScaleXEnabled = enabled; }
    public void setDoubleTapToZoomEnabled(boolean enabled) { mDoubleTapToZoomEnabled = enabled; }
    public void setExtraLeftOffset(float dp) { mExtraLeftOffset = Utils.convertDpToPixel(dp); }
    public void setExtraRightOffset(float dp) { mExtraRightOffset = Utils.convertDpToPixel(dp); }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        setExtraLeftOffset(left);
        mExtraTopOffset = Utils.convertDpToPixel(top);
        setExtraRightOffset(right);
        mExtraBottomOffset = Utils.convertDpToPixel(bottom);
    }

    public void setMinOffset(float dp) { mMinOffset = dp; }
    public void setMaxHighlightDistance(float distDp) { mMaxHighlightDistance = Utils.convertDpToPixel(distDp); }
    public void setMarker(MarkerView marker) { mMarker = marker; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { mSelectionListener = l; }
    public void setOnChartGestureListener(OnChartGestureListener l) { mGestureListener = l; }
    public void setRenderer(DataRenderer renderer) { if (renderer != null) mRenderer = renderer; }
    public void setXAxisRenderer(XAxisRenderer renderer) { mXAxisRenderer = renderer; }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        notifyDataSetChanged();
        invalidate();
    }

    public void clear() {
        mData = null;
        mIndicesToHighlight = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        if (mData != null && mRenderer != null) mRenderer.initBuffers();
    }

    protected boolean hasEntries() {
        return mData != null && mData.getXMin() <= mData.getXMax();
    }

    // Half a bar of room at both ends for bar charts, none for lines.
    protected float getXSpace() { return 0f; }

    protected void calcMinMax() {
        mXAxis.calculate(mData.getXMin() - getXSpace(), mData.getXMax() + getXSpace());
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
        if (mVisibleXRangeMinimum > 0) mViewPortHandler.setMaximumScaleX(mXAxis.mAxisRange / mVisibleXRangeMinimum);
    }

    public float getVisibleXRange() {
        if (hasEntries()) calcMinMax();
        return mXAxis.mAxisRange / mViewPortHandler.getScaleX();
    }

    public void setVisibleXRangeMinimum(float minXRange) {
        mVisibleXRangeMinimum = minXRange;
        if (hasEntries()) calcMinMax();
    }

    // Scrolls so that xValue is at the left edge; done at the next draw, once the content area is known.
    public void moveViewToX(float xValue) {
        mPendingMoveX = xValue;
        invalidate();
    }

    public void highlightValue(Highlight high, boolean callListener) {
        Entry e = high == null || mData == null ? null : mData.getEntryForHighlight(high);
        mIndicesToHighlight = e == null ? null : new Highlight[]{high};
        if (callListener && mSelectionListener != null) {
            if (e == null) mSelectionListener.onNothingSelected();
            else mSelectionListener.onValueSelected(e, high);
        }
        invalidate();
    }

    protected float getDistance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }

    // The entry drawn nearest to the touch point, if it is within the highlight distance.
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (!hasEntries()) return null;
        Highlight best = null;
        float bestDist = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            DataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            if (!set.isHighlightEnabled()) continue;
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float[] p = {e.getX(), e.getY()};
                getTransformer(set.getAxisDependency()).pointValuesToPixel(p);
                float d = getDistance(p[0], p[1], x, y);
                if (d < bestDist) {
                    bestDist = d;
                    best = new Highlight(e.getX(), e.getY(), i);
                    best.setDraw(p[0], p[1]);
                }
            }
        }
        return bestDist <= mMaxHighlightDistance ? best : null;
    }

    private void zoomX(float factor, float focusX, MotionEvent me) {
        mLastGesture = ChartGesture.X_ZOOM;
        Matrix m = new Matrix(mViewPortHandler.getMatrixTouch());
        m.postScale(factor, 1f, focusX - mViewPortHandler.getContentRect().left, 0f);
        mViewPortHandler.refresh(m, this, true);
        if (mGestureListener != null) mGestureListener.onChartScale(me, factor, 1f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) return false;
        mLastEvent = event;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastGesture = ChartGesture.NONE;
            if (mGestureListener != null) mGestureListener.onChartGestureStart(event, mLastGesture);
        }
        if (mScaleXEnabled) mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mGestureListener != null) {
            mGestureListener.onChartGestureEnd(event, mLastGesture);
        }
        return true;
    }

    private float labelWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) return 0f;
        mAxisPaint.setTextSize(axis.getTextSize());
        float w = 0f;
        for (float v : axis.mEntries) w = Math.max(w, mAxisPaint.measureText(axis.getValueFormatter().getFormattedValue(v)));
        return w + axis.getXOffset() * 2f;
    }

    protected void calculateOffsets() {
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        float left = mExtraLeftOffset + labelWidth(mAxisLeft), right = mExtraRightOffset + labelWidth(mAxisRight);
        float top = mExtraTopOffset, bottom = mExtraBottomOffset;
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mAxisPaint.setTextSize(mXAxis.getTextSize());
            Paint.FontMetrics fm = mAxisPaint.getFontMetrics();
            float h = fm.descent - fm.ascent + mXAxis.getYOffset();
            // Any position other than TOP reserves room at the bottom here; MPAndroidChart
            // reserves none for the inside positions and both edges for BOTH_SIDED.
            if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) top += h; else bottom += h;
        }
        float min = Utils.convertDpToPixel(mMinOffset);
        mViewPortHandler.restrainViewPort(Math.max(min, left), Math.max(min, top), Math.max(min, right), Math.max(min, bottom));
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
        mViewPortHandler.refresh(mViewPortHandler.getMatrixTouch(), this, false);
    }

    // Grid lines (before the data), or labels, axis line and limit lines (after it) of one y axis.
    private void renderYAxis(Canvas c, YAxis axis, boolean grid) {
        RectF content = mViewPortHandler.getContentRect();
        Transformer trans = getTransformer(axis.getAxisDependency());
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        if (!grid) {
            for (LimitLine l : axis.getLimitLines()) {
                float[] p = {0f, l.getLimit()};
                trans.pointValuesToPixel(p);
                mAxisPaint.setColor(l.getLineColor());
                // Every limit line is drawn 1dp wide here, while MPAndroidChart uses the line's
                // own width.
                mAxisPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
                c.drawLine(content.left, p[1], content.right, p[1], mAxisPaint);
                mAxisPaint.setColor(l.getTextColor());
                mAxisPaint.setTextSize(l.getTextSize());
                // Every position other than LEFT_TOP is drawn at the right edge here;
                // MPAndroidChart draws LEFT_BOTTOM at the left.
                boolean atLeft = l.getLabelPosition() == LimitLine.LimitLabelPosition.LEFT_TOP;
                mAxisPaint.setTextAlign(atLeft ? Paint.Align.LEFT : Paint.Align.RIGHT);
                c.drawText(l.getLabel(), atLeft ? content.left + l.getXOffset() : content.right - l.getXOffset(), p[1] - l.getYOffset(), mAxisPaint);
            }
        }
        if (!axis.isEnabled()) return;
        if (grid) {
            if (!axis.isDrawGridLinesEnabled()) return;
            mAxisPaint.setColor(axis.getGridColor());
            mAxisPaint.setStrokeWidth(1f);
            for (float v : axis.mEntries) {
                float[] p = {0f, v};
                trans.pointValuesToPixel(p);
                c.drawLine(content.left, p[1], content.right, p[1], mAxisPaint);
            }
            return;
        }
        if (axis.isDrawAxisLineEnabled()) {
            mAxisPaint.setColor(axis.getAxisLineColor());
            mAxisPaint.setStrokeWidth(axis.getAxisLineWidth());
            float x = left ? content.left : content.right;
            c.drawLine(x, content.top, x, content.bottom, mAxisPaint);
        }
        if (!axis.isDrawLabelsEnabled()) return;
        mAxisPaint.setColor(axis.getTextColor());
        mAxisPaint.setTextSize(axis.getTextSize());
        mAxisPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (float v : axis.mEntries) {
            float[] p = {0f, v};
            trans.pointValuesToPixel(p);
            float x = left ? content.left - axis.getXOffset() : content.right + axis.getXOffset();
            c.drawText(axis.getValueFormatter().getFormattedValue(v), x, p[1] + axis.getTextSize() / 3f, mAxisPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Data whose x minimum exceeds its maximum shows the no-data text here; MPAndroidChart
        // shows it only when data is null.
        if (!hasEntries()) {
            if (!TextUtils.isEmpty(mNoDataText)) canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            return;
        }
        calcMinMax();
        calculateOffsets();
        if (!Float.isNaN(mPendingMoveX)) {
            float[] p = {mPendingMoveX, 0f};
            mLeftAxisTransformer.pointValuesToPixel(p);
            Matrix m = new Matrix(mViewPortHandler.getMatrixTouch());
            m.postTranslate(mViewPortHandler.getContentRect().left - p[0], 0f);
            mViewPortHandler.refresh(m, this, false);
            mPendingMoveX = Float.NaN;
        }
        mXAxisRenderer.renderGridLines(canvas);
        renderYAxis(canvas, mAxisLeft, true);
        renderYAxis(canvas, mAxisRight, true);
        int saveId = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        mRenderer.drawData(canvas);
        if (mIndicesToHighlight != null) mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        canvas.restoreToCount(saveId);
        mRenderer.drawValues(canvas);
        mXAxisRenderer.renderAxisLine(canvas);
        mXAxisRenderer.renderAxisLabels(canvas);
        renderYAxis(canvas, mAxisLeft, false);
        renderYAxis(canvas, mAxisRight, false);
        if (mMarker != null && mIndicesToHighlight != null) {
            for (Highlight h : mIndicesToHighlight) {
                Entry e = mData.getEntryForHighlight(h);
                // Only x bounds are checked here; MPAndroidChart also skips a marker whose y lies
                // outside the content area.
                if (e == null || !mViewPortHandler.isInBoundsLeft(h.getDrawX()) || !mViewPortHandler.isInBoundsRight(h.getDrawX())) continue;
                mMarker.refreshContent(e, h);
                mMarker.draw(canvas, h.getDrawX(), h.getDrawY());
            }
        }
    }
}
