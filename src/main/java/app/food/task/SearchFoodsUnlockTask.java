package app.food.task;

import com.pridatra.gout.activity.food.SearchFoodsActivity;

/**
 * Re-enables suggestion lookups once the debounce delay has passed.
 */
public class SearchFoodsUnlockTask implements Runnable {

    public final SearchFoodsActivity activity;

    public SearchFoodsUnlockTask(SearchFoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.canSearch = true;
    }
}
