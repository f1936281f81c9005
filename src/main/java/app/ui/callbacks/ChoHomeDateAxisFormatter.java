/*
 * Turns an x-axis value into a two-line label from the date of the record at that index:
 * characters 5 to 9, a newline, then characters 11 to 15. For a date laid out as yyyy-MM-dd HH:mm
 * this gives MM-dd over HH:mm; an index outside records, or a null list, gives an empty label.
 */
package app.ui.callbacks;

import com.pridatra.gout.activity.glu.ChoHomeActivity;
import com.github.mikephil.charting.formatter.ValueFormatter;

    public class ChoHomeDateAxisFormatter extends ValueFormatter {
        public final ChoHomeActivity activity;

        public ChoHomeDateAxisFormatter(ChoHomeActivity activity) {
            this.activity = activity;
        }

        @Override
        public String getFormattedValue(float value) {
            if ((activity.records != null) && ((int) value < activity.records.size() && (int) value >= 0)) {
                String inputDate = activity.records.get((int) value).date;

                try {
                    // Expects date to be at least 16 characters long; a shorter or null time
                    // gives "".
                    return inputDate.substring(5, 10) + "\n" + inputDate.substring(11, 16);
                } catch (Exception e) {
                    return "";
                }
            } else {
                return "";
            }
        }
    }
