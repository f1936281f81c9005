/*
 * Loads settings through ApiClient.getSettings into the list activity's alertStatus. The field is
 * assigned before empty message 1 goes to dialogHandler.
 */
package app.gout.alert.ui;

import app.gout.api.response.ApiClient;

import com.pridatra.gout.activity.health.alert.DrugAlertListActivity;

public class LoadDrugAlertListTask implements Runnable {

    public final DrugAlertListActivity activity;

    public LoadDrugAlertListTask(DrugAlertListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.alertStatus = ApiClient.getSettings();
        this.activity.dialogHandler.sendEmptyMessage(1);
    }
}
