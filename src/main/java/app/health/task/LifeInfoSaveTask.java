/*
 * Saves the selected life-record status and good-habit tags off the UI thread. It updates the
 * selected record when there is one, or adds a new record for the selected date. The result goes
 * to the activity's handler: message 1 on success, or message 0 carrying the response message on
 * failure.
 */
package app.health.task;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.model.LifeRecord;
import com.pridatra.gout.activity.health.LifeInfoActivity;

import org.json.JSONObject;
import app.gout.helper.AppUtils;

public class LifeInfoSaveTask implements Runnable {

    public final LifeInfoActivity activity;

    public LifeInfoSaveTask(LifeInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiResponse response;
        // Stays empty if building or posting the JSON throws; the response is then parsed from it.
        String body = "";
        // A non-null record chooses the update call, keyed by its id; null chooses the add call.
        LifeRecord record = activity.selectedRecord;
        if (record != null) {
            // An existing record is updated by its id
            try {
                JSONObject object = new JSONObject();
                object.put("lifeRecordStatus", activity.selectedCategory);
                object.put("stickGoodHabits", activity.tagsJoined);
                object.put("lifeRecordId", record.id);
                body = AppUtils.postJson(ApiUrls.LIFE_RECORD_UPDATE, object);
            } catch (Exception ignored) {
            }
            response = ApiResponse.parse(body);
        } else {
            // A new record is added for the selected date
            try {
                JSONObject object = new JSONObject();
                object.put("lifeRecordStatus", activity.selectedCategory);
                object.put("stickGoodHabits", activity.tagsJoined);
                object.put("dateTime", activity.selectedDate);
                body = AppUtils.postJson(ApiUrls.LIFE_RECORD_ADD, object);
            } catch (Exception ignored) {
            }
            response = ApiResponse.parse(body);
        }
        if (response.success) {
            activity.handler.sendEmptyMessage(1);
            return;
        }
        // Only reached on failure, so the UI side gets the server's message to show.
        activity.handler.sendMessage(activity.handler.obtainMessage(0, response.message));
    }
}
