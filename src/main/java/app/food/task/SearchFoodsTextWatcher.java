package app.food.task;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import com.pridatra.gout.activity.food.SearchFoodsActivity;

public class SearchFoodsTextWatcher implements TextWatcher {

    public final SearchFoodsActivity activity;

    public SearchFoodsTextWatcher(SearchFoodsActivity activity) {
        this.activity = activity;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String key = activity.searchInput.
            getText().toString().trim();
        // Whitespace-only input is ignored, so it starts no suggestion request.
        if ("".equals(key)) {
            return;
        }
        // canSearch limits suggestion requests to at most one per 300 ms. Edits made during that
        // window start no request of their own; the window's end searches the latest text.
        if (activity.canSearch) {
            activity.canSearch = false;

            // A new Handler() binds to the calling thread's looper; this runs on the main thread
            // because afterTextChanged is called there.
            Handler handler = new Handler();
            handler.postDelayed(new SearchFoodsUnlockTask(activity, key), 300);
            new Thread(new SearchFoodsSuggestTask(activity)).start();
        }
    }
}
