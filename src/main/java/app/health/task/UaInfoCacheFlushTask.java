package app.health.task;

import com.pridatra.gout.activity.health.UaInfoActivity;

/**
 * Runs g.t.s.f with the stored key, off the caller's thread.
 */
public class UaInfoCacheFlushTask implements Runnable {

    public final String key;

    public UaInfoCacheFlushTask(UaInfoActivity activity, String key) {
        this.key = key;
    }

    @Override
    public void run() {
        g.t.s.f(key);
    }
}
