/*
 * Fetches the question list, parses each element of the top-level JSON array with
 * AppUtils.parseQuestionItem, stores the result in activity.questionList and posts empty message 1
 * to the handler. The list is null after a failed request, an empty result or any parse exception;
 * elements that parse to null are dropped.
 */
package app.health.task;

import android.text.TextUtils;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppUtils;
import app.gout.model.GoutTestItem;

import com.pridatra.gout.activity.health.GoutTest2Activity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GoutTest2LoadTask implements Runnable {

    public final GoutTest2Activity activity;

    public GoutTest2LoadTask(GoutTest2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<GoutTestItem> list = null;
        String questionListUrl = ApiUrls.questionListUrl;
        ApiResponse response = ApiResponse.parse(AppUtils.postJson(questionListUrl, null));
        if (response.success) {
            String responseText = response.result;
            try {
                if (!TextUtils.isEmpty(responseText)) {
                    // Here the result text itself is the array, not an object wrapping it as in
                    // the drug list.
                    JSONArray array = new JSONArray(responseText);
                    // Filled locally and assigned to list only once every element is handled.
                    List<GoutTestItem> items = new ArrayList<GoutTestItem>();
                    for (int i = 0; i < array.length(); i++) {
                        GoutTestItem item = AppUtils.parseQuestionItem(array.getString(i));
                        if (item != null) {
                            items.add(item);
                        }
                    }
                    list = items;
                }
            } catch (Exception e) {}
        }
        activity.questionList = list;
        activity.handler.sendEmptyMessage(1);
    }
}
