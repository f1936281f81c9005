/*
 * Handles a tap on a search suggestion. It hides the keyboard, puts the chosen text in the search
 * box, saves it to the history and loads the first page of results.
 */
package app.food.task;

import android.view.View;
import android.widget.AdapterView;

import com.pridatra.gout.activity.food.SearchFoodsActivity;

import app.gout.helper.DataParser;

public class SearchFoodsItemClickListener implements AdapterView.OnItemClickListener {

    public final SearchFoodsActivity activity;

    public SearchFoodsItemClickListener(SearchFoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.inputMethodManager.hideSoftInputFromWindow(
            activity.searchInput.getWindowToken(), 0);
        String key = activity.suggestAdapter.getItem(
            position);
        // Cleared before setText so that the text watcher, which starts a suggestion lookup only
        // while canSearch is true, makes no request for this text.
        activity.canSearch = false;
        activity.searchInput.setText(key);
        // Moves the cursor to the end of the text just inserted.
        activity.searchInput.setSelection(activity.searchInput.getText().length());
        DataParser.saveFoodSearchHistory(activity, key);
        activity
            .loadData(1);
    }

}
