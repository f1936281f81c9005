/*
 * Fetches up to five drug-name suggestions for the current search text, off the UI thread, and
 * posts them to the activity's handler as message 3. The list holds the cnName of each result.
 */
package app.health.task;

import android.text.TextUtils;

import com.pridatra.gout.activity.health.SearchDrugsActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppUtils;

public class DrugSearchTask implements Runnable {

    public final SearchDrugsActivity activity;

    public DrugSearchTask(SearchDrugsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String value = activity.searchEdit.getText().toString();
        // If building or posting the request throws, body stays empty and is still passed to
        // ApiResponse.parse.
        String body = "";
        try {
            JSONObject object = new JSONObject();
            object.put("drugName", value);
            object.put("pageNo", 1);
            object.put("pageSize", 5);
            body = AppUtils.postJson(ApiUrls.DRUG_SEARCH, object);
        } catch (Exception ignored) {
        }
        ApiResponse response = ApiResponse.parse(body);
        // Stays null when the response fails, the result is empty or parsing throws, so the
        // handler then gets null rather than an empty list.
        List<String> suggestions = null;
        if (response.success) {
            try {
                String result = response.result;
                if (!TextUtils.isEmpty(result)) {
                    JSONArray array = new JSONArray(result);
                    List<String> parsed = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        String itemValue = AppUtils.getJsonString(array.getJSONObject(i), "cnName", "");
                        // Items with no cnName, which getJsonString returns as its "" default, are
                        // skipped.
                        if (!"".equals(itemValue)) {
                            parsed.add(itemValue);
                        }
                    }
                    // Assigned only after the whole array parses, so an exception partway through
                    // gives null, not a partial list.
                    suggestions = parsed;
                }
            } catch (Exception ignored) {
            }
        }
        activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(3, suggestions));
    }
}
