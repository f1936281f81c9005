/*
 * Uploads a measurement value and its data type, tagged with the shared bluetooth code, to the
 * save endpoint, then reports to the check screen's handler. A successful reply's result goes out
 * as message 6 when dataType is "1" and as message 7 for any other type, and a failed reply sends
 * message 0 with the server's message.
 */
package app.nsy.task;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppUtils;

import com.pridatra.gout.activity.nsy.NsyCheckActivity;

import org.json.JSONObject;

/**
 * 发送bscr测量数据
 */
public class NsyCheckDataTypeTask implements Runnable {

    public final NsyCheckActivity activity;
    public final String bscr;
    public final String dataType;

    public NsyCheckDataTypeTask(NsyCheckActivity activity, String bscr, String dataType) {
        this.activity = activity;
        this.bscr = bscr;
        this.dataType = dataType;
    }

    @Override
    public void run() {
        String result = "";
        // The serial comes from the static ApiUrls.bluetoothCode, so it must be set before this
        // task runs.
        String sn = ApiUrls.bluetoothCode;
        try {
            JSONObject json = new JSONObject();
            json.put("snCode", sn);
            json.put("bscr", bscr);
            json.put("dataType", dataType);
            result = AppUtils.postJson(ApiUrls.saveBscrUrl, json);
        } catch (Exception e) {
        }
        ApiResponse apiResponse = ApiResponse.parse(result);
        if (apiResponse.success) {
            if ("1".equals(dataType)) {
                activity.handler.sendMessage(activity.handler.obtainMessage(6, apiResponse.result));
            } else {
                activity.handler.sendMessage(activity.handler.obtainMessage(7, apiResponse.result));
            }
        } else {
            activity.handler.sendMessage(activity.handler.obtainMessage(0, apiResponse.message));
        }
    }
}
