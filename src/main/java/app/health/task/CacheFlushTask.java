package app.health.task;

import com.pridatra.gout.activity.health.UaInfo2Activity;
import app.gout.helper.AppUtils;

/**
 * Runs AppUtils.visitUrl with the stored key. The activity argument is not kept.
 */
public class CacheFlushTask implements Runnable {

    public final String key;

    public CacheFlushTask(UaInfo2Activity activity, String key) {
        this.key = key;
    }

    @Override
    public void run() {
        AppUtils.visitUrl(key);
    }
}
