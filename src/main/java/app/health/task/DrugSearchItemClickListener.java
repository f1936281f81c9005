/*
 * Handles a tap on a suggestion: it hides the keyboard, puts the chosen text in the search field,
 * saves it to history and searches page 1.
 */
package app.health.task;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.pridatra.gout.activity.health.SearchDrugsActivity;

import app.gout.helper.DataParser;

public class DrugSearchItemClickListener implements AdapterView.OnItemClickListener {

    public final SearchDrugsActivity activity;

    public DrugSearchItemClickListener(SearchDrugsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
        SearchDrugsActivity activity = this.activity;
        activity.inputMethodManager.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), 0);
        String value = activity.suggestAdapter.getItem(i);
        // Cleared before setText because the text watcher checks ready; this stops the field
        // change from starting a suggestion request for the chosen text.
        activity.ready = false;
        activity.searchEdit.setText(value);
        EditText editText = activity.searchEdit;
        // Moves the cursor to the end of the inserted text.
        editText.setSelection(editText.getText().length());
        DataParser.saveDrugSearchHistory(activity, value);
        activity.search(1);
    }
}
