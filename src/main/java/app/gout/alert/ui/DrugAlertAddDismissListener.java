/*
 * Cancels its dialog on click; DrugAlertAddItemClickListener uses it as the cancel button of the
 * time picker. The activity argument is not kept.
 */
package app.gout.alert.ui;

import android.app.AlertDialog;
import android.view.View;

import com.pridatra.gout.activity.health.alert.DrugAlertAddActivity;

public class DrugAlertAddDismissListener implements View.OnClickListener {

    public final AlertDialog dialog;

    public DrugAlertAddDismissListener(DrugAlertAddActivity activity, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.cancel();
    }
}
