/*
 * A click handler for a picker dialog that cancels the dialog and does nothing else; the activity
 * passed in is not kept.
 */
package app.health.task;

import android.app.AlertDialog;
import android.view.View;

import com.pridatra.gout.activity.health.UaAdd2Activity;

public class UaAddPickerCancelListener implements View.OnClickListener {

    public final AlertDialog dialog;

    public UaAddPickerCancelListener(UaAdd2Activity activity, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
