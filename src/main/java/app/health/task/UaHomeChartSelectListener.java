package app.health.task;

import com.github.mikephil.charting.data.Entry;
import com.pridatra.gout.activity.health.UaHomeActivity;

public class UaHomeChartSelectListener implements j.f.a.a.i.d {

    public final UaHomeActivity activity;

    public UaHomeChartSelectListener(UaHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b() {
        activity.highlight = null;
    }

    /**
     * The highlight is kept even for entries that are ignored. A valid pick reloads the daily
     * records starting from that record's date, on a background thread.
     */
    @Override
    public void a(Entry entry, j.f.a.a.f.d highlight) {
        activity.highlight = highlight;
        if (entry == null) {
            return;
        }
        if (activity.records == null || activity.records.size() <= 0) {
            return;
        }
        int index = (int)entry.k();
        if (index < 0 || index >= activity.records.size()) {
            return;
        }
        activity.listView.smoothScrollToPosition(0);
        activity.selectedRecord = activity.records.get((int)entry.k());
        activity.lastText = activity.selectedRecord.date;
        new Thread(new UaHomeRefreshTask(activity)).start();
    }
}
