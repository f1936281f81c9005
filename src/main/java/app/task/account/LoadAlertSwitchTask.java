/*
 * Fetches the settings through ApiClient and copies the switch state into activity.alertStatus
 * before signalling what 1, so the handler sees the new value.
 */
package app.task.account;

import com.pridatra.gout.activity.my.MyAlertActivity;

import app.gout.api.response.ApiClient;
import app.gout.model.AlertStateInfo;

/**
 * Reads the app reminder switch ("0" on) from the server settings, then posts what 1.
 */
public class LoadAlertSwitchTask implements Runnable {

    public final MyAlertActivity activity;

    public LoadAlertSwitchTask(MyAlertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AlertStateInfo info = ApiClient.getSettings();
        // On a null response or a null state, alertStatus keeps its earlier value, but what 1 is
        // still sent.
        if (info != null && info.appSwitchState != null) {
            activity.alertStatus = info.appSwitchState;
        }
        activity.handler.sendEmptyMessage(1);
    }
}
