/*
 * Searches foods by the text currently in foodInput, asking for page 1 with at most three records,
 * and sends message 3 to the food screen's handler with the list it built. The list is null when
 * the call fails, the result is empty, or parsing throws; otherwise it holds one FoodItem per
 * record.
 */
package app.uric.task;

import android.text.TextUtils;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.model.FoodItem;
import app.gout.helper.AppUtils;

import com.pridatra.gout.activity.payment.UricFoodActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索食物
 */
public class UricFoodSearchTask implements Runnable {

    public final UricFoodActivity activity;

    public UricFoodSearchTask(UricFoodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The text is sent untrimmed, although the watcher trims it to decide whether to search at
        // all.
        String name = activity.foodInput.getText().toString();
        String result = "";
        try {
            JSONObject param = new JSONObject();
            param.put("foodName", name);
            param.put("pageNo", 1);
            param.put("pageSize", 3);
            result = AppUtils.postJson(ApiUrls.searchFoodUrl, param);
        } catch (Exception e) {
        }
        ApiResponse response = ApiResponse.parse(result);
        List<FoodItem> list = null;
        if (response.success) {
            try {
                String detail = response.result;
                if (!TextUtils.isEmpty(detail)) {
                    JSONObject json = new JSONObject(detail);
                    JSONArray items = json.getJSONArray("records");
                    List<FoodItem> foodItems = new ArrayList<>();
                    for (int i=0; i<items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        // A missing foodId or foodName becomes an empty string instead of failing
                        // the record.
                        String foodId = AppUtils.getJsonString(item, "foodId", "");
                        String foodName = AppUtils.getJsonString(item, "foodName", "");
                        FoodItem foodItem = new FoodItem();
                        foodItem.name = foodName;
                        foodItem.foodId = foodId;
                        foodItems.add(foodItem);
                    }
                    // list is assigned only after every record parses, so a failure partway
                    // through leaves it null rather than partial.
                    list = foodItems;
                }
            } catch (Exception e) {
            }
        }
        activity.handler.sendMessage(activity.handler.obtainMessage(3, list));
    }
}
