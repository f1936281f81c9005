/*
 * Fetches one record by the activity's recordId through ApiClient.getBscr, stores it in the
 * activity's record field, then posts what 1 to its messageHandler.
 */
package app.ui.callbacks;

import app.gout.api.response.ApiClient;
import com.pridatra.gout.activity.glu.ChoInfoActivity;

public class ChoInfoLoadTask implements Runnable {
    public final ChoInfoActivity activity;

    public ChoInfoLoadTask(ChoInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.record = ApiClient.getBscr(activity.recordId);
        activity.messageHandler.sendEmptyMessage(1);
    }
}
