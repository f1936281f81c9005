/*
 * Loads default daily data: calls ApiClient.getDailyData with an empty date and "1", stores it in
 * queryResult, then posts what 1.
 */
package app.ui.callbacks;

import app.gout.api.response.ApiClient;
import com.pridatra.gout.activity.glu.GluHomeActivity;

public class GluHomeDefaultLoader implements Runnable {
    public final GluHomeActivity activity;

    public GluHomeDefaultLoader(GluHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.queryResult = ApiClient.getDailyData("", "1");
        activity.messageHandler.sendEmptyMessage(1);
    }
}
