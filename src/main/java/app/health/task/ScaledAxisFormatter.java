/*
 * Formats chart axis values as a two-decimal label, shifted by an offset and a scaled origin.
 */
package app.health.task;

import app.gout.helper.AppUtils;

import com.pridatra.gout.activity.health.UaInfoActivity;
import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * The axis label is rebuilt from the raw chart value on every call; the formatter keeps no other
 * state.
 */
public class ScaledAxisFormatter extends ValueFormatter {

    public final float origin;
    public final float offset;

    public ScaledAxisFormatter(UaInfoActivity activity, float origin, float offset) {
        this.origin = origin;
        this.offset = offset;
    }

    @Override
    public String getFormattedValue(float value) {
        // A zero origin labels every tick with offset alone. Otherwise, origin 2, offset 5 and
        // value 50 give 5 + 50 − 40 = 15 before formatting.
        return (origin == 0) ? AppUtils.formatFloatTwoDecimals(offset) :
                AppUtils.formatFloatTwoDecimals(offset + value - origin * 20);
    }
}
