/*
 * Handles keyboard actions in the food search box. On the search key it hides the keyboard,
 * records the trimmed text in the search history and loads the first page of results.
 */
package app.food.task;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pridatra.gout.activity.food.SearchFoodsActivity;

import app.gout.helper.DataParser;

public class SearchFoodsEditorListener implements TextView.OnEditorActionListener {

    public final SearchFoodsActivity activity;

    public SearchFoodsEditorListener(SearchFoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Checked before actionId, so any editor action on an empty field shows the prompt and
        // returns false, not just the search key.
        if (TextUtils.isEmpty(activity.searchInput.getText())) {
            activity.showToast("请输入食物名称");
            return false;
        }
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The keyboard is hidden and the term is saved before loadData(1) runs, so the history
            // holds the term even if loading fails.
            activity.inputMethodManager.hideSoftInputFromWindow(activity.searchInput.getWindowToken(),
                0);
            DataParser.saveFoodSearchHistory(activity,
                activity.searchInput.getText().toString().trim());
            activity.loadData(1);
            return true;
        }
        return false;
    }
}
