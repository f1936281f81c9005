/*
 * When a chart point is tapped, the record whose index equals the point's x value becomes
 * activity.latestRecord and the handler gets empty message 2; taps with no entry, no records or an
 * out-of-range x are ignored.
 */
package app.health.task;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.pridatra.gout.activity.health.UaInfoActivity;

public class UaInfoChartSelectListener implements OnChartValueSelectedListener {

    public final UaInfoActivity activity;

    public UaInfoChartSelectListener(UaInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onValueSelected(Entry entry, Highlight highlight) {
        if (entry == null) {
            return;
        }
        if (activity.records == null || activity.records.size() <= 0) {
            return;
        }
        // x is truncated, so 1.7 selects record 1.
        int index = (int)entry.getX();
        if (index < 0 || index >= activity.records.size()) {
            return;
        }
        activity.latestRecord = activity.records.get((int)entry.getX());
        activity.handler.sendEmptyMessage(2);
    }
}
