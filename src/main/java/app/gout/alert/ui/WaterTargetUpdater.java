/*
 * Posts a new drinking-water target to the server and reports the result to WaterAlertActivity
 * through its messageHandler, so it runs off the main thread. On success the handler gets code 3
 * with the original value, unit suffix included. Otherwise it gets code 0 with the server's
 * message.
 */
package app.gout.alert.ui;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;

import com.pridatra.gout.activity.health.alert.WaterAlertActivity;

import app.gout.helper.AppUtils;

import org.json.JSONObject;

public class WaterTargetUpdater implements Runnable {
    public final WaterAlertActivity activity;
    public final String drinkValue;

    public WaterTargetUpdater(WaterAlertActivity activity, String value) {
        this.activity = activity;
        this.drinkValue = value;
    }

    @Override
    public void run() {
        // Every "ml" is removed, so "1500ml" is sent as "1500".
        String drinkLimit = drinkValue.replace("ml", "");
        String result = "";

        try {
            JSONObject params = new JSONObject();
            params.put("drinkingWaterTargetValue", drinkLimit);
            result = AppUtils.postJson(ApiUrls.WATER_TARGET_URL, params);
        } catch (Exception e) {
        }

        // Parsing still runs when the post threw, because result then stays at its initial value.
        ApiResponse apiResponse = ApiResponse.parse(result);

        if (apiResponse.success) {
            activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(3, drinkValue));
        } else {
            activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(0, apiResponse.message));
        }
    }
}
