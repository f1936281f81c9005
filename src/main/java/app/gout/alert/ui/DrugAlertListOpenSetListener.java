/*
 * On click, cancels the dialog, logs an analytics event through MobclickAgent, and opens
 * DrugAlertSetActivity from the list activity. The dialog is cancelled before the event is logged
 * and before navigation starts.
 */
package app.gout.alert.ui;

import android.app.AlertDialog;
import android.view.View;

import com.pridatra.gout.activity.health.alert.DrugAlertListActivity;
import com.pridatra.gout.activity.health.alert.DrugAlertSetActivity;
import com.umeng.analytics.MobclickAgent;

public class DrugAlertListOpenSetListener implements View.OnClickListener {

    public final DrugAlertListActivity activity;

    public final AlertDialog dialog;

    public DrugAlertListOpenSetListener(DrugAlertListActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.cancel();
        MobclickAgent.onEvent(this.activity, "medicineReminding_openRemindingprocess_ck");
        this.activity.gotoActivity(DrugAlertSetActivity.class);
    }
}
