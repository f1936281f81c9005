/*
 * Posts an empty request to the water-reminder settings endpoint, builds a WaterAlert from the
 * parsed result and stores it on the activity before signalling message 1. A failed response
 * instead sends message 0 carrying the server message and leaves waterData untouched.
 */
package ext.gout.app.activity.health;

import android.text.TextUtils;

import com.pridatra.gout.activity.health.WaterAlertActivity;

import org.json.JSONObject;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppUtils;
import ext.gout.app.bean.WaterAlert;

/**
 * Loads the water reminder for the older screen: its id, time (the schedule's start) and status, "0" when the
 * reminder switch ("1" = off on the server) is off; no reminder id leaves waterData null.
 */
public class LoadWaterAlertTask implements Runnable {
    public final WaterAlertActivity activity;

    public LoadWaterAlertTask(WaterAlertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiResponse resp = ApiResponse.parse(AppUtils.postJson(ApiUrls.GET_WATER_ALERT_SETTING_URL, null));
        if (!resp.success) {
            activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(0, resp.message));
            return;
        }
        WaterAlert alert = null;
        try {
            JSONObject json = new JSONObject(resp.result);
            String id = AppUtils.getJsonString(json, "drinkRemindId", "");
            if (!TextUtils.isEmpty(id)) {
                alert = new WaterAlert();
                alert.id = id;
                String time = AppUtils.getJsonString(json, "startTime", "08:00");
                // A full "date HH:mm:ss" value keeps only characters 11 to 15, the HH:mm part;
                // shorter values such as the "08:00" default pass through.
                alert.time = time.length() >= 16 ? time.substring(11, 16) : time;
                JSONObject switchApp = json.optJSONObject("reminderScheduleSwitchApp");
                alert.status = switchApp != null && "1".equals(switchApp.optString("switchState")) ? "0" : "1";
            }
        } catch (Exception e) {
        }
        // Result text that is not a JSON object throws before any alert is built, so waterData
        // becomes null and the screen acts as if no reminder exists.
        activity.waterData = alert;
        activity.messageHandler.sendEmptyMessage(1);
    }
}
