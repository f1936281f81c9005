package app.health.task;

import app.gout.api.response.ApiClient;

import com.pridatra.gout.activity.health.BaseInfoActivity;

/**
 * Loads the profile off the main thread, then posts message 4 to messageHandler once basicInfo is
 * set.
 */
public class BaseInfoLoadTask implements Runnable {

    public final BaseInfoActivity activity;

    public BaseInfoLoadTask(BaseInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.basicInfo = ApiClient.getProfile();
        activity.messageHandler.sendEmptyMessage(4);
    }
}
