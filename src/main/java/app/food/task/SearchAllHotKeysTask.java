/*
 * Fetches hot search keywords with a POST that has no body. It parses them into two lists of
 * FoodCategory, one of forum-topic keywords and one of food keywords. It posts both, as a map, to
 * the activity's searchHandler as message 2. The map is null when the request fails, the result is
 * empty or parsing throws, so the handler must accept a null obj.
 */
package app.food.task;

import android.text.TextUtils;

import com.pridatra.gout.activity.food.SearchAllActivity;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.model.FoodCategory;

import app.gout.helper.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchAllHotKeysTask implements Runnable {

    public final SearchAllActivity activity;

    public SearchAllHotKeysTask(SearchAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // json 解析
        String dataString = AppUtils.postJson(
            ApiUrls.hotKeysUrl, null);
        // The parsed response decides whether the result text is parsed at all; a failure skips
        // straight to posting a null map.
        ApiResponse response = ApiResponse.parse(
            dataString);
        // Stays null unless both arrays parse completely, because results is only assigned after
        // both loops finish.
        Map<String, List<FoodCategory>> results = null;
        if (response.success) {
            String result = response.result;
            try {
                // The result must be a JSON object with both arrays. If either key is missing,
                // getJSONArray throws, the catch swallows it and results stays null.
                if (!TextUtils.isEmpty(result)) {
                    JSONObject object = new JSONObject(result);
                    JSONArray ja1 = object.getJSONArray("hotBbsTopicKeys");
                    List<FoodCategory> list1 = new ArrayList<>();
                    for (int i = 0; i < ja1.length(); i++) {
                        JSONObject json = ja1.getJSONObject(i);
                        String hotId = AppUtils.getJsonString(json, "hotId", "");
                        String hotWord = AppUtils.getJsonString(json, "hotWord", "");

                        // Entries with an empty hotWord are skipped. For example, [{hotId "7",
                        // hotWord "egg"}, {hotId "8", hotWord ""}] yields one category, with id
                        // "7" and name "egg".
                        if (!("").equals(hotWord)) {
                            FoodCategory f = new FoodCategory();
                            f.id = hotId;
                            f.name = hotWord;
                            // Type "1" marks topic keywords and type "0" marks food keywords, so
                            // consumers can tell the two lists' items apart.
                            f.type = "1";
                            list1.add(f);
                        }
                    }
                    JSONArray ja2 = object.getJSONArray("hotFoodKeys");
                    List<FoodCategory> list2 = new ArrayList<>();
                    for (int i = 0; i < ja2.length(); i++) {
                        JSONObject json = ja2.getJSONObject(i);
                        String hotId = AppUtils.getJsonString(json, "hotId", "");
                        String hotWord = AppUtils.getJsonString(json, "hotWord", "");
                        if (!("").equals(hotWord)) {
                            FoodCategory f = new FoodCategory();
                            f.id = hotId;
                            f.name = hotWord;
                            f.type = "0";
                            list2.add(f);
                        }
                    }
                    // The handler looks up the two lists under the keys "bbshot" and "foodhot".
                    results = new HashMap<>();
                    results.put("bbshot", list1);
                    results.put("foodhot", list2);
                }
            } catch (Exception e) {}
        }
        // Posted in every case, even after a failure, so the activity always receives a message 2,
        // possibly with null.
        activity.searchHandler.sendMessage(activity.searchHandler.obtainMessage(2, results));
    }
}
