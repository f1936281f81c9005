/*
 * Loads a package by the id held in the static DataUtils.textValue and builds an ActivityInfo from
 * its packageContent and punchTotalDay, storing it in activity.uricInfo. Empty message 2 is sent
 * whatever the outcome, so the handler must treat a null uricInfo as a failed load.
 */
package app.uric.task;

import android.text.TextUtils;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.DataUtils;
import app.gout.model.ActivityInfo;
import app.gout.helper.AppUtils;

import com.pridatra.gout.activity.payment.UricSet4Activity;

import org.json.JSONObject;

/**
 * 获取确认信息
 */
public class UricSet4PackageLoadTask implements Runnable {

    public final UricSet4Activity activity;

    public UricSet4PackageLoadTask(UricSet4Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("packageId", DataUtils.textValue);
            result = AppUtils.postJson(ApiUrls.packageUrl, json);
        } catch (Exception e) {
        }
        ApiResponse response = ApiResponse.parse(result);
        ActivityInfo activityInfo = null;
        if (response.success) {
            try {
                String detail = response.result;
                if (!TextUtils.isEmpty(detail)) {
                    JSONObject json = new JSONObject(detail);
                    String content = AppUtils.getJsonString(json, "packageContent", "");
                    // A missing punchTotalDay falls back to "30" and a missing packageContent to
                    // an empty string, so any successful reply that parses as JSON yields an
                    // object.
                    String day = AppUtils.getJsonString(json, "punchTotalDay", "30");
                    activityInfo = new ActivityInfo();
                    activityInfo.content = content;
                    activityInfo.days = day;
                }
            } catch (Exception e) {
            }
        }
        // This overwrites any earlier uricInfo, with null when the load failed.
        activity.uricInfo = activityInfo;
        activity.handler.sendEmptyMessage(2);

    }
}
