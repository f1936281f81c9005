/*
 * Formats axis values to two decimals after adding baseValue and subtracting twenty intervals.
 */
package app.health.task;

import com.pridatra.gout.activity.health.UaInfo2Activity;

import app.gout.helper.AppUtils;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class UaInfo2RangeFormatter extends ValueFormatter {
    public final float interval;
    public final float baseValue;

    public UaInfo2RangeFormatter(UaInfo2Activity activity, float interval, float baseValue) {
        this.interval = interval;
        this.baseValue = baseValue;
    }

    @Override
    public String getFormattedValue(float value) {
        float f = interval;
        // With a zero interval, every value shows as baseValue.
        if (f == 0.0f) {
            return AppUtils.formatFloatTwoDecimals(baseValue);
        }
        // For example, interval 0.5, baseValue 6 and value 12 give 12 + 6 - 20 × 0.5 = 8.
        return AppUtils.formatFloatTwoDecimals((value + baseValue) - (20.0f * f));
    }
}
