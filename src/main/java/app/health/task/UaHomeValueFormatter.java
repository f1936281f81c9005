package app.health.task;

import app.gout.core.helper.AppUtils;

import com.pridatra.gout.activity.health.UaHomeActivity;

public class UaHomeValueFormatter extends j.f.a.a.e.d {

    public UaHomeValueFormatter(UaHomeActivity activity) {}

    // 获取数据的格式化的值
    @Override
    public String b(float value) {
        if (value < 1f) {
            return "";
        }
        return AppUtils.formatOneDecimal("" + value);
    }

}
