/*
 * Confirm action of the camera notice dialog. If the checkbox TextView is ticked, it saves
 * checklist_camera_alert as "1". It then closes the dialog and starts the camera.
 */
package app.health.checklist;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.pridatra.gout.activity.health.checklist.CheckListHomeActivity;

import app.gout.helper.AppUtils;

public class CameraPermissionClickListener implements View.OnClickListener {
    public final CheckListHomeActivity activity;
    public final TextView checkBox;
    public final AlertDialog dialog;

    public CameraPermissionClickListener(CheckListHomeActivity activity, TextView checkBox, AlertDialog dialog) {
        this.activity = activity;
        this.checkBox = checkBox;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The tag is the "1"/"0" flag written by CheckBoxToggleListener, because a plain TextView
        // has no checked state of its own.
        if ("1".equals(checkBox.getTag())) {
            AppUtils.putPreference(activity, "checklist_camera_alert", "1");
        }

        dialog.cancel();
        activity.startCamera();
    }
}
