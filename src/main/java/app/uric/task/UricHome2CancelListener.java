/*
 * Cancels the dialog given at construction on every click of the view it is attached to.
 */
package app.uric.task;

import android.app.AlertDialog;
import android.view.View;

import com.pridatra.gout.activity.payment.UricHome2Activity;

/**
 * 点击关闭
 */
public class UricHome2CancelListener implements View.OnClickListener {

    public final AlertDialog dialog;

    public UricHome2CancelListener(UricHome2Activity activity, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
