package app.health.task;

import app.gout.core.helper.AppUtils;

import com.pridatra.gout.activity.health.UaHomeActivity;

public class UaHomeAxisFormatter extends j.f.a.a.e.d {

    public UaHomeAxisFormatter(UaHomeActivity activity) {}

    @Override
    public String b(float value) {
        // The float is turned into a string and formatted to two decimals as the axis label.
        return AppUtils.formatTwoDecimals(String.valueOf(value));
    }
}
