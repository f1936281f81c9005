/*
 * Captures the activity's shareContent view into a bitmap and stores it as shareBitmap. Only when
 * the capture is non-null does it open the save-image dialog and store that dialog on the
 * activity.
 */
package app.gout.alert.ui;

import app.gout.helper.ShareDialogHelper;

import com.pridatra.gout.activity.health.alert.WaterAlertShareActivity;

public class CreateShareBitmapTask implements Runnable {

    public final WaterAlertShareActivity activity;

    public CreateShareBitmapTask(WaterAlertShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.shareBitmap = this.activity.captureView(this.activity.shareContent);
        if (this.activity.shareBitmap != null) {
            this.activity.dialog = ShareDialogHelper.showSaveImageDialog(this.activity, this.activity.shareBitmap, true);
        }
    }
}
