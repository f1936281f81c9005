/*
 * A chart value formatter that returns an empty string for every value, so no labels are drawn.
 * The activity argument is ignored.
 */
package app.gout.alert.ui;

import com.pridatra.gout.activity.health.alert.WaterAlertActivity;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class WaterAlertBlankFormatter extends ValueFormatter {

    public WaterAlertBlankFormatter(WaterAlertActivity activity) {
    }

    @Override
    public String getFormattedValue(float value) {
        return "";
    }
}
