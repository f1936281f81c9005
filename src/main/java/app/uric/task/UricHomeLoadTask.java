/*
 * Calls removeUas with punchClockInfo's id and reports the outcome through the home screen's
 * handler. Success stores the returned tatolWater in drinkAmount, defaulting to "0", and sends
 * empty message 1. A "508" code sends empty message 2, and other failures send message 0 with the
 * server's message.
 */
package app.uric.task;

import app.gout.api.response.ApiClient;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppUtils;

import com.pridatra.gout.activity.payment.UricHomeActivity;

import org.json.JSONObject;

/**
 * 结束测量
 */
public class UricHomeLoadTask implements Runnable {

    public final UricHomeActivity activity;

    public UricHomeLoadTask(UricHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiResponse apiResponse = ApiClient.removeUas(activity.punchClockInfo.id);
        if (apiResponse.success) {
            try {
                JSONObject json = new JSONObject(apiResponse.result);
                activity.punchClockInfo.drinkAmount = AppUtils.getJsonString(json, "tatolWater", "0");
                // 2500 or more sets drinkFull; a non-numeric value is caught and the flag is
                // left unchanged.
                if (Integer.parseInt(activity.punchClockInfo.drinkAmount) >= 2500) {
                    activity.punchClockInfo.drinkFull = "1";
                }
            } catch (Exception e) {
            }

            // Sent even when the result is not valid JSON; in that case drinkAmount keeps its
            // earlier value.
            activity.handler.sendEmptyMessage(1);

        } else if ("508".equals(apiResponse.code)) {
            activity.handler.sendEmptyMessage(2);
        } else {
            activity.handler.sendMessage(activity.handler.obtainMessage(0, apiResponse.message));
        }
    }
}
