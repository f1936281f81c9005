package app.health.task;

import com.pridatra.gout.activity.health.UaInfo2Activity;

import j.f.a.a.e.d;

/**
 * Maps the axis values 1 to 7 to weekday names starting with Monday. Any other value gives an
 * empty label.
 */
public class WeekdayAxisFormatter extends d {
    public WeekdayAxisFormatter(UaInfo2Activity activity) {
    }

    @Override
    public String b(float value) {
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
