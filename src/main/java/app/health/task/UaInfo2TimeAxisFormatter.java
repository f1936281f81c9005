/*
 * Builds a two-line axis label from the date of the record at the truncated x index: characters 5
 * to 10, a newline, then characters 11 to 16.
 */
package app.health.task;

import com.pridatra.gout.activity.health.UaInfo2Activity;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class UaInfo2TimeAxisFormatter extends ValueFormatter {
    public final UaInfo2Activity activity;

    public UaInfo2TimeAxisFormatter(UaInfo2Activity activity) {
        this.activity = activity;
    }

    @Override
    public String getFormattedValue(float value) {
        int i = (int) value;
        String label = "";
        // Indexes outside records keep the empty label, and a date shorter than 16 characters also
        // ends empty through the catch.
        if (i < activity.records.size() && i >= 0) {
            label = activity.records.get(i).date;
            try {
                label = (label.substring(5, 10) + "\n") + label.substring(11, 16);
            } catch (Exception ignored) {
                label = "";
            }
        }
        return label;
    }
}
