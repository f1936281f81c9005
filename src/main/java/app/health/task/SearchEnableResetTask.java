package app.health.task;

import com.pridatra.gout.activity.health.SearchDrugsActivity;

/**
 * Re-enables suggestion searches after the text watcher's delay, and searches the text if it was
 * edited since the window's search.
 */
public class SearchEnableResetTask implements Runnable {

    public final SearchDrugsActivity activity;
    public final String searched;

    public SearchEnableResetTask(SearchDrugsActivity activity, String searched) {
        this.activity = activity;
        this.searched = searched;
    }

    @Override
    public void run() {
        activity.ready = true;
        if (!searched.equals(activity.searchEdit.getText().toString())) {
            new DrugSearchTextWatcher(activity).afterTextChanged(activity.searchEdit.getText());
        }
    }
}
