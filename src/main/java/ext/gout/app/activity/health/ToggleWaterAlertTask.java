/*
 * activity.waterData must be set, since it is read first. The new status is the opposite of the
 * current one. The screen's copy changes only once the server accepts, followed by message 2, so a
 * failure (message 0) leaves the old state shown.
 */
package ext.gout.app.activity.health;

import com.pridatra.gout.activity.health.WaterAlertActivity;

import org.json.JSONObject;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppUtils;

/**
 * Flips the older screen's reminder status ("0" off) through the reminder switch ("1" off on the server).
 */
public class ToggleWaterAlertTask implements Runnable {
    public final WaterAlertActivity activity;

    public ToggleWaterAlertTask(WaterAlertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String status = "0".equals(activity.waterData.status) ? "1" : "0";
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("reminderType", "0");
            // Inverted on the wire: turning the reminder off (status "0") sends switchState "1",
            // and turning it on sends "0".
            json.put("switchState", "0".equals(status) ? "1" : "0");
            result = AppUtils.postJson(ApiUrls.SAVE_WATER_SWITCH_URL, json);
        } catch (Exception e) {
        }
        ApiResponse resp = ApiResponse.parse(result);
        if (resp.success) {
            activity.waterData.status = status;
            activity.messageHandler.sendEmptyMessage(2);
        } else {
            activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(0, resp.message));
        }
    }
}
