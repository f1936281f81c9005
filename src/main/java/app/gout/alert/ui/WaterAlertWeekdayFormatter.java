/*
 * Turns a chart x value into a day label. The float is truncated to an int, 0 through 6 map to the
 * seven labels starting with Monday, and any other index, such as 7 or -1, gets the final fallback
 * label. For example, 2.9 truncates to 2 and gives the third day.
 */
package app.gout.alert.ui;

import com.pridatra.gout.activity.health.alert.WaterAlertActivity;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class WaterAlertWeekdayFormatter extends ValueFormatter {

    public WaterAlertWeekdayFormatter(WaterAlertActivity activity) {
    }

    @Override
    public String getFormattedValue(float value) {
        int index = (int) value;
        if (index == 0) {
            return "周一";
        } else if (index == 1) {
            return "周二";
        } else if (index == 2) {
            return "周三";
        } else if (index == 3) {
            return "周四";
        } else if (index == 4) {
            return "周五";
        } else if (index == 5) {
            return "周六";
        } else if (index == 6) {
            return "周日";
        }
        return "目标";
    }
}
