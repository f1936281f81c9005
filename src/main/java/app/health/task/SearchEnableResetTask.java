package app.health.task;

import com.pridatra.gout.activity.health.SearchDrugsActivity;

/**
 * Re-enables suggestion searches after the text watcher's delay.
 */
public class SearchEnableResetTask implements Runnable {

    public final SearchDrugsActivity activity;

    public SearchEnableResetTask(SearchDrugsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.ready = true;
    }
}
