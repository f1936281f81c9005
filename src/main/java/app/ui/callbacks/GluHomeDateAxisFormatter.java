/*
 * Builds a two-line x-axis label from the date of the record at the value's index: characters 5 to
 * 9, a newline, then characters 11 to 15, so yyyy-MM-dd HH:mm gives MM-dd over HH:mm. A null
 * records list or an index outside it gives "".
 */
package app.ui.callbacks;

import com.pridatra.gout.activity.glu.GluHomeActivity;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class GluHomeDateAxisFormatter extends ValueFormatter {
    public final GluHomeActivity activity;

    public GluHomeDateAxisFormatter(GluHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getFormattedValue(float value) {
        if ((activity.records != null) && ((int) value < activity.records.size() && (int) value >= 0)) {
            String inputDate = activity.records.get((int) value).date;

            try {
                // A date shorter than 16 characters, or null, falls into the catch and gives
                // "".
                return inputDate.substring(5, 10) + "\n" + inputDate.substring(11, 16);
            } catch (Exception e) {
                return "";
            }
        } else {
            return "";
        }
    }
}
