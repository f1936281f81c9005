/*
 * Labels a value by passing its String.valueOf text, such as "4.5" for 4.5f, to
 * AppUtils.formatTwoDecimals and returning that result unchanged.
 */
package app.ui.callbacks;

import app.gout.helper.AppUtils;
import com.pridatra.gout.activity.glu.ChoHomeActivity;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class ChoHomeValueFormatter extends ValueFormatter {
    public ChoHomeValueFormatter(ChoHomeActivity activity) {
    }

    @Override
    public String getFormattedValue(float value) {
        return AppUtils.formatTwoDecimals(String.valueOf(value));
    }
}
