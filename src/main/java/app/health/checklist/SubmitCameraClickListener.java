/*
 * Camera option of CheckListSubmitActivity's dialog. It cancels the dialog first and then calls
 * activity.startCamera, so the dialog is closed before the camera opens.
 */
package app.health.checklist;

import android.app.AlertDialog;
import android.view.View;

import com.pridatra.gout.activity.health.checklist.CheckListSubmitActivity;

public class SubmitCameraClickListener implements View.OnClickListener {
    public final CheckListSubmitActivity activity;
    public final AlertDialog dialog;

    public SubmitCameraClickListener(CheckListSubmitActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        activity.startCamera();
    }
}
