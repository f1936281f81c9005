/*
 * Labels a value by handing its String.valueOf text, such as "4.5" for 4.5f, to
 * AppUtils.formatTwoDecimals and returning that result as it is.
 */
package app.ui.callbacks;

import app.gout.helper.AppUtils;
import com.pridatra.gout.activity.glu.GluHomeActivity;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class GluHomeValueFormatter extends ValueFormatter {
    public GluHomeValueFormatter(GluHomeActivity activity) {
    }

    @Override
    public String getFormattedValue(float value) {
        return AppUtils.formatTwoDecimals(String.valueOf(value));
    }
}
