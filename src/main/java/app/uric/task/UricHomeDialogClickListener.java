/*
 * Routes clicks in the home screen's dialog by view id. uric_dialog_ok only cancels it,
 * uric_home_key_order cancels it and copies the test paper wechatNo with the flag true, and
 * uric_dialog_wechatno copies it with the flag false and keeps the dialog open.
 */
package app.uric.task;

import android.app.AlertDialog;
import android.view.View;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.payment.UricHomeActivity;

/**
 * 点击
 */
public class UricHomeDialogClickListener implements View.OnClickListener {

    public final UricHomeActivity activity;
    public final AlertDialog dialog;

    public UricHomeDialogClickListener(UricHomeActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.uric_dialog_ok:
                dialog.cancel();
                break;
            case R.id.uric_home_key_order:
                dialog.cancel();
                // Assumes urineTestPaper is non-null, which holds only after message 4.
                UricHomeActivity.copyWechatNo(activity, true, activity.urineTestPaper.wechatNo);

                break;
            case R.id.uric_dialog_wechatno:

                UricHomeActivity.copyWechatNo(activity, false, activity.urineTestPaper.wechatNo);

                break;
        }
    }
}
