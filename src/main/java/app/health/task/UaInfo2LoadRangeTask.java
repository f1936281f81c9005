/*
 * Fetches banners with the argument "5" into the activity's banners field off the UI thread, then
 * posts message 5 to the handler.
 */
package app.health.task;

import com.pridatra.gout.activity.health.UaInfo2Activity;
import app.gout.helper.AppUtils;

public class UaInfo2LoadRangeTask implements Runnable {

    public final UaInfo2Activity activity;

    public UaInfo2LoadRangeTask(UaInfo2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.banners = AppUtils.getBanners("5");
        activity.handler.sendEmptyMessage(5);
    }
}
