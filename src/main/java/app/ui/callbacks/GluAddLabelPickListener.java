/*
 * Confirms a single-wheel pick: a click closes the dialog, copies the wheel's selected label
 * unchanged into the activity's glucoseValue, and posts the configured empty message to the
 * handler.
 */
package app.ui.callbacks;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;

import com.pridatra.gout.activity.glu.GluAddActivity;
import com.pridatra.gout.view.CycleWheelView;

public class GluAddLabelPickListener implements View.OnClickListener {

    public final GluAddActivity activity;

    public final AlertDialog dialog;

    public final CycleWheelView wheel;

    public final Handler handler;

    public final int messageWhat;

    public GluAddLabelPickListener(
            GluAddActivity activity,
            AlertDialog dialog,
            CycleWheelView wheel,
            Handler messageHandler,
            int messageWhat
    ) {
        this.activity = activity;

        this.dialog = dialog;

        this.wheel = wheel;

        this.handler = messageHandler;

        this.messageWhat = messageWhat;
    }

    @Override
    public void onClick(View v) {
        this.dialog.cancel();
        this.activity.glucoseValue = this.wheel.getSelectLabel();
        // Posted after glucoseValue is assigned, so whoever handles the message sees the picked
        // label.
        this.handler.sendEmptyMessage(this.messageWhat);
    }
}
