/*
 * Background runnable that loads a food by the activity's foodId and reports the response code to
 * the activity's handler.
 */
package app.food.task;

import com.pridatra.gout.activity.food.FoodsInfoActivity;

import app.gout.api.response.ApiClient;
import app.gout.api.response.ApiResponse;

public class FoodsInfoTask implements Runnable {

    public final FoodsInfoActivity activity;

    public FoodsInfoTask(FoodsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiResponse response = ApiClient
            .getFood(activity.foodId);
        // Success with 200 sends 2 and with 201 sends 4, while other success codes send nothing.
        // Failure sends 0 with the response message.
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
