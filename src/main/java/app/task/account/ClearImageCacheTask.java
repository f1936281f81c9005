package app.task.account;

import com.bumptech.glide.Glide;
import com.pridatra.gout.activity.my.MySetActivity;

/**
 * Clears Glide's disk cache (must run off the main thread), then posts what 1.
 */
public class ClearImageCacheTask implements Runnable {

    public final MySetActivity activity;

    public ClearImageCacheTask(MySetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Glide.get(activity).clearDiskCache();
        // Posted only after clearDiskCache returns, so the handler sees the cache already emptied.
        activity.handler.sendEmptyMessage(1);
    }
}
