/*
 * When a chart point is picked, the record at that x index becomes latestRecord, selectedDate
 * moves to its date, and the daily data is fetched again on a new thread.
 */
package app.health.task;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.pridatra.gout.activity.health.UaInfo2Activity;

public class UaInfo2ChartSelectListener implements OnChartValueSelectedListener {

    public final UaInfo2Activity activity;

    public UaInfo2ChartSelectListener(UaInfo2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueSelected(Entry e, Highlight highlight) {
        if (e != null && activity.records != null && activity.records.size() > 0) {
            int x = (int) e.getX();
            // The x value is truncated to an index and bounds-checked, because an index outside
            // records would throw on get.
            if (x >= 0 && x < activity.records.size()) {
                activity.latestRecord = activity.records.get((int) e.getX());
                activity.selectedDate = activity.latestRecord.date;
                new Thread(new UaInfo2ChartRefreshTask(activity)).start();
            }
        }
    }

    /**
     * Clearing the selection leaves the current record and date unchanged.
     */
    @Override
    public void onNothingSelected() {
    }
}
