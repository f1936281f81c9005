/*
 * Handles editor actions in the search box: empty input shows a prompt toast, while a search
 * action on non-empty input hides the keyboard, saves the trimmed query to search history and
 * loads page 1 of results.
 */
package app.forum.task;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pridatra.gout.activity.qa.SearchQaActivity;

import app.gout.helper.AppDataUtils;

/**
 * 搜索动作监听
 */
public class SearchQaEditorActionListener implements TextView.OnEditorActionListener {

    public final SearchQaActivity searchQaActivity;

    public SearchQaEditorActionListener(SearchQaActivity context) {
        this.searchQaActivity = context;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (TextUtils.isEmpty(searchQaActivity.searchInput.getText())) {
            searchQaActivity.showToast("请输入问题");
            // Returning false here and for non-search actions lets the editor's default handling
            // run; only a handled search returns true.
            return false;
        } else {
            if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchQaActivity.inputMethodManager.hideSoftInputFromWindow(searchQaActivity.searchInput.getWindowToken(), 0);
                AppDataUtils.saveSearchHistory(searchQaActivity, searchQaActivity.searchInput.getText().toString().trim());

                searchQaActivity.loadPage(1);
                return true;
            }
        }
        return false;
    }

}
