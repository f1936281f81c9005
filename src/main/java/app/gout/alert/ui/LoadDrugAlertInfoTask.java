/*
 * Fetches one reminder by the activity's alertId through ApiClient.getReminder and stores it in
 * activity.alert. Empty message 1 is then sent whatever getReminder returned.
 */
package app.gout.alert.ui;

import app.gout.api.response.ApiClient;

import com.pridatra.gout.activity.health.alert.DrugAlertInfoActivity;

public class LoadDrugAlertInfoTask implements Runnable {

    public final DrugAlertInfoActivity activity;

    public LoadDrugAlertInfoTask(DrugAlertInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.alert = ApiClient.getReminder(this.activity.alertId);
        this.activity.handler.sendEmptyMessage(1);
    }
}
