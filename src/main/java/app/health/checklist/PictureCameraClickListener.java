/*
 * Camera option of PictureInfoActivity's dialog. It cancels the dialog first and then calls
 * activity.startCamera, so the dialog is gone before the camera starts.
 */
package app.health.checklist;

import android.app.AlertDialog;
import android.view.View;

import com.pridatra.gout.activity.health.checklist.PictureInfoActivity;

public class PictureCameraClickListener implements View.OnClickListener {
    public final PictureInfoActivity activity;
    public final AlertDialog dialog;

    public PictureCameraClickListener(PictureInfoActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        activity.startCamera();
    }
}
