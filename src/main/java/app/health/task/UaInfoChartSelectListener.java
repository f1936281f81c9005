package app.health.task;

import com.github.mikephil.charting.data.Entry;
import com.pridatra.gout.activity.health.UaInfoActivity;

public class UaInfoChartSelectListener implements j.f.a.a.i.d {

    public final UaInfoActivity activity;

    public UaInfoChartSelectListener(UaInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b() {

    }

    /**
     * Stores the tapped record as latestRecord and posts message 2. It ignores a null entry, an
     * empty list and an x index outside records.
     */
    @Override
    public void a(Entry entry, j.f.a.a.f.d highlight) {
        if (entry == null) {
            return;
        }
        if (activity.records == null || activity.records.size() <= 0) {
            return;
        }
        // The entry's x value is used as the index into records.
        int index = (int)entry.k();
        if (index < 0 || index >= activity.records.size()) {
            return;
        }
        activity.latestRecord = activity.records.get((int)entry.k());
        activity.handler.sendEmptyMessage(2);
    }
}
