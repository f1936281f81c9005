package app.ui.callbacks;

import app.gout.helper.AppUtils;
import com.pridatra.gout.activity.glu.GluHomeActivity;

/**
 * Chart value formatter that renders each value through AppUtils.formatTwoDecimals.
 */
public class GluHomeValueFormatter extends j.f.a.a.e.d {
    public GluHomeValueFormatter(GluHomeActivity activity) {
    }

    @Override
    public String b(float value) {
        return AppUtils.formatTwoDecimals(String.valueOf(value));
    }
}
