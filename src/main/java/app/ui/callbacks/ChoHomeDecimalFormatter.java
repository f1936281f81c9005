/*
 * Formats chart values with the pattern #.00, so 3.456 becomes 3.46 and 0.5 becomes .50; values
 * under 0.1 get no label.
 */
package app.ui.callbacks;

import com.pridatra.gout.activity.glu.ChoHomeActivity;

import java.text.DecimalFormat;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class ChoHomeDecimalFormatter extends ValueFormatter {
    public ChoHomeDecimalFormatter(ChoHomeActivity activity) {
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
            DecimalFormat df = new DecimalFormat("#.00");
            result = df.format(Double.parseDouble(decistr));
        } catch (Exception e) {
            // keep the default "0"
        }
        return result;
    }
}
