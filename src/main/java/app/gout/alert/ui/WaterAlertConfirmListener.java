/*
 * Confirms a drink entry. It cancels the dialog, then starts SaveDrinkingWaterTask on a new thread
 * so the network post runs off the UI thread. The task reads selectedCupValue when it runs.
 */
package app.gout.alert.ui;

import android.app.AlertDialog;
import android.view.View;

import com.pridatra.gout.activity.health.alert.WaterAlertActivity;

public class WaterAlertConfirmListener implements View.OnClickListener {

    public final WaterAlertActivity activity;

    public final AlertDialog dialog;

    public WaterAlertConfirmListener(WaterAlertActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.cancel();
        new Thread(new SaveDrinkingWaterTask(this.activity)).start();
    }
}
