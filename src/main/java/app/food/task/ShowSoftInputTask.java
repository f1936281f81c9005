/*
 * TimerTask that asks the input method manager to show the keyboard for the global search box when
 * its timer fires. Flags 0 requests no special show behaviour.
 */
package app.food.task;

import com.pridatra.gout.activity.food.SearchAllActivity;

import java.util.TimerTask;

public class ShowSoftInputTask extends TimerTask {

    public final SearchAllActivity activity;

    public ShowSoftInputTask(SearchAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.inputMethodManager.showSoftInput(activity.searchInput,
            0);
    }
}
