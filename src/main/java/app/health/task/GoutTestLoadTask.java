/*
 * Loads the profile into activity.basicInfo and tells the handler whether it arrived: message 1
 * when a profile came back, message 0 when the result is null.
 */
package app.health.task;

import app.gout.api.response.ApiClient;

import com.pridatra.gout.activity.health.GoutTestActivity;

public class GoutTestLoadTask implements Runnable {

    public final GoutTestActivity activity;

    public GoutTestLoadTask(GoutTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.basicInfo = ApiClient.getProfile();
        if (activity.basicInfo != null) {
            activity.handler.sendEmptyMessage(1);
        } else {
            activity.handler.sendEmptyMessage(0);
        }
    }
}
