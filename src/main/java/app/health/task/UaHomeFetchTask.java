/*
 * Loads daily records with an empty date argument into activity.result, then posts empty message 1
 * to uiHandler.
 */
package app.health.task;

import app.gout.api.response.ApiClient;

import com.pridatra.gout.activity.health.UaHomeActivity;

public class UaHomeFetchTask implements Runnable {

    public final UaHomeActivity activity;

    public UaHomeFetchTask(UaHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.result = ApiClient.getDailyRecords("");
        activity.uiHandler.sendEmptyMessage(1);
    }
}
