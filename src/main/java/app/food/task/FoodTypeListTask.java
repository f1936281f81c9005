/*
 * Background runnable that fetches a share URL through ApiClient and posts it to the activity's
 * badgeHandler.
 */
package app.food.task;

import com.pridatra.gout.activity.food.FoodTypeListActivity;

import app.gout.api.response.ApiClient;

public class FoodTypeListTask implements Runnable {

    public final FoodTypeListActivity activity;

    public FoodTypeListTask(FoodTypeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String data = ApiClient.getShareUrl();
        // Message what 1 carries the fetched string as obj, and the badgeHandler reads it there.
        activity.badgeHandler.sendMessage(activity.badgeHandler.obtainMessage(1, data));
    }
}
