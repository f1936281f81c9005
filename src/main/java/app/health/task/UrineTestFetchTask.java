/*
 * Fetches QR-code info with argument "3" into activity.paperInfo and posts empty message 1 when it
 * is present or 2 when it is null.
 */
package app.health.task;

import app.gout.api.response.ApiClient;

import com.pridatra.gout.activity.health.UrineTestActivity;

public class UrineTestFetchTask implements Runnable {

    public final UrineTestActivity activity;

    public UrineTestFetchTask(UrineTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.paperInfo = ApiClient.getQrCode("3");
        if (activity.paperInfo != null) {
            activity.handler.sendEmptyMessage(1);
        } else {
            activity.handler.sendEmptyMessage(2);
        }
    }
}
