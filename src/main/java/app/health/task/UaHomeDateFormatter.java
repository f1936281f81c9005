/*
 * Turns a chart x value into a two-line label built from the date of the record at that index in
 * activity.records.
 */
package app.health.task;

import com.pridatra.gout.activity.health.UaHomeActivity;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class UaHomeDateFormatter extends ValueFormatter {

    public final UaHomeActivity activity;

    public UaHomeDateFormatter(UaHomeActivity activity) {
        this.activity = activity;
    }

    /**
     * Expects date to look like "yyyy-MM-dd HH:mm". "2024-03-15 08:30" gives "03-15\n08:30".
     * Shorter text gives "".
     */
    @Override
    public String getFormattedValue(float value) {
        if (activity.records == null) {
            return "";
        }
        // The float is truncated to an index, so 2.9 reads record 2.
        int index = (int)value;
        // Values outside the record list yield an empty label.
        if (index >= activity.records.size() || index < 0) {
            return "";
        }
        String text = activity.records.get(index).date;
        try {
            String date = text.substring(5, 10);
            String time = text.substring(11, 16);
            return date + "\n" + time;
        } catch (Exception e) {
            return "";
        }
    }
}
