/*
 * Confirms the hour/minute wheel dialog opened by DrugAlertAddItemClickListener. It cancels the
 * dialog, joins the two wheel labels as "first:second", and sends that string to the activity
 * handler as message 11.
 */
package app.gout.alert.ui;

import android.app.AlertDialog;
import android.view.View;

import com.pridatra.gout.activity.health.alert.DrugAlertAddActivity;
import com.pridatra.gout.view.CycleWheelView;

public class ConfirmCycleSelectionListener implements View.OnClickListener {

    public final DrugAlertAddActivity activity;

    public final AlertDialog dialog;

    public final CycleWheelView firstWheel;

    public final CycleWheelView secondWheel;

    public ConfirmCycleSelectionListener(DrugAlertAddActivity activity, AlertDialog dialog, CycleWheelView firstWheel, CycleWheelView secondWheel) {
        this.activity = activity;
        this.dialog = dialog;
        this.firstWheel = firstWheel;
        this.secondWheel = secondWheel;
    }

    @Override
    public void onClick(View v) {
        this.dialog.cancel();
        // Labels are joined as they are, with no padding or checks. Wheels showing "08" and "30"
        // give "08:30".
        String time = firstWheel.getSelectLabel() + ":" + secondWheel.getSelectLabel();
        this.activity.handler.sendMessage(this.activity.handler.obtainMessage(11, time));
    }
}
