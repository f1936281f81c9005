/*
 * Submits, on a background thread, a food name the user asks to have added to the catalogue. It
 * reads the name from the activity's submitInput and posts the JSON body to the included-food URL.
 */
package app.food.task;

import com.pridatra.gout.activity.food.SearchFoodsActivity;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;

import app.gout.helper.AppUtils;

import org.json.JSONObject;

public class SearchFoodsIncludedTask implements Runnable {

    public final SearchFoodsActivity activity;

    public SearchFoodsIncludedTask(SearchFoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String name = activity.submitInput.getText().toString();
        // If creating the body or the POST throws, the exception is dropped, and parse then gets
        // this empty string.
        String resultString = "";
        try {
            JSONObject body = new JSONObject();
            body.put("includedFoodName", name);
            resultString = AppUtils.postJson(ApiUrls.includedFoodUrl, body);
        } catch (Exception e) {
        }

        ApiResponse response = ApiResponse.parse(resultString);
        // Message 1 means the request succeeded. Message 0 passes the server message to the
        // handler.
        if (response.success) {
            activity.handler.sendEmptyMessage(1);
        } else {
            activity.handler.sendMessage(
                activity.handler.obtainMessage(0, response.message));
        }

    }

}
