/*
 * Handles taps on the activity's time list. It first dismisses any open dialog. Only for the last
 * row, and only while the adapter has at most ten rows, it opens a full-width, bottom-aligned
 * hour/minute wheel dialog. The ok button hands the chosen time to ConfirmCycleSelectionListener,
 * which posts it to the activity handler. Cancel only closes the dialog, and the new dialog is
 * stored in activity.dialog.
 */
package app.gout.alert.ui;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import app.gout.helper.AppUtils;
import app.util.AppHelpers;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.health.alert.DrugAlertAddActivity;
import com.pridatra.gout.view.CycleWheelView;

public class DrugAlertAddItemClickListener implements AdapterView.OnItemClickListener {

    public final DrugAlertAddActivity activity;

    public DrugAlertAddItemClickListener(DrugAlertAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.dismissDialog();
        // dismissDialog runs before the row check, so a tap on any row closes an open dialog. With
        // count 3, only position 2 opens the picker; with 11 or more rows it never opens.
        int count = this.activity.timeAdapter.getCount();
        // only the last item opens the time picker
        if (position != count - 1 || count >= 11) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(this.activity).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width fills the screen and height wraps the layout; these params and Gravity.BOTTOM are
        // handed to configureWindow along with the time-select layout.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        CycleWheelView hour = (CycleWheelView) AppHelpers.configureWindow(window, params, Gravity.BOTTOM, R.layout.view_dialog_time_select, R.id.item1);
        CycleWheelView minute = (CycleWheelView) window.findViewById(R.id.item2);
        hour.setLabels(AppUtils.getHourList());
        minute.setLabels(AppUtils.getMinuteList());
        hour.setCycleEnable(true);
        minute.setCycleEnable(true);
        // Only the hour wheel gets a starting selection, "12"; the minute wheel keeps its default.
        hour.setSelection("12");
        window.findViewById(R.id.cancel).setOnClickListener(new DrugAlertAddDismissListener(this.activity, dialog));
        window.findViewById(R.id.ok).setOnClickListener(new ConfirmCycleSelectionListener(this.activity, dialog, hour, minute));
        this.activity.dialog = dialog;
    }
}
