/*
 * Saves the water-reminder schedule from WaterAlertSetActivity, choosing create or update by
 * whether remindId is empty. Both branches send the same five schedule fields. The update branch
 * adds the id as drinkRemindId and posts to the update URL. Either way, the parsed response
 * decides between empty message 3 on success and message 0 with the response message on failure.
 */
package app.gout.alert.ui;

import android.text.TextUtils;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;

import com.pridatra.gout.activity.health.alert.WaterAlertSetActivity;

import app.gout.helper.AppUtils;

import org.json.JSONObject;

public class SaveWaterAlertTask implements Runnable {

    public final WaterAlertSetActivity activity;

    public SaveWaterAlertTask(WaterAlertSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String result = "";
        ApiResponse resp;
        // TextUtils.isEmpty treats both null and "" as no id, so both take the create path.
        if (TextUtils.isEmpty(this.activity.remindId)) {
            String startTime = this.activity.startTime;
            String endTime = this.activity.endTime;
            String reminderType = this.activity.remindType;
            String intervalHour = this.activity.intervalValue;
            String reminderTimes = this.activity.customTimes;
            try {
                JSONObject json = new JSONObject();
                json.put("startTime", startTime);
                json.put("endTime", endTime);
                json.put("reminderType", reminderType);
                // intervalValue goes out as intervalHour and customTimes as reminderTimes. The
                // update branch repeats this mapping, so a key change must be made in both
                // branches.
                json.put("intervalHour", intervalHour);
                json.put("reminderTimes", reminderTimes);
                // If building or posting throws, result stays empty and is still parsed, so resp
                // is assigned on every path before the check below.
                result = AppUtils.postJson(ApiUrls.ADD_WATER_ALERT_URL, json);
            } catch (Exception e) {
            }
            resp = ApiResponse.parse(result);
        } else {
            String remindId = this.activity.remindId;
            String startTime = this.activity.startTime;
            String endTime = this.activity.endTime;
            String reminderType = this.activity.remindType;
            String intervalHour = this.activity.intervalValue;
            String reminderTimes = this.activity.customTimes;
            try {
                JSONObject json = new JSONObject();
                // drinkRemindId is the same key LoadWaterAlertSettingTask reads the reminder id
                // from.
                json.put("drinkRemindId", remindId);
                json.put("startTime", startTime);
                json.put("endTime", endTime);
                json.put("reminderType", reminderType);
                json.put("intervalHour", intervalHour);
                json.put("reminderTimes", reminderTimes);
                result = AppUtils.postJson(ApiUrls.UPDATE_WATER_ALERT_URL, json);
            } catch (Exception e) {
            }
            resp = ApiResponse.parse(result);
        }
        if (resp.success) {
            this.activity.uiHandler.sendEmptyMessage(3);
        } else {
            this.activity.uiHandler.sendMessage(this.activity.uiHandler.obtainMessage(0, resp.message));
        }
    }
}
