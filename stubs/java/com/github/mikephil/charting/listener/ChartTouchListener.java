// Stand-in for MPAndroidChart's ChartTouchListener (not served): the gesture kinds a chart reports.
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {
    /**
     * Lacks the library's Y_ZOOM, PINCH_ZOOM and ROTATE.
     */
    public enum ChartGesture { NONE, DRAG, X_ZOOM, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING }
}
