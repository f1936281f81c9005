/*
 * Steps the life-record calendar back one month, reloads its day cells and records, and sets
 * monthChanged so forward clicks work again.
 */
package app.health.task;

import android.view.View;
import android.widget.TextView;

import com.pridatra.gout.activity.health.LifeInfoActivity;

import app.gout.helper.AppUtils;

public class PrevMonthClickListener implements View.OnClickListener {

    public final LifeInfoActivity activity;
    public final TextView dateView;

    public PrevMonthClickListener(LifeInfoActivity activity, TextView dateView) {
        this.activity = activity;
        this.dateView = dateView;
    }

    @Override
    public void onClick(View v) {
        LifeInfoActivity target = activity;
        target.selectedDate = AppUtils.getDateOneMonthBefore(target.selectedDate);
        target.dayAdapter.reloadItems();
        target.loadRecords();
        // NextMonthClickListener checks this flag before it moves forward.
        target.monthChanged = true;
        // Shows the first seven characters of the new date as the month label.
        dateView.setText(activity.selectedDate.substring(0, 7));
    }
}
