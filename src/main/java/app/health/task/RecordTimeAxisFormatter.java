package app.health.task;

import com.pridatra.gout.activity.health.UaInfo2Activity;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Labels the x axis with the time part of each history record's date.
 */
public class RecordTimeAxisFormatter extends ValueFormatter {
    public final UaInfo2Activity activity;

    public RecordTimeAxisFormatter(UaInfo2Activity activity) {
        this.activity = activity;
    }

    @Override
    public String getFormattedValue(float value) {
        int i = (int) value;
        String label = "";
        // An index outside the list gives an empty label.
        if (i < activity.historyRecords.size() && i >= 0) {
            label = activity.historyRecords.get(i).date;
            try {
                // Takes characters 11 to 16, for example "2023-05-01 08:30:00" gives "08:30". A
                // shorter string keeps the full date.
                label = label.substring(11, 16);
            } catch (Exception ignored) {
            }
        }
        return label;
    }
}
