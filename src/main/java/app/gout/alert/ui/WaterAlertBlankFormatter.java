package app.gout.alert.ui;

import com.pridatra.gout.activity.health.alert.WaterAlertActivity;

/**
 * Axis formatter that leaves every label blank.
 */
public class WaterAlertBlankFormatter extends j.f.a.a.e.d {

    public WaterAlertBlankFormatter(WaterAlertActivity activity) {
    }

    @Override
    public String b(float value) {
        return "";
    }
}
