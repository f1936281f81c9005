/*
 * Does the same fetch as the chart data task, storing the daily records for selectedDate in data,
 * but posts message 2 instead of 1.
 */
package app.health.task;

import com.pridatra.gout.activity.health.UaInfo2Activity;

import app.gout.api.response.ApiClient;

public class UaInfo2ChartRefreshTask implements Runnable {

    public final UaInfo2Activity activity;

    public UaInfo2ChartRefreshTask(UaInfo2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        UaInfo2Activity target = activity;
        target.data = ApiClient.getDailyRecords(target.selectedDate);
        activity.handler.sendEmptyMessage(2);
    }
}
