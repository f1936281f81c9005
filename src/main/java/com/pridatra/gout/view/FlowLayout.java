/*
 * Lays out children in lines that wrap when the next child would run past the available size:
 * orientation 0 fills rows left to right and stacks them downward, while any other value fills
 * columns top to bottom and stacks them rightward. onMeasure does all the work. It measures each
 * child, resolves its spacing from the child's own LayoutParams or from the layout-wide defaults,
 * and stores the child's top-left corner in LayoutParams.x and y. onLayout only places children at
 * those stored corners, so it depends on a preceding measure pass. With showMarkers set, drawChild
 * paints arrows for the spacing after each child and a tick where a line break was forced.
 */
package com.pridatra.gout.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {

    /**
     * Per-child settings for FlowLayout: x and y are outputs written by onMeasure, a margin of -1
     * means "use the layout's spacing", and forceNewLine starts the child on a fresh line.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        /**
         * Left edge in the parent's coordinates, padding included; it is rewritten on every
         * measure pass and read by onLayout.
         */
        public int x;

        /**
         * Top edge, written and read the same way as x.
         */
        public int y;

        /**
         * Gap to the right of this child: along the row in orientation 0, or across to the next
         * column otherwise. A value of -1 defers to horizontalSpacing.
         */
        public int rightMargin;

        /**
         * Gap below this child: it adds to the row thickness in orientation 0, and is the gap
         * before the next child in a column otherwise. A value of -1 defers to verticalSpacing.
         */
        public int bottomMargin;

        /**
         * When true, this child always begins a new line, even if it would fit on the current one.
         */
        public boolean forceNewLine;

        /**
         * Reads the per-child attributes by index from the FlowLayout_LayoutParams styleable;
         * attributes that are absent keep -1 and false.
         */
        public LayoutParams(Context context, AttributeSet attributeSet)  {
            super(context, attributeSet);
            rightMargin = -1;
            bottomMargin = -1;
            forceNewLine = false;
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, com.pridatra.gout.R.styleable.FlowLayout_LayoutParams);
            try {
                rightMargin = obtainStyledAttributes.getDimensionPixelSize(0, -1);
                bottomMargin = obtainStyledAttributes.getDimensionPixelSize(2, -1);
                forceNewLine = obtainStyledAttributes.getBoolean(1, false);
            } finally {
                // Recycled in finally so the TypedArray is returned even if a read throws.
                obtainStyledAttributes.recycle();
            }
        }

        /**
         * Used for default params; the margins start at -1 so the layout-wide spacing applies.
         */
        public LayoutParams(int w, int h) {
            super(w, h);
            rightMargin = -1;
            bottomMargin = -1;
            forceNewLine = false;
        }

        /**
         * Converts params from another layout: only width and height carry over, while the margins
         * and forceNewLine get the same defaults as the other constructors.
         */
        public LayoutParams(ViewGroup.LayoutParams layoutParams) {
            super(layoutParams);
            rightMargin = -1;
            bottomMargin = -1;
            forceNewLine = false;
        }
    }

    /**
     * Default gap in pixels to the right of each child, used when a child's rightMargin is -1.
     */
    public int horizontalSpacing;

    /**
     * 0 gives rows that wrap downward; any other value gives columns that wrap rightward.
     */
    public int orientation;

    /**
     * Switches on the spacing arrows and break ticks drawn in drawChild.
     */
    public boolean showMarkers;

    /**
     * Default gap in pixels below each child, used when a child's bottomMargin is -1.
     */
    public int verticalSpacing;

    /**
     * Each field is set to its default first, and readAttributes then overwrites it; the three
     * constructors differ only in what they pass to super and to readAttributes.
     */
    public FlowLayout(Context context) {
        super(context);
        horizontalSpacing = 0;
        verticalSpacing = 0;
        orientation = 0;
        showMarkers = false;
        readAttributes(context, null);
    }

    /**
     * Builds a new anti-aliased paint with a 2-pixel stroke. drawChild calls this three times per
     * child on every draw while markers are on.
     */
    public final Paint createPaint(int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(2.0f);
        return paint;
    }

    /**
     * Reads spacing, orientation and showMarkers by index from the FlowLayout styleable, keeping 0
     * and false for attributes that are absent, and recycles the TypedArray even if a read throws.
     */
    public final void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, com.pridatra.gout.R.styleable.FlowLayout);
        try {
            horizontalSpacing = obtainStyledAttributes.getDimensionPixelSize(1, 0);
            verticalSpacing = obtainStyledAttributes.getDimensionPixelSize(5, 0);
            orientation = obtainStyledAttributes.getInteger(4, 0);
            showMarkers = obtainStyledAttributes.getBoolean(0, false);
        } finally {
            obtainStyledAttributes.recycle();
        }
    }

    /**
     * Only FlowLayout.LayoutParams pass this check, so ViewGroup converts any other params through
     * generateLayoutParams(ViewGroup.LayoutParams) when a child is added. onMeasure, onLayout and
     * drawChild all cast without checking and rely on this.
     */
    public boolean checkLayoutParams(android.view.ViewGroup.LayoutParams layoutParams) {
        return layoutParams instanceof LayoutParams;
    }

    /**
     * Draws the child normally, then overlays markers in the parent's coordinates when showMarkers
     * is on. The child's own draw result is returned unchanged.
     */
    public boolean drawChild(Canvas canvas, View view, long drawingTime) {
        boolean drawChild = super.drawChild(canvas, view, drawingTime);
        if (showMarkers) {
            Paint createPaint = createPaint(-256);
            Paint createPaint2 = createPaint(-16711936);
            Paint createPaint3 = createPaint(-65536);
            LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
            // A positive rightMargin gets an arrow in the first paint, drawn from the child's
            // right edge at mid-height, rightMargin long, with two 4-pixel head strokes. Otherwise
            // a positive layout spacing gets the same arrow in the second paint. Example: right
            // 100, top 0, height 40 and rightMargin 12 give a shaft from (100,20) to (112,20) and
            // heads starting at (108,16) and (108,24).
            if (layoutParams.rightMargin > 0) {
                float right = (float) view.getRight();
                float top = (float) view.getTop();
                float height = top + (view.getHeight() / 2.0f);
                canvas.drawLine(right, height, right + ((float) layoutParams.rightMargin), height, createPaint);
                canvas.drawLine((((float) layoutParams.rightMargin) + right) - 4.0f, height - 4.0f, right + ((float) layoutParams.rightMargin), height, createPaint);
                canvas.drawLine((((float) layoutParams.rightMargin) + right) - 4.0f, height + 4.0f, right + ((float) layoutParams.rightMargin), height, createPaint);
            } else if (horizontalSpacing > 0) {
                float right2 = (float) view.getRight();
                float top2 = (float) view.getTop();
                float height2 = top2 + (view.getHeight() / 2.0f);
                canvas.drawLine(right2, height2, right2 + ((float) horizontalSpacing), height2, createPaint2);
                canvas.drawLine((((float) horizontalSpacing) + right2) - 4.0f, height2 - 4.0f, right2 + ((float) horizontalSpacing), height2, createPaint2);
                canvas.drawLine((((float) horizontalSpacing) + right2) - 4.0f, height2 + 4.0f, right2 + ((float) horizontalSpacing), height2, createPaint2);
            }
            // Same pattern pointing down from the bottom edge at mid-width, for bottomMargin or
            // else verticalSpacing.
            if (layoutParams.bottomMargin > 0) {
                float left = (float) view.getLeft();
                float width = (view.getWidth() / 2.0f) + left;
                float bottom = (float) view.getBottom();
                canvas.drawLine(width, bottom, width, bottom + ((float) layoutParams.bottomMargin), createPaint);
                canvas.drawLine(width - 4.0f, (((float) layoutParams.bottomMargin) + bottom) - 4.0f, width, bottom + ((float) layoutParams.bottomMargin), createPaint);
                canvas.drawLine(width + 4.0f, (((float) layoutParams.bottomMargin) + bottom) - 4.0f, width, bottom + ((float) layoutParams.bottomMargin), createPaint);
            } else if (verticalSpacing > 0) {
                float left2 = ((float) view.getLeft()) + (((float) view.getWidth()) / 2.0f);
                float bottom2 = (float) view.getBottom();
                canvas.drawLine(left2, bottom2, left2, bottom2 + ((float) verticalSpacing), createPaint2);
                canvas.drawLine(left2 - 4.0f, (((float) verticalSpacing) + bottom2) - 4.0f, left2, bottom2 + ((float) verticalSpacing), createPaint2);
                canvas.drawLine(left2 + 4.0f, (((float) verticalSpacing) + bottom2) - 4.0f, left2, bottom2 + ((float) verticalSpacing), createPaint2);
            }
            // A forced break is marked with a 12-pixel tick in the third paint: a vertical tick on
            // the child's left edge in rows, a horizontal tick on its top edge in columns.
            if (layoutParams.forceNewLine) {
                if (orientation == 0) {
                    float left3 = (float) view.getLeft();
                    float top3 = (float) view.getTop();
                    float height3 = top3 + (view.getHeight() / 2.0f);
                    canvas.drawLine(left3, height3 - 6.0f, left3, height3 + 6.0f, createPaint3);
                } else {
                    float left4 = (float) view.getLeft();
                    float width2 = (view.getWidth() / 2.0f) + left4;
                    float top4 = (float) view.getTop();
                    canvas.drawLine(width2 - 6.0f, top4, width2 + 6.0f, top4, createPaint3);
                }
            }
        }
        return drawChild;
    }

    /**
     * Children added without params get WRAP_CONTENT in both directions and default margins.
     */
    public android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(-2, -2);
    }

    /**
     * Used when children are inflated from XML, so their FlowLayout attributes are read.
     */
    public android.view.ViewGroup.LayoutParams generateLayoutParams(AttributeSet attributeSet)  {
        return new LayoutParams(getContext(), attributeSet);
    }

    /**
     * Ignores its bounds and the changed flag. Each child goes at the x and y stored by the last
     * onMeasure, at its measured size, so a measure pass must come first.
     */
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = getChildCount();
        int index = 0;
        while (index < childCount) {
            View childAt = getChildAt(index);
            LayoutParams layoutParams = (LayoutParams) childAt.getLayoutParams();
            int childLeft = layoutParams.x;
            int childTop = layoutParams.y;
            childAt.layout(childLeft, childTop, childAt.getMeasuredWidth() + childLeft, childAt.getMeasuredHeight() + childTop);
            index++;
        }
    }

    // Works along "length" (the flow direction) and "thickness" (across it), so one pass serves both orientations.
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Available length along the flow: width minus horizontal padding for rows, replaced by
        // height minus vertical padding for columns. mode is the matching spec mode, and 0
        // (UNSPECIFIED) turns wrapping off.
        int sizeLimit = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int heightLimit = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (orientation != 0) {
            sizeLimit = heightLimit;
            mode = heightMode;
        }
        int childCount = getChildCount();
        // lineLength is where the next child would start on the current line, including the
        // spacing after the previous child. lineThickness is the thickest child on the line, and
        // lineThicknessWithSpacing is the largest child-plus-spacing, which becomes the offset of
        // the next line. prevLinePosition is where the current line starts across the flow.
        int controlMaxLength = 0;
        int controlMaxThickness = 0;
        int lineThickness = 0;
        int lineLength = 0;
        int lineThicknessWithSpacing = 0;
        int prevLinePosition = 0;
        for (int index = 0; index < childCount; index++) {
            View childAt = getChildAt(index);
            // Children with visibility 8 (GONE) are neither measured nor positioned, and take no
            // space.
            if (childAt.getVisibility() != 8) {
                LayoutParams layoutParams = (LayoutParams) childAt.getLayoutParams();
                // Each child is measured against the parent's specs less padding, using its own
                // requested width and height.
                childAt.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), layoutParams.width), getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), layoutParams.height));
                // Only -1 falls back to the layout-wide spacing; any other value, including 0,
                // overrides it.
                int horizontalSpacing2 = layoutParams.rightMargin;
                if (horizontalSpacing2 == -1) {
                    horizontalSpacing2 = this.horizontalSpacing;
                }
                int verticalSpacing2 = layoutParams.bottomMargin;
                if (verticalSpacing2 == -1) {
                    verticalSpacing2 = this.verticalSpacing;
                }
                int measuredWidth = childAt.getMeasuredWidth();
                int measuredHeight = childAt.getMeasuredHeight();
                int childLength = measuredWidth;
                int spacingThickness = verticalSpacing2;
                int spacingLength;
                int childThickness;
                // Maps width, height and the two spacings onto length and thickness: rows use
                // width and horizontal spacing along the line, while columns use height and
                // vertical spacing.
                if (orientation == 0) {
                    spacingLength = horizontalSpacing2;
                    childThickness = measuredHeight;
                } else {
                    spacingLength = verticalSpacing2;
                    spacingThickness = horizontalSpacing2;
                    childThickness = measuredWidth;
                    childLength = measuredHeight;
                }
                // childEnd is where this child would end on the current line. The spacing after it
                // moves the next child's start but is not part of the overflow test.
                int childEnd = lineLength + childLength;
                lineLength = childEnd + spacingLength;
                // Wraps when a break is forced, or when a limit exists and the child would end
                // past it. The new line starts at the old line's start plus its
                // thickness-with-spacing. Example in rows: limit 100, widths 40, 40 and 40,
                // horizontal spacing 10, heights 20, vertical spacing 5. The first two children
                // end at 40 and 90, but the third would end at 140, so it moves to offset 25 with
                // childEnd 40. A child longer than the limit still takes a line of its own.
                if (layoutParams.forceNewLine || (mode != 0 && childEnd > sizeLimit)) {
                    prevLinePosition += lineThicknessWithSpacing;
                    lineThicknessWithSpacing = childThickness + spacingThickness;
                    lineLength = spacingLength + childLength;
                    childEnd = childLength;
                    lineThickness = childThickness;
                }
                // The line grows to fit its thickest child, both with and without spacing.
                lineThicknessWithSpacing = Math.max(lineThicknessWithSpacing, spacingThickness + childThickness);
                lineThickness = Math.max(lineThickness, childThickness);
                // childEnd minus childLength is the child's start along the line, and
                // prevLinePosition is the line's offset across the flow.
                if (orientation == 0) {
                    layoutParams.x = getPaddingLeft() + childEnd - childLength;
                    layoutParams.y = getPaddingTop() + prevLinePosition;
                } else {
                    layoutParams.x = getPaddingLeft() + prevLinePosition;
                    layoutParams.y = getPaddingTop() + childEnd - measuredHeight;
                }
                // controlMaxLength is the farthest line end, not counting trailing spacing.
                // controlMaxThickness is overwritten for each child and ends as the last line's
                // start plus its thickness, without trailing spacing. In the example above: length
                // 90, thickness 25 + 20 = 45.
                controlMaxLength = Math.max(controlMaxLength, childEnd);
                controlMaxThickness = prevLinePosition + lineThickness;
            }
        }
        int totalLength;
        int paddingBottom;
        int paddingTop;
        // Padding is added back, with the padding pairs swapped between length and thickness for
        // columns.
        if (orientation == 0) {
            totalLength = getPaddingLeft() + getPaddingRight() + controlMaxLength;
            paddingBottom = getPaddingBottom();
            paddingTop = getPaddingTop();
        } else {
            totalLength = getPaddingBottom() + getPaddingTop() + controlMaxLength;
            paddingBottom = getPaddingLeft();
            paddingTop = getPaddingRight();
        }
        int totalThickness = paddingTop + paddingBottom + controlMaxThickness;
        // resolveSize applies each spec to the content size: EXACTLY takes the spec size, AT_MOST
        // caps the content size at it, and UNSPECIFIED keeps the content size.
        if (orientation == 0) {
            setMeasuredDimension(resolveSize(totalLength, widthMeasureSpec), resolveSize(totalThickness, heightMeasureSpec));
        } else {
            setMeasuredDimension(resolveSize(totalThickness, widthMeasureSpec), resolveSize(totalLength, heightMeasureSpec));
        }
    }

    /**
     * Called by ViewGroup to convert params that fail checkLayoutParams.
     */
    public android.view.ViewGroup.LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams layoutParams) {
        return new LayoutParams(layoutParams);
    }


    /**
     * XML constructor: attributes on the layout tag set the spacing, orientation and markers.
     */
    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        horizontalSpacing = 0;
        verticalSpacing = 0;
        orientation = 0;
        showMarkers = false;
        readAttributes(context, attrs);
    }


    /**
     * defStyleAttr goes only to super; readAttributes reads the FlowLayout attributes without it.
     */
    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        horizontalSpacing = 0;
        verticalSpacing = 0;
        orientation = 0;
        showMarkers = false;
        readAttributes(context, attrs);
    }
}
