package app.health.task;

import com.pridatra.gout.activity.health.UaInfoActivity;
import app.gout.helper.AppUtils;

/**
 * Runs AppUtils.visitUrl with the stored key, off the caller's thread.
 */
public class UaInfoCacheFlushTask implements Runnable {

    public final String key;

    public UaInfoCacheFlushTask(UaInfoActivity activity, String key) {
        this.key = key;
    }

    @Override
    public void run() {
        AppUtils.visitUrl(key);
    }
}
