/*
 * Fetches food details for the activity's upcrId and stores the parsed DietInfo in activity.food,
 * or null on a failed reply. It then sends empty message 1 whether or not the load worked.
 */
package app.uric.task;

import com.pridatra.gout.activity.payment.UricFoodInfoActivity;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.DataUtils;
import app.gout.helper.AppUtils;

import org.json.JSONObject;

/**
 * 读取食物详情
 */
public class UricFoodInfoLoadTask implements Runnable {

    public final UricFoodInfoActivity activity;

    public UricFoodInfoLoadTask(UricFoodInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String result = "";
        String upcrId = activity.upcrId;
        try {
            JSONObject json = new JSONObject();
            json.put("upcrId", upcrId);
            result = AppUtils.postJson(ApiUrls.foodInfoUrl, json);
        } catch (Exception e) {
        }
        ApiResponse response = ApiResponse.parse(result);
        // No separate error message is sent, so the handler has to treat a null food as a failed
        // load.
        activity.food = response.success ? DataUtils.parseDietInfo(response.result) : null;
        activity.handler.sendEmptyMessage(1);
    }
}
