/*
 * Fetches the water-reminder settings with a POST whose body is null, parses the result JSON into
 * a WaterAlertSettings, stores it as activity.alertInfo, and sends empty message 2 on uiHandler.
 * alertInfo ends up null when the call fails, when the result is empty, or when the JSON cannot be
 * parsed. A missing nested switch object does not discard the other fields.
 */
package app.gout.alert.ui;

import android.text.TextUtils;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.model.WaterAlertSettings;

import com.pridatra.gout.activity.health.alert.WaterAlertSetActivity;

import app.gout.helper.AppUtils;

import org.json.JSONObject;

public class LoadWaterAlertSettingTask implements Runnable {

    public final WaterAlertSetActivity activity;

    public LoadWaterAlertSettingTask(WaterAlertSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiResponse resp = ApiResponse.parse(AppUtils.postJson(ApiUrls.GET_WATER_ALERT_SETTING_URL, null));
        WaterAlertSettings alert = null;
        if (resp.success) {
            String result = resp.result;
            try {
                if (!TextUtils.isEmpty(result)) {
                    WaterAlertSettings settings = new WaterAlertSettings();
                    JSONObject json = new JSONObject(result);
                    try {
                        // switchState sits inside a nested object. If that object is absent, the
                        // inner catch leaves switchState unset and parsing goes on with the
                        // remaining keys.
                        settings.switchState = AppUtils.getJsonString(json.getJSONObject("reminderScheduleSwitchApp"), "switchState", "0");
                    } catch (Exception e) {
                    }
                    settings.id = AppUtils.getJsonString(json, "drinkRemindId", "");
                    String startTime = AppUtils.getJsonString(json, "startTime", "08:00");
                    String endTime = AppUtils.getJsonString(json, "endTime", "21:00");
                    // Strings of 16 characters or more are cut to characters 11–15. For a
                    // "yyyy-MM-dd HH:mm:ss" value that is the HH:mm part. Shorter values, such as
                    // the defaults "08:00" and "21:00", are kept whole.
                    if (startTime.length() >= 16) {
                        settings.startTime = startTime.substring(11, 16);
                    } else {
                        settings.startTime = startTime;
                    }
                    if (endTime.length() >= 16) {
                        settings.endTime = endTime.substring(11, 16);
                    } else {
                        settings.endTime = endTime;
                    }
                    // Each key falls back to the default given here when AppUtils.getJsonString
                    // does not supply a value, so an empty reply object still yields a complete
                    // settings object.
                    settings.interval = AppUtils.getJsonString(json, "intervalHour", "1");
                    settings.customTimes = AppUtils.getJsonString(json, "reminderRimes", "");
                    settings.remindType = AppUtils.getJsonString(json, "reminderType", "1");
                    alert = settings;
                }
            } catch (Exception e) {
            }
        }
        // Assigned even when null, so a value from an earlier load is overwritten.
        this.activity.alertInfo = alert;
        this.activity.uiHandler.sendEmptyMessage(2);
    }
}
