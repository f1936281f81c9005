/*
 * Maps axis values 1 through 7 to Chinese weekday labels, Monday to Sunday, and gives every other
 * value an empty label.
 */
package app.health.task;

import com.pridatra.gout.activity.health.UaInfo2Activity;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class WeekdayAxisFormatter extends ValueFormatter {
    public WeekdayAxisFormatter(UaInfo2Activity activity) {
    }

    @Override
    public String getFormattedValue(float value) {
        // The cast truncates toward zero, so 3.9 is labelled as 3, and 0.5 becomes 0 with no
        // label.
        int i = (int) value;
        if (i == 1) {
            return "周一";
        } else if (i == 2) {
            return "周二";
        } else if (i == 3) {
            return "周三";
        } else if (i == 4) {
            return "周四";
        } else if (i == 5) {
            return "周五";
        } else if (i == 6) {
            return "周六";
        } else if (i == 7) {
            return "周日";
        } else {
            return "";
        }
    }
}
