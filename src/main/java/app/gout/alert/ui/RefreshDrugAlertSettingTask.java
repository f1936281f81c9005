/*
 * Repeats the settings fetch into DrugAlertSetActivity.alertInfo but signals empty message 4. This
 * lets the handler tell a refresh apart from the first load, which sends 2.
 */
package app.gout.alert.ui;

import app.gout.api.response.ApiClient;

import com.pridatra.gout.activity.health.alert.DrugAlertSetActivity;

public class RefreshDrugAlertSettingTask implements Runnable {

    public final DrugAlertSetActivity activity;

    public RefreshDrugAlertSettingTask(DrugAlertSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.alertInfo = ApiClient.getSettings();
        this.activity.handler.sendEmptyMessage(4);
    }
}
