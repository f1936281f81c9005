/*
 * Formats chart values with the pattern #.0, so 6.37 becomes 6.4 and 0.5 becomes .5; values under
 * 0.1 get no label.
 */
package app.ui.callbacks;

import com.pridatra.gout.activity.glu.GluHomeActivity;

import java.text.DecimalFormat;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class GluHomeDecimalFormatter extends ValueFormatter {
    public GluHomeDecimalFormatter(GluHomeActivity activity) {
    }
    @Override
    public String getFormattedValue(float value) {
        if (value < 0.1) {
            return "";
        }

        // Going through the float's text keeps its printed digits rather than the longer exact
        // double value of the float.
        String decistr = value + "";
        String result = "0";
        try {
            DecimalFormat df = new DecimalFormat("#.0");
            result = df.format(Double.parseDouble(decistr));
        } catch (Exception e) {
            // keep the default "0"
        }
        return result;
    }
}
