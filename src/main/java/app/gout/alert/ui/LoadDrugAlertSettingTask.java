/*
 * Loads settings into DrugAlertSetActivity.alertInfo and signals empty message 2.
 * RefreshDrugAlertSettingTask does the same load but signals 4.
 */
package app.gout.alert.ui;

import app.gout.api.response.ApiClient;

import com.pridatra.gout.activity.health.alert.DrugAlertSetActivity;

public class LoadDrugAlertSettingTask implements Runnable {

    public final DrugAlertSetActivity activity;

    public LoadDrugAlertSettingTask(DrugAlertSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.alertInfo = ApiClient.getSettings();
        this.activity.handler.sendEmptyMessage(2);
    }
}
