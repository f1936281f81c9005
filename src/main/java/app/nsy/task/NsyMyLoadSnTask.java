/*
 * Loads the user's info from the server and stores its snCode in activity.deviceCode, then sends
 * empty message 1 so the screen can read that field.
 */
package app.nsy.task;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppUtils;

import com.pridatra.gout.activity.nsy.NsyMyActivity;

import org.json.JSONObject;

/**
 * 是否获取到绑定信息
 */
public class NsyMyLoadSnTask implements Runnable {

    public final NsyMyActivity activity;

    public NsyMyLoadSnTask(NsyMyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiResponse response = ApiResponse.parse(AppUtils.postJson(ApiUrls.myInfoUrl, null));
        // deviceCode becomes empty when the call fails, the result is not JSON, or snCode is
        // absent, and message 1 is still sent in each of these cases.
        String code = "";
        if (response.success) {
            try {
                JSONObject json = new JSONObject(response.result);
                code = AppUtils.getJsonString(json, "snCode", "");
            } catch (Exception e) {
            }
        }
        activity.deviceCode = code;
        activity.handler.sendEmptyMessage(1);
    }
}
