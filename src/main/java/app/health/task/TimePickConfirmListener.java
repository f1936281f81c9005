/*
 * Confirms a five-wheel date-time picker. On click it closes the dialog, writes the picked year,
 * month, day, hour and minute into the activity's currentDate, and sends the caller's message code
 * to the given handler.
 */
package app.health.task;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;

import com.pridatra.gout.activity.health.UaAdd2Activity;
import com.pridatra.gout.view.CycleWheelView;

public class TimePickConfirmListener implements View.OnClickListener {

    public final AlertDialog dialog;
    public final UaAdd2Activity activity;
    public final CycleWheelView yearWheel;
    public final CycleWheelView monthWheel;
    public final CycleWheelView dayWheel;
    public final CycleWheelView hourWheel;
    public final CycleWheelView minuteWheel;
    public final Handler handler;
    /**
     * The what code sent to the handler after a pick; it is set by the caller.
     */
    public final int messageWhat;

    public TimePickConfirmListener(UaAdd2Activity activity, AlertDialog alertDialog, CycleWheelView wheelView, CycleWheelView wheelView2, CycleWheelView wheelView3, CycleWheelView wheelView4, CycleWheelView wheelView5, Handler handler, int i) {
        this.activity = activity;
        dialog = alertDialog;
        yearWheel = wheelView;
        monthWheel = wheelView2;
        dayWheel = wheelView3;
        hourWheel = wheelView4;
        minuteWheel = wheelView5;
        this.handler = handler;
        messageWhat = i;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        // Joins the wheel labels as "year-month-day hour:minute" exactly as they read; any zero
        // padding has to come from the labels themselves.
        activity.currentDate = yearWheel.getSelectLabel() + '-' + monthWheel.getSelectLabel() + '-' + dayWheel.getSelectLabel() + ' ' + hourWheel.getSelectLabel() + ':' + minuteWheel.getSelectLabel();
        // Sent after currentDate is written, so the handler reads the new value.
        handler.sendEmptyMessage(messageWhat);
    }
}
