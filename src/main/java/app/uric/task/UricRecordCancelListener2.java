/*
 * Cancels the AlertDialog passed in at construction each time its view is clicked, and does
 * nothing else.
 */
package app.uric.task;

import android.app.AlertDialog;
import android.view.View;

import com.pridatra.gout.activity.payment.UricRecordActivity;

/**
 * 点击关闭
 */
public class UricRecordCancelListener2 implements View.OnClickListener {

    public final AlertDialog dialog;

    public UricRecordCancelListener2(UricRecordActivity activity, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
