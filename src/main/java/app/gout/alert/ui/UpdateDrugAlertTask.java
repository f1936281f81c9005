/*
 * Sends an edited drug reminder. It builds the same JSON as AddDrugAlertTask, adds the activity's
 * drugAlertId as reminderId, and posts to the update URL. Each DrugAlertItem becomes an object
 * with drugName, everyTimeQuantity and specsId inside drugList. Success sends empty message 1, the
 * same code as a successful add, so the handler cannot tell the two apart by the code. Failure
 * sends message 0 with the response message.
 */
package app.gout.alert.ui;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.model.DrugAlertItem;

import com.pridatra.gout.activity.health.alert.DrugAlertAddActivity;

import app.gout.helper.AppUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateDrugAlertTask implements Runnable {

    public final DrugAlertAddActivity activity;

    public UpdateDrugAlertTask(DrugAlertAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String result = "";
        try {
            // The key mapping matches AddDrugAlertTask: intervalValue goes out as intervalDays,
            // and intervalDays goes out as reminderCycle.
            String cycle = this.activity.intervalValue;
            String noteIds = this.activity.mealTiming;
            String reminderCycle = this.activity.intervalDays;
            String reminderTimes = this.activity.dailyTimes;
            String reminderType = this.activity.repeatMode;
            String startTime = this.activity.startDate;
            List<DrugAlertItem> drugList = this.activity.medicineList;
            String reminderId = this.activity.drugAlertId;

            JSONObject json = new JSONObject();
            json.put("intervalDays", cycle);
            json.put("noteIds", noteIds);
            json.put("reminderCycle", reminderCycle);
            json.put("reminderTimes", reminderTimes);
            json.put("reminderType", reminderType);
            json.put("startTime", startTime);
            json.put("reminderId", reminderId);
            JSONArray array = new JSONArray();
            // Items are appended in list order. A null list throws inside the try, so the post is
            // skipped.
            for (DrugAlertItem item : drugList) {
                JSONObject obj = new JSONObject();
                obj.put("drugName", item.drugName);
                obj.put("everyTimeQuantity", item.everyTimeQuantity);
                obj.put("specsId", item.specsId);
                array.put(obj);
            }
            json.put("drugList", array);
            // The whole build and post sits in one try, so any exception leaves result empty. That
            // empty string still goes through ApiResponse.parse, and resp.success chooses message
            // 1 or 0.
            result = AppUtils.postJson(ApiUrls.UPDATE_DRUG_ALERT_URL, json);
        } catch (Exception e) {
        }

        ApiResponse resp = ApiResponse.parse(result);
        if (resp.success) {
            this.activity.handler.sendEmptyMessage(1);
        } else {
            this.activity.handler.sendMessage(this.activity.handler.obtainMessage(0, resp.message));
        }
    }
}
