/*
 * Posts a new water-reminder switch state, with reminderType fixed to "0". Only on success is
 * activity.switchValue set to the requested state and empty message 1 sent. On failure switchValue
 * is left as it was, and message 0 carries the response message.
 */
package app.gout.alert.ui;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;

import com.pridatra.gout.activity.health.alert.WaterAlertSetActivity;

import app.gout.helper.AppUtils;

import org.json.JSONObject;

public class SaveWaterAlertSwitchTask implements Runnable {

    public final WaterAlertSetActivity activity;
    /**
     * The requested state; it is copied into activity.switchValue only after the server reports
     * success.
     */
    public final String switchState;

    public SaveWaterAlertSwitchTask(WaterAlertSetActivity activity, String switchState) {
        this.activity = activity;
        this.switchState = switchState;
    }

    @Override
    public void run() {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("reminderType", "0");
            json.put("switchState", switchState);
            result = AppUtils.postJson(ApiUrls.SAVE_WATER_SWITCH_URL, json);
        } catch (Exception e) {
        }
        ApiResponse resp = ApiResponse.parse(result);
        if (resp.success) {
            this.activity.switchValue = this.switchState;
            this.activity.uiHandler.sendEmptyMessage(1);
        } else {
            this.activity.uiHandler.sendMessage(this.activity.uiHandler.obtainMessage(0, resp.message));
        }
    }
}
