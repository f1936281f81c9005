/*
 * Fetches drug categories from the server, parses the drugTypeList array into DrugType objects,
 * stores the list in activity.categories and posts empty message 1 to updateHandler. categories
 * ends up null when the request fails, the result text is empty, or any parse step throws;
 * elements DataParser turns into null are skipped.
 */
package app.health.task;

import android.text.TextUtils;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.DataParser;
import app.gout.model.DrugType;

import com.pridatra.gout.activity.health.DrugListActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import app.gout.helper.AppUtils;

public class DrugListLoadTask implements Runnable {

    public final DrugListActivity activity;

    public DrugListLoadTask(DrugListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<DrugType> list = null;
        String drugTypeListUrl = ApiUrls.drugTypeListUrl;
        ApiResponse response = ApiResponse.parse(AppUtils.postJson(drugTypeListUrl, null));
        if (response.success) {
            String responseText = response.result;
            try {
                if (!TextUtils.isEmpty(responseText)) {
                    JSONObject object = new JSONObject(responseText);
                    JSONArray array = object.getJSONArray("drugTypeList");
                    // Built separately and published to list only after the whole array parses, so
                    // an exception midway leaves list null rather than partly filled.
                    List<DrugType> types = new ArrayList<DrugType>();
                    for (int i = 0; i < array.length(); i++) {
                        DrugType type = DataParser.parseDrugType(array.getString(i));
                        if (type != null) {
                            types.add(type);
                        }
                    }
                    list = types;
                }
            } catch (Exception e) {}
        }
        activity.categories = list;
        // Sent in every case, so the activity hears back even when categories is null.
        activity.updateHandler.sendEmptyMessage(1);
    }
}
