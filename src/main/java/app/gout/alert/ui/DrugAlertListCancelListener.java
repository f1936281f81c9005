/*
 * Cancels its dialog on click for DrugAlertListActivity and does nothing else. The activity
 * parameter is not stored.
 */
package app.gout.alert.ui;

import android.app.AlertDialog;
import android.view.View;

import com.pridatra.gout.activity.health.alert.DrugAlertListActivity;

public class DrugAlertListCancelListener implements View.OnClickListener {

    public final AlertDialog dialog;

    public DrugAlertListCancelListener(DrugAlertListActivity activity, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.cancel();
    }
}
