/*
 * Handles a bar pick: it copies the bar's extra data into barSummary and, when that is not null,
 * clears selectedDate and fetches the daily data again on a new thread.
 */
package app.health.task;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.pridatra.gout.activity.health.UaInfo2Activity;
import com.pridatra.gout.view.MyBarEntry;

public class UaInfo2ValueSelectListener implements OnChartValueSelectedListener {

    public final UaInfo2Activity activity;

    public UaInfo2ValueSelectListener(UaInfo2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueSelected(Entry e, Highlight highlight) {
        if (e != null && activity.barRecords != null && activity.barRecords.size() > 0) {
            // The cast expects every entry to be a MyBarEntry, and any other Entry type throws
            // ClassCastException. barSummary is assigned even when extraData is null.
            if ((activity.barSummary = ((MyBarEntry) e).extraData) != null) {
                // Set to null before the refresh task reads it for getDailyRecords.
                activity.selectedDate = null;
                new Thread(new UaInfo2ChartRefreshTask(activity)).start();
            }
        }
    }

    @Override
    public void onNothingSelected() {
    }
}
