/*
 * Reloads daily records for the date held in activity.lastText into activity.result, then posts
 * empty message 2 to uiHandler, distinct from the initial load's 1.
 */
package app.health.task;

import app.gout.api.response.ApiClient;

import com.pridatra.gout.activity.health.UaHomeActivity;

public class UaHomeRefreshTask implements Runnable {

    public final UaHomeActivity activity;

    public UaHomeRefreshTask(UaHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.result = ApiClient.getDailyRecords(activity.lastText);
        activity.uiHandler.sendEmptyMessage(2);
    }
}
