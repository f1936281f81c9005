/*
 * Closes the date dialog and reports the wheels' selected labels to the handler as one
 * hyphen-joined string under msgWhat.
 */
package app.gout.helper;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;

import com.pridatra.gout.view.CycleWheelView;

/**
 * Confirm button of the date picker: closes the dialog and sends msgWhat with "yyyy-MM-dd" as obj.
 */
public final class TimePickerConfirmListener implements View.OnClickListener {

    /**
     * Cancelled before the message is sent, so the handler can act with the picker already gone.
     */
    public final AlertDialog dialog;
    public final CycleWheelView yearWheel;
    public final CycleWheelView monthWheel;
    public final CycleWheelView dayWheel;
    public final Handler handler;
    public final int msgWhat;

    public TimePickerConfirmListener(AlertDialog dialog, CycleWheelView yearWheel,
                                     CycleWheelView monthWheel, CycleWheelView dayWheel,
                                     Handler handler, int msgWhat) {
        this.dialog = dialog;
        this.yearWheel = yearWheel;
        this.monthWheel = monthWheel;
        this.dayWheel = dayWheel;
        this.handler = handler;
        this.msgWhat = msgWhat;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
        // Labels are joined exactly as the wheels show them, with no padding, so the zero-filled
        // form depends on the wheel labels.
        handler.sendMessage(handler.obtainMessage(msgWhat, yearWheel.getSelectLabel() + "-"
                + monthWheel.getSelectLabel() + "-" + dayWheel.getSelectLabel()));
    }
}
