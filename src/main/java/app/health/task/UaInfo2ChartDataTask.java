/*
 * Fetches the daily records for the activity's selectedDate into data off the UI thread, then
 * posts message 1 to the handler.
 */
package app.health.task;

import com.pridatra.gout.activity.health.UaInfo2Activity;

import app.gout.api.response.ApiClient;

public class UaInfo2ChartDataTask implements Runnable {

    public final UaInfo2Activity activity;

    public UaInfo2ChartDataTask(UaInfo2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        UaInfo2Activity target = activity;
        target.data = ApiClient.getDailyRecords(target.selectedDate);
        activity.handler.sendEmptyMessage(1);
    }
}
