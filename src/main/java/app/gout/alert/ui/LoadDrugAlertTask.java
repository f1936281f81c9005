/*
 * Fetches the reminder named by drugAlertId into the activity's planDetail and sends empty message
 * 2. That code differs from the 1 that the add and update tasks send on success.
 */
package app.gout.alert.ui;

import com.pridatra.gout.activity.health.alert.DrugAlertAddActivity;

import app.gout.api.response.ApiClient;

public class LoadDrugAlertTask implements Runnable {

    public final DrugAlertAddActivity activity;

    public LoadDrugAlertTask(DrugAlertAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.planDetail = ApiClient.getReminder(this.activity.drugAlertId);
        this.activity.handler.sendEmptyMessage(2);
    }
}
