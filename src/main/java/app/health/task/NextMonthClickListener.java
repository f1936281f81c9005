/*
 * Moves the life-record calendar forward one month. It acts only while monthChanged is set by a
 * step back, and it never goes past today.
 */
package app.health.task;

import android.view.View;
import android.widget.TextView;

import com.pridatra.gout.activity.health.LifeInfoActivity;

import app.gout.helper.AppUtils;

public class NextMonthClickListener implements View.OnClickListener {

    public final LifeInfoActivity activity;
    public final TextView dateView;

    public NextMonthClickListener(LifeInfoActivity activity, TextView dateView) {
        this.activity = activity;
        this.dateView = dateView;
    }

    @Override
    public void onClick(View v) {
        LifeInfoActivity target = activity;
        if (target.monthChanged) {
            // Takes the earlier of today and one month after the selected date, so forward steps
            // stop at today.
            target.selectedDate = AppUtils.getEarlierOfTodayAndMonthLater(target.selectedDate);
            // The first seven characters of the date are shown as the month label.
            dateView.setText(activity.selectedDate.substring(0, 7));
            activity.dayAdapter.reloadItems();
            activity.loadRecords();
            // Once the selection reaches today, monthChanged is cleared and further forward clicks
            // do nothing.
            if (activity.selectedDate.equals(activity.todayDate)) {
                activity.monthChanged = false;
            }
        }
    }
}
