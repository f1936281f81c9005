/*
 * Loads one record's detail by the activity's uaId off the UI thread, stores it in uaRecord and
 * posts message 1 to the handler.
 */
package app.health.task;

import com.pridatra.gout.activity.health.UaActivity;

import org.json.JSONObject;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppDataUtils;
import app.gout.helper.AppUtils;

public class UaDetailLoadTask implements Runnable {

    public final UaActivity activity;

    public UaDetailLoadTask(UaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Stays empty if building or posting the request throws.
        String body = "";
        try {
            JSONObject object = new JSONObject();
            object.put("acidId", activity.uaId);
            body = AppUtils.postJson(ApiUrls.ACID_DETAIL, object);
        } catch (Exception ignored) {
        }
        ApiResponse response = ApiResponse.parse(body);
        // Any failed response sets uaRecord to null, not the old value, and message 1 is still
        // sent, so its handler can receive a null record.
        activity.uaRecord = response.success
                ? AppDataUtils.parseTrendItem(response.result)
                : null;
        activity.messageHandler.sendEmptyMessage(1);
    }
}
