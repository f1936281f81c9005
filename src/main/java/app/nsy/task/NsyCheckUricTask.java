/*
 * Sends a uric acid reading, tagged with the shared bluetooth code, to the uric check endpoint. It
 * then posts message 5 with the reply's result on success, or message 0 with the server's message
 * on failure.
 */
package app.nsy.task;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppUtils;

import com.pridatra.gout.activity.nsy.NsyCheckActivity;

import org.json.JSONObject;

/**
 * 发送尿酸数据
 */
public class NsyCheckUricTask implements Runnable {

    public final NsyCheckActivity activity;
    public final String uric;

    public NsyCheckUricTask(NsyCheckActivity activity, String uric) {
        this.activity = activity;
        this.uric = uric;
    }

    @Override
    public void run() {
        String result = "";
        String sn = ApiUrls.bluetoothCode;
        try {
            JSONObject json = new JSONObject();
            json.put("snCode", sn);
            json.put("uric", uric);
            result = AppUtils.postJson(ApiUrls.checkUricUrl, json);
        } catch (Exception e) {
        }
        // If building the JSON or posting throws, result is still the empty string, and that
        // string is what gets parsed here.
        ApiResponse apiResponse = ApiResponse.parse(result);
        if (apiResponse.success) {
            activity.handler.sendMessage(activity.handler.obtainMessage(5, apiResponse.result));
        } else {
            activity.handler.sendMessage(activity.handler.obtainMessage(0, apiResponse.message));
        }
    }
}
