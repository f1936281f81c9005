/*
 * Routes clicks in a dialog on the H52 screen by view id. clearImageButton only cancels the
 * dialog, and saveUricFoodButton cancels it and then opens a customer service chat.
 */
package app.uric.task;

import android.app.AlertDialog;
import android.view.View;

import app.gout.helper.ShareDialogHelper;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.payment.UricH52Activity;

/**
 * 点击
 */
public class UricH52DialogClickListener implements View.OnClickListener {

    public final UricH52Activity activity;
    public final AlertDialog dialog;

    public UricH52DialogClickListener(UricH52Activity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearImageButton:
                dialog.cancel();
                break;
            case R.id.saveUricFoodButton:
                dialog.cancel();

                // activityDetail is read without a check; UricH52LoadTask sets it and sends
                // message 1 only when it is non-null.
                ShareDialogHelper.openCustomerServiceChat(activity, activity.activityDetail.wechatNo);

                break;
        }
    }
}
