/*
 * Deletes a drug reminder by posting the activity's drugAlertId as reminderId to the delete URL.
 * Success sends empty message 3; failure sends message 0 with the response message.
 */
package app.gout.alert.ui;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;

import com.pridatra.gout.activity.health.alert.DrugAlertAddActivity;

import app.gout.helper.AppUtils;

import org.json.JSONObject;

public class DeleteDrugAlertTask implements Runnable {

    public final DrugAlertAddActivity activity;

    public DeleteDrugAlertTask(DrugAlertAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String reminderId = this.activity.drugAlertId;
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("reminderId", reminderId);
            // An exception while building or posting leaves result empty. It is still parsed, and
            // resp.success decides which message is sent.
            result = AppUtils.postJson(ApiUrls.DELETE_DRUG_ALERT_URL, json);
        } catch (Exception e) {
        }

        ApiResponse resp = ApiResponse.parse(result);
        if (resp.success) {
            this.activity.handler.sendEmptyMessage(3);
        } else {
            this.activity.handler.sendMessage(this.activity.handler.obtainMessage(0, resp.message));
        }
    }
}
