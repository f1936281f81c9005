/*
 * Background runnable that requests the activity's current food by id through ApiClient and
 * signals the activity's handler with the outcome. It uses the same message codes as the
 * comment-action task.
 */
package app.food.task;

import com.pridatra.gout.activity.food.FoodsCommentsActivity;

import app.gout.api.response.ApiClient;
import app.gout.api.response.ApiResponse;

public class FoodsCommentsTask implements Runnable {

    public final FoodsCommentsActivity activity;

    public FoodsCommentsTask(FoodsCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiResponse response = ApiClient.getFood(
            activity.food.id);
        // Code 200 gives message 2 and 201 gives 4; other success codes post nothing. A failed
        // response posts message 0 with its message text.
        if (response.success) {
            if ("200".equals(response.code)) {
                activity.handler.sendEmptyMessage(2);
            } else if ("201".equals(response.code)) {
                activity.handler.sendEmptyMessage(4);
            }
        } else {
            activity.handler.sendMessage(
                activity.handler.obtainMessage(0, response.message));
        }
    }

}
