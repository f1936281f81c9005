/*
 * Deletes the record named by the activity's acidId off the UI thread. It then posts message 2 to
 * the handler on success, or message 0 with the response message on failure.
 */
package app.health.task;

import com.pridatra.gout.activity.health.UaAdd2Activity;

import app.gout.api.response.ApiClient;
import app.gout.api.response.ApiResponse;

public class UaAddSaveTask2 implements Runnable {

    public final UaAdd2Activity activity;

    public UaAddSaveTask2(UaAdd2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiResponse response = ApiClient.deleteAcid(activity.acidId);
        if (response.success) {
            activity.messageHandler.sendEmptyMessage(2);
            return;
        }
        activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(0, response.message));
    }
}
