/*
 * Chart formatter that shows each value with two decimal places, through
 * AppUtils.formatTwoDecimals applied to the float's string form.
 */
package app.health.task;

import app.gout.helper.AppUtils;

import com.pridatra.gout.activity.health.UaHomeActivity;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class UaHomeAxisFormatter extends ValueFormatter {

    public UaHomeAxisFormatter(UaHomeActivity activity) {}

    @Override
    public String getFormattedValue(float value) {
        return AppUtils.formatTwoDecimals(String.valueOf(value));
    }
}
