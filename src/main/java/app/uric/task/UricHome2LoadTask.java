/*
 * Calls removeUas with uricInfo's id and reports the outcome through timerHandler. Success copies
 * the returned tatolWater into uricInfo.drinkAmount, defaulting to "0", and sends empty message 1.
 * A "508" code sends empty message 2, and any other failure sends message 0 with the server's
 * message.
 */
package app.uric.task;

import app.gout.api.response.ApiClient;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppUtils;

import com.pridatra.gout.activity.payment.UricHome2Activity;

import org.json.JSONObject;

/**
 * 结束测量
 */
public class UricHome2LoadTask implements Runnable {

    public final UricHome2Activity activity;

    public UricHome2LoadTask(UricHome2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiResponse apiResponse = ApiClient.removeUas(activity.uricInfo.id);
        if (apiResponse.success) {
            try {
                JSONObject json = new JSONObject(apiResponse.result);
                activity.uricInfo.drinkAmount = AppUtils.getJsonString(json, "tatolWater", "0");
                // A total of 2500 or more marks the goal reached; a non-numeric value throws, is
                // caught, and drinkFull is left as it was.
                if (Integer.parseInt(activity.uricInfo.drinkAmount) >= 2500) {
                    activity.uricInfo.drinkFull = "1";
                }
            } catch (Exception e) {
            }

            // Message 1 is sent even when the result could not be parsed as JSON, which leaves
            // drinkAmount as it was.
            activity.timerHandler.sendEmptyMessage(1);

        } else if ("508".equals(apiResponse.code)) {
            activity.timerHandler.sendEmptyMessage(2);
        } else {
            activity.timerHandler.sendMessage(activity.timerHandler.obtainMessage(0, apiResponse.message));
        }
    }
}
