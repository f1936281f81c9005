/*
 * Fetches the profile on a background thread and stores it in the activity's report field. Message
 * 1 then tells the handler it can read that field.
 */
package app.food.task;

import com.pridatra.gout.activity.food.QrCodeActivity;

import app.gout.api.response.ApiClient;

public class QrCodeTask implements Runnable {

    public final QrCodeActivity activity;

    public QrCodeTask(QrCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.report = ApiClient.getProfile();
        // Sent only after report is assigned, so the handler never sees this message before the
        // profile is stored.
        activity.handler.sendEmptyMessage(1);
    }
}
