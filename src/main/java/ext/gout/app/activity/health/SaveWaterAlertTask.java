/*
 * Builds the reminder JSON from the activity's waterId and waterTime and posts it to the add or
 * update endpoint. It reports back through messageHandler: message 1 on success, message 0 with
 * the server message otherwise.
 */
package ext.gout.app.activity.health;

import android.text.TextUtils;

import com.pridatra.gout.activity.health.WaterAlertSetActivity;

import org.json.JSONObject;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppUtils;

/**
 * Saves the older screen's single daily time as a custom-time water reminder; an empty waterId creates it.
 */
public class SaveWaterAlertTask implements Runnable {
    public final WaterAlertSetActivity activity;

    public SaveWaterAlertTask(WaterAlertSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String result = "";
        boolean create = TextUtils.isEmpty(activity.waterId);
        try {
            JSONObject json = new JSONObject();
            if (!create) {
                json.put("drinkRemindId", activity.waterId);
            }
            // With one fixed time, start, end and the reminder times all carry the same value and
            // the interval is "0".
            json.put("startTime", activity.waterTime);
            json.put("endTime", activity.waterTime);
            json.put("reminderType", "0");
            json.put("intervalHour", "0");
            json.put("reminderTimes", activity.waterTime);
            result = AppUtils.postJson(create ? ApiUrls.ADD_WATER_ALERT_URL : ApiUrls.UPDATE_WATER_ALERT_URL, json);
        } catch (Exception e) {
        }
        // Any exception above leaves result empty, which ApiResponse.parse reports as a failure,
        // so message 0 is still sent.
        ApiResponse resp = ApiResponse.parse(result);
        if (resp.success) {
            activity.messageHandler.sendEmptyMessage(1);
        } else {
            activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(0, resp.message));
        }
    }
}
