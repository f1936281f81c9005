/*
 * Closes CheckListSubmitActivity's dialog on click through cancel, without calling into the
 * activity.
 */
package app.health.checklist;

import android.app.AlertDialog;
import android.view.View;

import com.pridatra.gout.activity.health.checklist.CheckListSubmitActivity;

public class SubmitDialogCancelListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public SubmitDialogCancelListener(CheckListSubmitActivity activity, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
