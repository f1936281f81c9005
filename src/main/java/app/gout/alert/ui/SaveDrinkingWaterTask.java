/*
 * Records one drink by posting the activity's selectedCupValue as drinkingWaterValue. Success
 * sends empty message 2 on messageHandler; failure sends message 0 with the response message.
 * WaterAlertTypeClickListener sets selectedCupValue from a cup view's tag, and
 * WaterAlertConfirmListener starts this task on a new thread.
 */
package app.gout.alert.ui;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;

import com.pridatra.gout.activity.health.alert.WaterAlertActivity;

import app.gout.helper.AppUtils;

import org.json.JSONObject;

public class SaveDrinkingWaterTask implements Runnable {

    public final WaterAlertActivity activity;

    public SaveDrinkingWaterTask(WaterAlertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String value = this.activity.selectedCupValue;
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("drinkingWaterValue", value);
            // If building or posting throws, result stays empty and is still parsed, so
            // resp.success alone picks the message.
            result = AppUtils.postJson(ApiUrls.SAVE_DRINKING_WATER_URL, json);
        } catch (Exception e) {
        }

        ApiResponse resp = ApiResponse.parse(result);
        if (resp.success) {
            this.activity.messageHandler.sendEmptyMessage(2);
        } else {
            this.activity.messageHandler.sendMessage(this.activity.messageHandler.obtainMessage(0, resp.message));
        }
    }
}
