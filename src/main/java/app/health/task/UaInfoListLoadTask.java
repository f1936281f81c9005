/*
 * Loads the records between the activity's startDate and endDate off the UI thread and parses each
 * array element into a UaRecord. It then stores the list and the banners for "5" on the activity
 * and posts message 1.
 */
package app.health.task;

import android.text.TextUtils;

import com.pridatra.gout.activity.health.UaInfoActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppDataUtils;
import app.gout.model.UaRecord;
import app.gout.helper.AppUtils;

public class UaInfoListLoadTask implements Runnable {

    public final UaInfoActivity activity;

    public UaInfoListLoadTask(UaInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Stays empty if building or posting the request throws.
        String body = "";
        try {
            JSONObject object = new JSONObject();
            object.put("startTime", activity.startDate);
            object.put("endTime", activity.endDate);
            body = AppUtils.postJson(ApiUrls.ACID_LIST, object);
        } catch (Exception ignored) {
        }
        ApiResponse response = ApiResponse.parse(body);
        // Stays null on a failed response, an empty result or any parse exception, and the
        // activity's list is then set to null rather than kept.
        List<UaRecord> records = null;
        if (response.success) {
            try {
                String result = response.result;
                if (!TextUtils.isEmpty(result)) {
                    JSONArray array = new JSONArray(result);
                    List<UaRecord> parsed = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        // Each element is read as a string and parsed; elements that parse to null
                        // are dropped.
                        UaRecord record = AppDataUtils.parseTrendItem(array.getString(i));
                        if (record != null) {
                            parsed.add(record);
                        }
                    }
                    // Assigned only after the loop finishes, so an exception partway through
                    // discards the partial results.
                    records = parsed;
                }
            } catch (Exception ignored) {
            }
        }
        activity.records = records;
        // Banners are fetched whatever the record outcome, so message 1 is sent only after both
        // fetches.
        activity.photos = AppUtils.getBanners("5");
        activity.handler.sendEmptyMessage(1);
    }
}
