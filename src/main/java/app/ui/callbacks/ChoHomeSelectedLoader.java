/*
 * Fetches daily data for the date in the activity's text with "2", stores it in result, and posts
 * what 2, unlike the default load's 1.
 */
package app.ui.callbacks;

import app.gout.api.response.ApiClient;
import com.pridatra.gout.activity.glu.ChoHomeActivity;

public class ChoHomeSelectedLoader implements Runnable {
    public final ChoHomeActivity activity;
    public ChoHomeSelectedLoader(ChoHomeActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.result = ApiClient.getDailyData(activity.text, "2");
        activity.messageHandler.sendEmptyMessage(2);
    }
}
