/*
 * Loads the detail for the screen's hdId, sent as activityId, and stores the parsed result in
 * activity.activityDetail, or null when the reply fails. It then sends empty message 1 if a detail
 * is present and empty message 0 otherwise, so the handler can read activityDetail directly.
 */
package app.uric.task;

import com.pridatra.gout.activity.payment.UricH52Activity;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.DataUtils;
import app.gout.helper.AppUtils;

import org.json.JSONObject;

/**
 * 读取H5活动
 */
public class UricH52LoadTask implements Runnable {

    public final UricH52Activity activity;

    public UricH52LoadTask(UricH52Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String result = "";
        String hdId = activity.hdId;
        try {
            JSONObject json = new JSONObject();
            json.put("activityId", hdId);
            result = AppUtils.postJson(ApiUrls.activityInfoUrl, json);
        } catch (Exception e) {
        }
        ApiResponse response = ApiResponse.parse(result);
        activity.activityDetail = response.success ? DataUtils.parseActivityInfo(response.result) : null;
        if (activity.activityDetail != null) {
            activity.handler.sendEmptyMessage(1);
        } else {
            activity.handler.sendEmptyMessage(0);
        }
    }
}
