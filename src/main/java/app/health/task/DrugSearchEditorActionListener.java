/*
 * Handles the search key on the drug search field. Empty input is rejected with a toast; otherwise
 * the keyboard is hidden, the trimmed query is saved to search history and a search for page 1
 * starts.
 */
package app.health.task;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.pridatra.gout.activity.health.SearchDrugsActivity;

import app.gout.helper.DataParser;

public class DrugSearchEditorActionListener implements TextView.OnEditorActionListener {

    public final SearchDrugsActivity activity;

    public DrugSearchEditorActionListener(SearchDrugsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Action id 3 is EditorInfo.IME_ACTION_SEARCH; any other action returns false so the
        // default handling still runs.
        if (actionId == 3) {
            if (TextUtils.isEmpty(activity.searchEdit.getText())) {
                activity.showToast("请输入药品名称");
                // Returns false so the key is not treated as consumed when there is nothing to
                // search.
                return false;
            }
            SearchDrugsActivity activity = this.activity;
            activity.inputMethodManager.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), 0);
            DataParser.saveDrugSearchHistory(activity, activity.searchEdit.getText().toString().trim());
            activity.search(1);
            return true;
        }
        return false;
    }
}
