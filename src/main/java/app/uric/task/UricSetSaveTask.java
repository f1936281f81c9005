/*
 * Saves the settings chosen on the uric set screen from a worker thread: the activity's id, cup
 * choice and time choice are posted to URIC_SET, and its handler gets what 1 on success or what 0
 * with the message.
 */
package app.uric.task;

import com.pridatra.gout.activity.payment.UricSetActivity;

import org.json.JSONObject;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppUtils;

/**
 * 提交尿酸设置参数
 */
public class UricSetSaveTask implements Runnable {

    public final UricSetActivity uricSetActivity;

    public UricSetSaveTask(UricSetActivity context) { uricSetActivity = context; }

    @Override
    public void run() {
        String uasId = uricSetActivity.uricId;
        String waterIntakeType = uricSetActivity.cupChoice;
        String morningTimeType = uricSetActivity.timeChoice;

        String response = "";
        try {
            JSONObject params = new JSONObject();
            // The request keys differ from the activity's field names: uricId goes out as uasId,
            // timeChoice as morningTimeType and cupChoice as waterIntakeType.
            params.put("uasId", uasId);
            params.put("morningTimeType", morningTimeType);
            params.put("waterIntakeType", waterIntakeType);
            response = AppUtils.postJson(ApiUrls.URIC_SET, params);
        } catch (Exception ignored) {}

        ApiResponse apiResponse = ApiResponse.parse(response);
        if (apiResponse.success) {
            uricSetActivity.handler.sendEmptyMessage(1);
        } else {
            uricSetActivity.handler.sendMessage(uricSetActivity.handler.obtainMessage(0, apiResponse.message));
        }
    }

}
