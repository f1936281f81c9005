/*
 * Cancels its dialog when clicked. The activity argument is accepted but not stored, so the
 * listener holds only the dialog.
 */
package app.gout.alert.ui;

import android.app.AlertDialog;
import android.view.View;

import com.pridatra.gout.activity.health.alert.DrugAlertAddActivity;

public class DrugAlertAddCancelListener implements View.OnClickListener {

    public final AlertDialog dialog;

    public DrugAlertAddCancelListener(DrugAlertAddActivity activity, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.cancel();
    }
}
