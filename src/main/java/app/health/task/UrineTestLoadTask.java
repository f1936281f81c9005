/*
 * Fetches the urine test summary, copies createTime, detectionTimes and urinePH from the result
 * object into a new UrineTestInfo, stores it in activity.testResult and posts empty message 0 to
 * the handler. testResult is null after a failed request, an empty result or a JSON error.
 */
package app.health.task;

import android.text.TextUtils;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.model.UrineTestInfo;

import com.pridatra.gout.activity.health.UrineTestActivity;

import org.json.JSONObject;
import app.gout.helper.AppUtils;

public class UrineTestLoadTask implements Runnable {

    public final UrineTestActivity activity;

    public UrineTestLoadTask(UrineTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        UrineTestInfo info = null;
        String urineTestInfoUrl = ApiUrls.urineTestInfoUrl;
        ApiResponse response = ApiResponse.parse(AppUtils.postJson(urineTestInfoUrl, null));
        if (response.success) {
            String responseText = response.result;
            try {
                if (!TextUtils.isEmpty(responseText)) {
                    JSONObject object = new JSONObject(responseText);
                    String createTime = AppUtils.getJsonString(object, "createTime", "");
                    // Missing fields fall back to defaults, so a reply without detectionTimes
                    // gives a count of "0" and the other two fall back to the empty string.
                    String detectionsTimes = AppUtils.getJsonString(object, "detectionTimes", "0");
                    String urinePH = AppUtils.getJsonString(object, "urinePH", "");
                    // Created only after all three reads succeed, so a parse error leaves info
                    // null.
                    info = new UrineTestInfo();
                    info.testDate = createTime;
                    info.testCount = detectionsTimes;
                    info.value = urinePH;
                }
            } catch (Exception e) {}
        }
        activity.testResult = info;
        // Sent whether or not info was built, so the handler must cope with a null testResult.
        activity.handler.sendEmptyMessage(0);
    }
}
