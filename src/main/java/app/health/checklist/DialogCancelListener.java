/*
 * Closes the given dialog on click. cancel also fires any cancel listener set on that dialog.
 */
package app.health.checklist;

import android.app.AlertDialog;
import android.view.View;

import com.pridatra.gout.activity.health.checklist.CheckListHomeActivity;

public class DialogCancelListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public DialogCancelListener(CheckListHomeActivity activity, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
