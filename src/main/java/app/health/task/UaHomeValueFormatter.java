/*
 * Labels chart values with one decimal place; values below 1 get no label, so 0.4 shows nothing
 * while 3.25 is passed as "3.25" to AppUtils.formatOneDecimal.
 */
package app.health.task;

import app.gout.helper.AppUtils;

import com.pridatra.gout.activity.health.UaHomeActivity;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class UaHomeValueFormatter extends ValueFormatter {

    public UaHomeValueFormatter(UaHomeActivity activity) {}

    // 获取数据的格式化的值
    @Override
    public String getFormattedValue(float value) {
        if (value < 1f) {
            return "";
        }
        return AppUtils.formatOneDecimal("" + value);
    }

}
