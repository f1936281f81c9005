package app.ui.callbacks;

import app.gout.helper.AppUtils;
import com.pridatra.gout.activity.glu.ChoHomeActivity;

/**
 * Chart value formatter that renders each value through AppUtils.formatTwoDecimals.
 */
public class ChoHomeValueFormatter extends j.f.a.a.e.d {
    public ChoHomeValueFormatter(ChoHomeActivity activity) {
    }

    @Override
    public String b(float value) {
        return AppUtils.formatTwoDecimals(String.valueOf(value));
    }
}
