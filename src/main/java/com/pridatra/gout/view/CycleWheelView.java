/*
 * Non-cycle mode pads the list with wheelSize/2 blank rows at each end so the first and last
 * labels can reach the centre. Cycle mode reports Integer.MAX_VALUE rows, starts near the middle
 * and maps rows to labels by modulo. currentPosition holds the centred adapter row; it drives the
 * styling in getView and the index getSelection reports, and selectIndex sets it when a selection
 * is made in code.
 */
package com.pridatra.gout.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.tag.listener.CycleWheelScrollListener;

/**
 * Wheel picker: a list of wheelSize rows whose centred row is the selection; with cycle enabled
 * the labels repeat without end.
 */
public class CycleWheelView extends ListView {

    public interface WheelItemSelectedListener {
        void onItemSelected(int position, String label);
    }

    public List<String> labels = new ArrayList<String>();
    public boolean cycleEnable;
    public int wheelSize = 5;
    public int itemHeight;
    /**
     * -1 means nothing has been selected yet; getSelection then reports 0.
     */
    public int currentPosition = -1;
    public WheelItemSelectedListener itemSelectedListener;
    public final WheelAdapter adapter = new WheelAdapter();

    public CycleWheelView(Context context) {
        this(context, null);
    }

    public CycleWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setDivider(null);
        setDividerHeight(0);
        setSelector(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        setAdapter(adapter);
        setOnScrollListener(new CycleWheelScrollListener(this));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly wheelSize rows whatever the parent allows, e.g. 5 rows of
        // 40dp give 200dp, so the centre row sits at a fixed offset.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * wheelSize, MeasureSpec.EXACTLY));
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
        adapter.notifyDataSetChanged();
        selectIndex(0);
    }

    public void setCycleEnable(boolean enable) {
        cycleEnable = enable;
        adapter.notifyDataSetChanged();
        selectIndex(0);
    }

    public void setWheelSize(int size) throws IllegalArgumentException {
        if (size < 3 || size % 2 == 0) {
            throw new IllegalArgumentException("wheel size must be odd and at least 3");
        }
        // Read before wheelSize changes, because the non-cycle mapping subtracts wheelSize/2 and
        // would give a shifted index afterwards.
        int index = getSelection();
        wheelSize = size;
        requestLayout();
        selectIndex(index);
    }

    public void setSelection(String label) {
        selectIndex(Math.max(labels.indexOf(label), 0));
    }

    /**
     * Index of the centred label in labels.
     */
    public int getSelection() {
        if (labels.isEmpty() || currentPosition < 0) {
            return 0;
        }
        // Example: non-cycle with wheelSize 5 and currentPosition 4 gives 4 - 2 = label 2; cycle
        // with 3 labels and currentPosition 1073741824 gives label 1.
        int index = cycleEnable ? currentPosition % labels.size() : currentPosition - wheelSize / 2;
        return Math.min(Math.max(index, 0), labels.size() - 1);
    }

    public String getSelectLabel() {
        return labels.isEmpty() ? "" : labels.get(getSelection());
    }

    public void refreshItems(int firstPosition, int position, int top) {
        for (int i = 0; i < getChildCount(); i++) {
            // Styles each visible child against the given adapter position, with children counted
            // from firstPosition, the adapter index of child 0.
            styleItem((TextView) getChildAt(i), firstPosition + i == position);
        }
    }

    public static int computeScrollDistance(CycleWheelView view, float y) {
        return Math.round(y);
    }

    void selectIndex(int index) {
        int top = wheelSize / 2;
        int first = index;
        if (cycleEnable && !labels.isEmpty()) {
            int middle = Integer.MAX_VALUE / 2;
            // Rounds the middle of the range down to a multiple of labels.size(), so the centre
            // row first + top lands on index. With 3 labels, wheel 5 and index 1, first is
            // 1073741822 and the centre 1073741824, which is label 1. Starting mid-range leaves
            // room to scroll both ways.
            first = middle - middle % labels.size() + index - top;
        }
        currentPosition = first + top;
        super.setSelection(first);
        // Rebinds the visible rows so the new currentPosition gets the selected style.
        adapter.notifyDataSetChanged();
        // the first layout (and a touch-mode change) lays the list out from its top: select again after it
        final int position = first;
        post(() -> super.setSelection(position));
    }

    void styleItem(TextView view, boolean selected) {
        view.setTextColor(Color.parseColor(selected ? "#252528" : "#909399"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 18 : 15);
    }

    public class WheelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (labels.isEmpty()) {
                return 0;
            }
            // Example: 3 labels on a wheel of 5 give 7 rows: two blanks, the labels, two blanks.
            return cycleEnable ? Integer.MAX_VALUE : labels.size() + wheelSize - 1;
        }

        @Override
        public Object getItem(int position) {
            if (cycleEnable) {
                return labels.get(position % labels.size());
            }
            int index = position - wheelSize / 2;
            return index >= 0 && index < labels.size() ? labels.get(index) : "";
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) convertView;
            if (view == null) {
                view = new TextView(getContext());
                view.setGravity(Gravity.CENTER);
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            }
            view.setText((String) getItem(position));
            styleItem(view, position == currentPosition);
            return view;
        }
    }
}
