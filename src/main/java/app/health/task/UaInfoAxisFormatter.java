/*
 * Labels a chart x position with the date of the record at that index, dropping its first five
 * characters.
 */
package app.health.task;

import com.pridatra.gout.activity.health.UaInfoActivity;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class UaInfoAxisFormatter extends ValueFormatter {

    public final UaInfoActivity activity;

    public UaInfoAxisFormatter(UaInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getFormattedValue(float value) {
        int index = (int)value;
        if (index >= activity.records.size() || index < 0) {
            return "";
        }
        String result = activity.records.get(index).date;
        try {
            // For a date like 2024-03-15 this gives 03-15; a shorter date throws here and is
            // returned whole.
            result = result.substring(5);
        } catch (Exception e) {}
        return result;
    }
}
