/*
 * Requests up to five food-name suggestions for the current search text. It posts them to the
 * activity's handler as message 3, and the obj is null when nothing could be parsed.
 */
package app.food.task;

import android.text.TextUtils;

import com.pridatra.gout.activity.food.SearchFoodsActivity;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;

import app.gout.helper.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFoodsSuggestTask implements Runnable {

    public final SearchFoodsActivity activity;

    public SearchFoodsSuggestTask(SearchFoodsActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        // The text is read untrimmed at the time the task runs, which may be later than the edit
        // that started it.
        String foodName = activity.
            searchInput.getText().toString();
        // If the body or the POST throws, the exception is swallowed and this empty string is what
        // gets parsed.
        String resultString = "";
        try {
            JSONObject body = new JSONObject();
            body.put("foodName", foodName);
            // Only the first page of five names is requested, which limits the suggestion list to
            // at most five entries.
            body.put("pageNo", 1);
            body.put("pageSize", 5);
            resultString = AppUtils.postJson(
                ApiUrls.foodNameSearchUrl, body);
        } catch (Exception e) {
        }

        ApiResponse response = ApiResponse.parse(
            resultString);
        // Stays null on a failed response, an empty result or a parse error, so the handler must
        // treat a null obj as no suggestions.
        List<String> list = null;
        if (response.success) {
            String result = response.result;
            try {
                if (!TextUtils.isEmpty(result)) {
                    // The result must be a JSON array of strings. A non-array result throws, the
                    // catch swallows it, and list stays null.
                    JSONArray ja = new JSONArray(result);
                    List<String> foodNames = new ArrayList<String>();
                    for (int i = 0; i < ja.length(); i++) {
                        String foodName1 = ja.getString(i);
                        // Empty names are dropped. For example, ["rice", "", "bread"] becomes a
                        // two-item list.
                        if (!("").equals(foodName1)) {
                            foodNames.add(foodName1);
                        }
                    }
                    list = foodNames;
                }
            } catch (Exception e) {}
        }

        // Always posted, so a lookup started by the text watcher is always followed by a message
        // 3.
        activity.handler.sendMessage(
            activity.handler.obtainMessage(3, list));
    }

}
