/*
 * Handles the confirm dialog on the UricHome2 screen by view id. tvCancel only cancels it, and
 * tvOk cancels it and opens a customer service chat.
 */
package app.uric.task;

import android.app.AlertDialog;
import android.view.View;

import app.gout.helper.ShareDialogHelper;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.payment.UricHome2Activity;

/**
 * 开通
 */
public class UricHome2DialogClickListener implements View.OnClickListener {

    public final UricHome2Activity activity;
    public final AlertDialog dialog;

    public UricHome2DialogClickListener(UricHome2Activity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                dialog.cancel();
                break;
            case R.id.tvOk:
                dialog.cancel();

                // uricInfo must be set before tvOk is clicked, because its wechatNo is read
                // without a null check.
                ShareDialogHelper.openCustomerServiceChat(activity, activity.uricInfo.wechatNo);

                break;
        }
    }
}
