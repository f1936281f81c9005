package app.food.task;

import com.pridatra.gout.activity.food.SearchFoodsActivity;

/**
 * Re-enables suggestion lookups once the debounce delay has passed, and looks up the text if it
 * was edited since the window's lookup.
 */
public class SearchFoodsUnlockTask implements Runnable {

    public final SearchFoodsActivity activity;
    public final String searched;

    public SearchFoodsUnlockTask(SearchFoodsActivity activity, String searched) {
        this.activity = activity;
        this.searched = searched;
    }

    @Override
    public void run() {
        activity.canSearch = true;
        if (!searched.equals(activity.searchInput.getText().toString().trim())) {
            new SearchFoodsTextWatcher(activity).afterTextChanged(activity.searchInput.getText());
        }
    }
}
