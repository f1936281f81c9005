// Stand-in for MPAndroidChart's ChartAnimator (not served): charts draw without animation.
package com.github.mikephil.charting.animation;

public class ChartAnimator {
}
