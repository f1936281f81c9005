/*
 * Reacts to chart selection. It keeps the highlight, and when the entry's x maps to a record index
 * it scrolls the list to the top, stores that record as latestRecord, copies its date into
 * pendingText, and starts a GluHomeSelectedLoader thread that reads pendingText.
 */
package app.ui.callbacks;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.pridatra.gout.activity.glu.GluHomeActivity;

public class GluHomeChartListener implements OnChartValueSelectedListener {
    public final GluHomeActivity activity;

    public GluHomeChartListener(GluHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        activity.highlight = h;
        if (e != null && activity.records != null && activity.records.size() > 0) {
            // x is truncated to an int, so 2.7 selects record 2; an index outside the list leaves
            // everything but the highlight unchanged.
            if ((int) e.getX() >= 0 && (int) e.getX() < activity.records.size()) {
                activity.listView.smoothScrollToPosition(0);
                activity.latestRecord = activity.records.get((int) e.getX());
                activity.pendingText = activity.latestRecord.date;
                Thread thread = new Thread(new GluHomeSelectedLoader(activity));
                thread.start();
            }
        }
    }

    @Override
    public void onNothingSelected() {
        activity.highlight = null;
    }
}
