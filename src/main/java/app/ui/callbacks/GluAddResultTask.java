/*
 * Runnable that sends a delete request for the activity's uid through ApiClient.deleteBscr and
 * reports back through the activity's resultHandler: what 2 on success, otherwise what 0 carrying
 * the response's message as the message object.
 */
package app.ui.callbacks;

import app.gout.api.response.ApiResponse;
import app.gout.api.response.ApiClient;
import com.pridatra.gout.activity.glu.GluAddActivity;

public class GluAddResultTask implements Runnable {
    public final GluAddActivity activity;

    public GluAddResultTask(GluAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiResponse licenseResult = ApiClient.deleteBscr(activity.uid);
        if (licenseResult.success) {
            activity.resultHandler.sendEmptyMessage(2);
        } else {
            activity.resultHandler.sendMessage(activity.resultHandler.obtainMessage(0, licenseResult.message));
        }
    }
}
