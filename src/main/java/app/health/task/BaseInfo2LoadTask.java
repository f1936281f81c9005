/*
 * Loads the profile into activity.baseInfo, then posts empty message 4 to the activity's handler.
 */
package app.health.task;

import app.gout.api.response.ApiClient;

import com.pridatra.gout.activity.health.BaseInfo2Activity;

public class BaseInfo2LoadTask implements Runnable {

    public final BaseInfo2Activity activity;

    public BaseInfo2LoadTask(BaseInfo2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.baseInfo = ApiClient.getProfile();
        // Sent after the assignment, so the handler sees the loaded value.
        activity.handler.sendEmptyMessage(4);
    }
}
