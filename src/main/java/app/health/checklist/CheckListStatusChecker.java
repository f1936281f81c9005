/*
 * Asks the server for a checklist's status by posting activity.itemId. The answer becomes a bare
 * signal: message 1 on success and message 2 otherwise. No data from the reply reaches the
 * activity.
 */
package app.health.checklist;

import com.pridatra.gout.activity.health.checklist.CheckListResultActivity;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;

import app.gout.helper.AppUtils;

import org.json.JSONObject;

public class CheckListStatusChecker implements Runnable {
    public final CheckListResultActivity activity;

    public CheckListStatusChecker(CheckListResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String checkId = activity.itemId;
        String response = "";

        try {
            JSONObject params = new JSONObject();
            params.put("checklistId", checkId);
            response = AppUtils.postJson(ApiUrls.CHECKLIST_STATUS_URL, params);
        } catch (Exception e) {
        }

        // A request that threw leaves response empty, and it is still parsed here rather than
        // reported separately.
        ApiResponse apiResponse = ApiResponse.parse(response);

        if (apiResponse.success) {
            activity.messageHandler.sendEmptyMessage(1);
        } else {
            activity.messageHandler.sendEmptyMessage(2);
        }
    }
}
