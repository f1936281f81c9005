/*
 * Submits a user's correction text for a food as a JSON POST on a background thread. It then tells
 * the activity's handler whether the server accepted it. The food id and the text are read from
 * the activity when run starts.
 */
package app.food.task;

import com.pridatra.gout.activity.food.FoodsErrorActivity;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;

import app.gout.helper.AppUtils;

import org.json.JSONObject;

public class FoodsErrorSubmitTask implements Runnable {

    public final FoodsErrorActivity activity;

    public FoodsErrorSubmitTask(FoodsErrorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String foodId = activity.foodId;
        String recoveryContent = activity.etContent.getText().toString();
        // If building the body or posting throws, the exception is dropped and parse receives this
        // initial empty string instead of a server reply.
        String resultString = "";
        try {
            JSONObject body = new JSONObject();
            body.put("foodId", foodId);
            body.put("recoveryContent", recoveryContent);
            resultString = AppUtils.postJson(
                ApiUrls.foodRecoveryUrl,
                body);
        } catch (Exception e) {
        }

        ApiResponse response = ApiResponse.parse(resultString);
        // Message 1 means the report was accepted. Message 0 carries the server's message for
        // display.
        if (response.success) {
            activity.handler.sendEmptyMessage(1);
        } else {
            activity.handler.sendMessage(
                activity.handler.obtainMessage(0, response.message));
        }
    }

}
