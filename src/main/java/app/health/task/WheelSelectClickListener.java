/*
 * Confirm handler for a wheel-picker dialog: closes the dialog, copies the wheel's selected label
 * into activity.timeInterval, then posts the empty message numbered by index to the given handler.
 */
package app.health.task;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;

import com.pridatra.gout.activity.health.UaAdd2Activity;
import com.pridatra.gout.view.CycleWheelView;

public class WheelSelectClickListener implements View.OnClickListener {

    public final UaAdd2Activity activity;
    public final AlertDialog dialog;
    public final CycleWheelView view;
    public final Handler handler;
    public final int index;

    public WheelSelectClickListener(UaAdd2Activity activity,
                                    AlertDialog dialog,
                                    CycleWheelView view,
                                    Handler handler,
                                    int index) {
        this.activity = activity;
        this.dialog = dialog;
        this.view = view;
        this.handler = handler;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        activity.timeInterval = view.getSelectLabel();
        // Sent after timeInterval is set so the handler reads the new label; index comes from the
        // constructor, letting each dialog signal its own what value.
        handler.sendEmptyMessage(index);
    }
}
