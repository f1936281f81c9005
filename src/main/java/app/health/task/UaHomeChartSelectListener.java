/*
 * Reacts to taps on the home chart: the tapped highlight is stored on the activity, and a point
 * whose x value indexes a record makes that record selected, scrolls the list to the top and
 * starts UaHomeRefreshTask on a new thread to reload records from that record's date.
 */
package app.health.task;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.pridatra.gout.activity.health.UaHomeActivity;

public class UaHomeChartSelectListener implements OnChartValueSelectedListener {

    public final UaHomeActivity activity;

    public UaHomeChartSelectListener(UaHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNothingSelected() {
        activity.highlight = null;
    }

    @Override
    public void onValueSelected(Entry entry, Highlight highlight) {
        // Stored before the checks below, so even a tap that is rejected keeps the highlight.
        activity.highlight = highlight;
        if (entry == null) {
            return;
        }
        if (activity.records == null || activity.records.size() <= 0) {
            return;
        }
        int index = (int)entry.getX();
        if (index < 0 || index >= activity.records.size()) {
            return;
        }
        activity.listView.smoothScrollToPosition(0);
        activity.selectedRecord = activity.records.get((int)entry.getX());
        // Set before the thread starts, since the refresh task reads lastText as its date
        // argument.
        activity.lastText = activity.selectedRecord.date;
        new Thread(new UaHomeRefreshTask(activity)).start();
    }
}
