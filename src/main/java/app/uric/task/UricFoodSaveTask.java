/*
 * Saves a meal record. It encodes the optional photo as Base64, lists the chosen foods by id and
 * name, and posts both with the record id and type to the save endpoint. A successful reply is
 * parsed into DietInfo and sent as message 1, and a failure sends message 0 with the server's
 * message.
 */
package app.uric.task;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.DataUtils;
import app.gout.model.DietInfo;
import app.gout.model.FoodItem;
import app.gout.helper.AppUtils;

import com.pridatra.gout.activity.payment.UricFoodActivity;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 保存食物
 */
public class UricFoodSaveTask implements Runnable {

    public final UricFoodActivity activity;

    public UricFoodSaveTask(UricFoodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String imageBase64 = "";
        // With a null or empty photo path, no file is read and dietImages is sent as an empty
        // string.
        if (activity.photoUrl != null && !"".equals(activity.photoUrl)) {
            File photo = new File(activity.photoUrl);
            imageBase64 = AppUtils.fileToBase64(photo);
        }
        JSONArray foods = new JSONArray();
        // The try wraps the whole loop, so an exception on one item ends the list at the foods
        // added before it.
        try {
            for (FoodItem foodItem: activity.foods) {
                JSONObject food = new JSONObject();
                food.put("foodId", foodItem.foodId);
                food.put("foodName", foodItem.name);
                foods.put(food);
            }
        } catch (Exception e) {
        }
        String result = "";
        // uricId is sent as uasId and foodType as urineType, both read when the task runs.
        String uasId = activity.uricId;
        String urineType = activity.foodType;
        try {
            JSONObject params = new JSONObject();
            params.put("uasId", uasId);
            params.put("urineType", urineType);
            params.put("dietImages", imageBase64);
            params.put("dietFoodLists", foods);
            result = AppUtils.postJson(ApiUrls.saveFoodUrl, params);
        } catch (Exception e) {
        }
        ApiResponse apiResponse = ApiResponse.parse(result);
        if (apiResponse.success) {
            DietInfo sleepInfo = DataUtils.parseDietInfo(apiResponse.result);
            activity.handler.sendMessage(activity.handler.obtainMessage(1, sleepInfo));
        } else {
            activity.handler.sendMessage(activity.handler.obtainMessage(0, apiResponse.message));
        }
    }
}
