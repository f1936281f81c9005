/*
 * Labels chart x-axis values as days of the month: only days 1, 10 and 20 and the day given at
 * construction get a label, and every other value gets an empty string.
 */
package app.health.task;

import com.pridatra.gout.activity.health.UaInfo2Activity;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class DayOfMonthAxisFormatter extends ValueFormatter {

    public final int day;

    public DayOfMonthAxisFormatter(UaInfo2Activity activity, int day) {
        this.day = day;
    }

    @Override
    public String getFormattedValue(float value) {
        // The cast truncates, so a value of 10.7 is labelled as day 10.
        int i = (int) value;
        if (i == 1) {
            return "1日";
        } else if (i == 10) {
            return "10日";
        } else if (i == 20) {
            return "20日";
        } else if (i == day) {
            return day + "日";
        } else {
            return "";
        }
    }
}
