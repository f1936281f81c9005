/*
 * Handles taps on the water alert grid: every tap first closes the activity's current dialog, and
 * only a tap on the final cell may open a new picker dialog. That dialog is stored back in
 * activity.dialog, so the next tap can close it through dismissDialog.
 */
package app.gout.alert.ui;

import android.view.View;
import android.widget.AdapterView;

import com.pridatra.gout.activity.health.alert.WaterAlertSetActivity;

public class WaterAlertSetItemClickListener implements AdapterView.OnItemClickListener {
    public final WaterAlertSetActivity activity;

    public WaterAlertSetItemClickListener(WaterAlertSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.dismissDialog();

        int count = activity.gridAdapter.getCount();

        // The last cell opens the time picker unless the grid already holds 11 cells
        if (position == count - 1) {
            // When the grid already holds 11 or more cells, tapping the last one only closes the
            // open dialog.
            if (count >= 11) {
                return;
            }

            activity.dialog = activity.showPickerDialog("4", 11, "08:00");
        }
    }
}
