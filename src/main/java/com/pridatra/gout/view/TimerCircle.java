/*
 * Draws a countdown dial: a filled circle, a track ring, a round-capped progress arc sweeping
 * clockwise from the top, and the whole seconds left as centered text. startTimer runs a linear
 * ValueAnimator whose values become progress and trigger redraws, and onDraw turns progress and
 * duration into the arc angle and the label. When the value hits its maximum, the update callback
 * casts finishListener to TimerScanListener, cancels its activity's timer animator, opens
 * UrineTestScanActivity and finishes that activity. So setFinishListenter must be given a
 * TimerScanListener before the timer ends.
 */
package com.pridatra.gout.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.health.UrineTestScanActivity;

import app.health.task.TimerScanListener;
import app.util.AppHelpers;

public class TimerCircle extends View {

    public int fillColor;
    public int trackColor;
    public int progressColor;
    public int strokeWidth;
    public int textColor;
    public int textSize;
    public Paint arcPaint;
    public Paint fillPaint;
    public Paint textPaint;
    public int progress;


    public float sweepAngle;
    public int secondsLeft;
    /**
     * Total in milliseconds: onDraw divides progress by it for the angle and divides the remainder
     * by 1000 for seconds, and startTimer replaces it with maxValue.
     */
    public int duration = 10 * 1000;
    public OnTimerFinishListener finishListener;

    public TimerCircle(Context context) {
        this(context, null);
    }

    public TimerCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimerCircle);
        fillColor = a.getColor(0, Color.BLUE);
        // The default of 0 is a fully transparent color, so the ring is invisible unless the
        // attribute is set.
        trackColor = a.getInteger(3, 0);
        strokeWidth = (int) a.getDimension(6, 60);
        textColor = a.getColor(4, Color.RED);
        textSize = (int) a.getDimension(5, 20);
        progressColor = a.getColor(2, Color.RED);
        a.recycle();

        arcPaint = new Paint();
        arcPaint.setColor(trackColor);
        arcPaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);

        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
    }


    public ValueAnimator animator;

    /**
     * startTimer is the animation length in milliseconds and maxValue is the final progress value;
     * (10000, 10000) moves progress from 0 to 10000 over ten seconds.
     */
    public void startTimer(int startTimer, int maxValue) {
        duration = maxValue;
        // A repeat call cancels and restarts the existing animator with the new length, keeping
        // the range and callback built on the first call.
        if (animator != null) {
            animator.cancel();
        } else {
            animator = ValueAnimator.ofInt(0, maxValue);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    progress = (int) valueAnimator.getAnimatedValue();
                    if (progress == maxValue) {
                        // Countdown done: stop the timer and go on to the scan screen
                        TimerScanListener listener = (TimerScanListener) finishListener;
                        ValueAnimator timerAnimator = listener.activity.timer.animator;
                        if (timerAnimator != null) {
                            timerAnimator.cancel();
                        }
                        listener.activity.gotoActivity(UrineTestScanActivity.class);
                        listener.activity.finish();
                    }
                    invalidate();
                }
            });
            animator.setInterpolator(new LinearInterpolator());
        }
        animator.setDuration(startTimer);
        animator.start();
    }


    @Override
    public void onDraw(Canvas canvas) {
        // A width of 300 and a stroke of 60 give radius 90 and centerX 150; that value is also the
        // y center because onMeasure makes the view square.
        int radius = (getWidth() - strokeWidth * 2) / 2;
        int centerX = getWidth() - radius - strokeWidth;
        canvas.drawCircle(centerX, centerX, radius, fillPaint);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(trackColor);
        canvas.drawCircle(centerX, centerX, radius, arcPaint);
        RectF rect = new RectF(centerX - radius, centerX - radius,
                centerX + radius, centerX + radius);
        // Progress 5000 of 10000 gives 180 degrees; the -90 start puts the arc's origin at the
        // top.
        sweepAngle = 360f * progress / duration * 1f;
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(progressColor);
        canvas.drawArc(rect, -90f, sweepAngle, false, arcPaint);
        // Integer division truncates, so 7500 ms left shows 7 and the last second shows 0.
        secondsLeft = (duration - progress) / 1000;
        String text = AppHelpers.appendIntAndString(new StringBuilder(), secondsLeft, "秒");
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStrokeWidth(0);
        textPaint.clearShadowLayer();
        Rect textBound = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBound);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Top is negative and bottom is positive, so subtracting their midpoint centers the text
        // vertically on the circle.
        int baseline = centerX - ((fontMetrics.bottom + fontMetrics.top) / 2);
        canvas.drawText(text, centerX, baseline, textPaint);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each spec size is capped by the screen size, then both take the smaller value; 1080 by
        // 600 becomes 600 by 600, whatever the measure modes are.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        int sw = MeasureSpec.getSize(widthMeasureSpec);
        int sh = MeasureSpec.getSize(heightMeasureSpec);
        sw = Math.min(sw, width);
        sh = Math.min(sh, height);
        sw = Math.min(sw, sh);
        sh = Math.min(sw, sh);
        setMeasuredDimension(sw, sh);
    }


    public void setFinishListenter(OnTimerFinishListener finishListenter) {
        this.finishListener = finishListenter;
    }

    public interface OnTimerFinishListener {

    }

}
