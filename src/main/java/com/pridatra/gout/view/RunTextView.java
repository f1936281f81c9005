/*
 * TextView that counts its displayed integer from the current value up or down to a new one.
 * animateNumber runs an ObjectAnimator on the "number" property, which calls setNumber on each
 * frame. setNumber stores the value and shows it as text, so the next animation starts where the
 * last one ended.
 */
package com.pridatra.gout.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

/**
 * 动画数字增长显示View
 */
public class RunTextView extends TextView {

    public int number = 0;
    /**
     * Animation length in milliseconds.
     */
    public int duration = 1000;

    public RunTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateNumber(int number) {
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "number", this.number, number);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    public float getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
        setText(String.valueOf(number));
    }
}
