package app.health.task;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import com.pridatra.gout.activity.health.SearchDrugsActivity;

public class DrugSearchTextWatcher implements TextWatcher {

    public final SearchDrugsActivity activity;

    public DrugSearchTextWatcher(SearchDrugsActivity activity) {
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
        // ready throttles requests. It is cleared here and set back after 300 ms, so at most one
        // search starts per window; an edit made inside it is searched when it ends.
        if (!"".equals(activity.searchEdit.getText().toString().trim()) && activity.ready) {
            SearchDrugsActivity activity = this.activity;
            activity.ready = false;
            new Handler().postDelayed(new SearchEnableResetTask(activity, activity.searchEdit.getText().toString()), 300L);
            // The search reads the field when it runs, so it picks up the latest text.
            new Thread(new DrugSearchTask(this.activity)).start();
        }
    }
}
