/*
 * Fetches daily data for the date in the activity's pendingText with "1", stores it in
 * queryResult, and posts what 2, unlike the default load's 1.
 */
package app.ui.callbacks;

import app.gout.api.response.ApiClient;
import com.pridatra.gout.activity.glu.GluHomeActivity;

public class GluHomeSelectedLoader implements Runnable {
    public final GluHomeActivity activity;

    public GluHomeSelectedLoader(GluHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.queryResult = ApiClient.getDailyData(activity.pendingText, "1");
        activity.messageHandler.sendEmptyMessage(2);
    }
}
