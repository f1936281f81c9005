/*
 * Fetches one record by the activity's recordId through ApiClient.getBscr, stores it in record,
 * then posts what 1 to updateHandler.
 */
package app.ui.callbacks;

import app.gout.api.response.ApiClient;
import com.pridatra.gout.activity.glu.GluInfoActivity;

public class GluInfoLoadTask implements Runnable {
    public final GluInfoActivity activity;

    public GluInfoLoadTask(GluInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.record = ApiClient.getBscr(activity.recordId);
        activity.updateHandler.sendEmptyMessage(1);
    }
}
