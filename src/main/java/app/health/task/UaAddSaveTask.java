/*
 * Asks the server to delete the record whose id is activity.acidId, then posts empty message 2 on
 * success or message 0 carrying the server's error message on failure.
 */
package app.health.task;

import app.gout.api.response.ApiClient;
import app.gout.api.response.ApiResponse;

import com.pridatra.gout.activity.health.UaAddActivity;

public class UaAddSaveTask implements Runnable {

    public final UaAddActivity activity;

    public UaAddSaveTask(UaAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiResponse response = ApiClient.deleteAcid(activity.acidId);
        if (response.success) {
            activity.messageHandler.sendEmptyMessage(2);
        } else {
            activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(
                    0, response.message));
        }
    }
}
