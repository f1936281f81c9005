package app.ui.callbacks;

import com.pridatra.gout.activity.glu.GluHomeActivity;

/**
 * Maps an x-axis index to its record's time as "MM-dd\nHH:mm"; an index out of range or a null
 * list gives "".
 */
public class GluHomeDateAxisFormatter extends j.f.a.a.e.d {
    public final GluHomeActivity activity;

    public GluHomeDateAxisFormatter(GluHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public String b(float value) {
        if ((activity.records != null) && ((int) value < activity.records.size() && (int) value >= 0)) {
            String inputDate = activity.records.get((int) value).recordTime;

            try {
                // A recordTime shorter than 16 characters, or null, falls into the catch and gives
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
