/*
 * Submits two settings held in static DataUtils fields to the meal time endpoint, stateFlag as
 * morningTimeType and modeFlag as waterIntakeType. Success sends empty message 1, and failure
 * sends message 0 with the server's message.
 */
package app.uric.task;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.DataUtils;
import app.gout.helper.AppUtils;

import com.pridatra.gout.activity.payment.UricSet4Activity;

import org.json.JSONObject;

/**
 * 提交早餐时间
 */
public class UricSet4MealTimeSaveTask implements Runnable {

    public final UricSet4Activity activity;

    public UricSet4MealTimeSaveTask(UricSet4Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String result = "";
        // Both values are read when the task runs, so whatever DataUtils holds at that moment is
        // what gets saved.
        String breakfastTime = DataUtils.stateFlag;
        String taboo = DataUtils.modeFlag;
        try {
            JSONObject json = new JSONObject();
            json.put("morningTimeType", breakfastTime);
            json.put("waterIntakeType", taboo);
            result = AppUtils.postJson(ApiUrls.mealTimeUrl, json);
        } catch (Exception e) {
        }
        ApiResponse response = ApiResponse.parse(result);
        if (response.success) {
            activity.handler.sendEmptyMessage(1);
        } else {
            activity.handler.sendMessage(activity.handler.obtainMessage(0, response.message));
        }
    }
}
