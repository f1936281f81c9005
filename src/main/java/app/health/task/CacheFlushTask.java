package app.health.task;

import com.pridatra.gout.activity.health.UaInfo2Activity;

/**
 * Runs g.t.s.f with the stored key. The activity argument is not kept.
 */
public class CacheFlushTask implements Runnable {

    public final String key;

    public CacheFlushTask(UaInfo2Activity activity, String key) {
        this.key = key;
    }

    @Override
    public void run() {
        g.t.s.f(key);
    }
}
