/*
 * Confirms a date-and-time pick from five wheel views. A click closes the dialog, joins the
 * selected labels into the activity's dateTime, then posts an empty message with the fixed what
 * code to the handler given at construction.
 */
package app.ui.callbacks;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;

import com.pridatra.gout.activity.glu.GluAddActivity;
import com.pridatra.gout.view.CycleWheelView;

public class GluAddDatePickListener implements View.OnClickListener {
    public final GluAddActivity activity;

    public final AlertDialog dialog;

    public final CycleWheelView yearWheel;
    public final CycleWheelView monthWheel;
    public final CycleWheelView dayWheel;
    public final CycleWheelView hourWheel;
    public final CycleWheelView minuteWheel;

    public final Handler handler;

    public final int messageWhat;

    public GluAddDatePickListener(
            GluAddActivity activity,
            AlertDialog dialog,
            CycleWheelView yearWheel,
            CycleWheelView monthWheel,
            CycleWheelView dayWheel,
            CycleWheelView hourWheel,
            CycleWheelView minuteWheel,
            Handler handler,
            int messageWhat
    ) {
        this.activity = activity;

        this.dialog = dialog;

        this.yearWheel = yearWheel;
        this.monthWheel = monthWheel;
        this.dayWheel = dayWheel;
        this.hourWheel = hourWheel;
        this.minuteWheel = minuteWheel;

        this.handler = handler;

        this.messageWhat = messageWhat;
    }

    @Override
    public void onClick(View v) {
        this.dialog.cancel();
        // Labels are joined as they are, so any zero padding comes only from the wheels; hour and
        // minute labels "07" and "05" give a time part of "07:05".
        activity.dateTime = yearWheel.getSelectLabel() + "-" + monthWheel.getSelectLabel() + "-" + dayWheel.getSelectLabel() + " " + hourWheel.getSelectLabel() + ":" + minuteWheel.getSelectLabel();
        // This is sent only after dateTime is written, so the handler reads the new value.
        this.handler.sendEmptyMessage(this.messageWhat);
    }
}
