/*
 * Handles the keyboard action of the global search box. On the search key it runs a search with
 * the trimmed input, or prompts the user when the input is empty.
 */
package app.food.task;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pridatra.gout.activity.food.SearchAllActivity;

import app.util.AppHelpers;

public class SearchAllEditorListener implements TextView.OnEditorActionListener {

    public final SearchAllActivity activity;

    public SearchAllEditorListener(SearchAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action is handled. Other actions return false, so the editor's
        // default handling still applies.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword =
                AppHelpers.getTrimmedText(activity.searchInput);
            // Returning true consumes the action after starting the search. An empty keyword shows
            // a prompt and returns false.
            if (!TextUtils.isEmpty(keyword)) {
                activity.searchKeyword(keyword);
                return true;
            } else {
                activity.showToast("请输入搜索内容");
                return false;
            }
        }
        return false;
    }
}
