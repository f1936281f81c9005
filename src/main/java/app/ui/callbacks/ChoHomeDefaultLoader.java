/*
 * Loads default daily data: calls ApiClient.getDailyData with an empty date and "2", stores the
 * result on the activity, then posts what 1.
 */
package app.ui.callbacks;

import app.gout.api.response.ApiClient;
import com.pridatra.gout.activity.glu.ChoHomeActivity;

public class ChoHomeDefaultLoader implements Runnable {
    public final ChoHomeActivity activity;

    public ChoHomeDefaultLoader(ChoHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.result = ApiClient.getDailyData("", "2");
        activity.messageHandler.sendEmptyMessage(1);
    }
}
