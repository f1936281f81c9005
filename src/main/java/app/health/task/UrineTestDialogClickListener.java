/*
 * Click handler shared by the dialog's two buttons: cancel only dismisses the dialog, while ok
 * dismisses it and opens the customer-service chat at the URL held in activity.paperInfo.
 */
package app.health.task;

import android.app.AlertDialog;
import android.view.View;

import app.gout.helper.ShareDialogHelper;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.health.UrineTestActivity;

public class UrineTestDialogClickListener implements View.OnClickListener {

    public final UrineTestActivity activity;
    public final AlertDialog dialog;

    public UrineTestDialogClickListener(UrineTestActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cancel_btn) {
            dialog.cancel();
        } else if (id == R.id.ok_btn) {
            dialog.cancel();
            // paperInfo is dereferenced here, so it must already be loaded; UrineTestFetchTask
            // fills it.
            ShareDialogHelper.openCustomerServiceChat(activity, activity.paperInfo.wxCustomerUrl);
        }
    }
}
