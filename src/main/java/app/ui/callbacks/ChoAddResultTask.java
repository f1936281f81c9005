/*
 * Runnable that sends a delete request for the activity's recordId through ApiClient.deleteBscr
 * and reports back through the activity's handler: what 2 on success, otherwise what 0 carrying
 * the response's message as the message object.
 */
package app.ui.callbacks;

import app.gout.api.response.ApiResponse;
import app.gout.api.response.ApiClient;
import com.pridatra.gout.activity.glu.ChoAddActivity;

public class ChoAddResultTask implements Runnable {
    public final ChoAddActivity activity;
    public ChoAddResultTask(ChoAddActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        ApiResponse licenseResult = ApiClient.deleteBscr(activity.recordId);
        if (licenseResult.success) {
            activity.handler.sendEmptyMessage(2);
        } else {
            activity.handler.sendMessage(activity.handler.obtainMessage(0, licenseResult.message));
        }
    }
}
