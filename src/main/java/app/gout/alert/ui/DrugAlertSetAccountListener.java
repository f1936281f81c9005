/*
 * "1".equals is used so that a null bindWxOpenId counts as not "1" and opens the account screen.
 * alertInfo itself must already be loaded, because it is dereferenced on every click.
 */
package app.gout.alert.ui;

import android.view.View;

import com.pridatra.gout.activity.health.alert.DrugAlertSetActivity;
import com.pridatra.gout.activity.my.MyAccountActivity;

/**
 * Opens the account screen unless alertInfo.bindWxOpenId is "1".
 */
public class DrugAlertSetAccountListener implements View.OnClickListener {

    public final DrugAlertSetActivity activity;

    public DrugAlertSetAccountListener(DrugAlertSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!"1".equals(this.activity.alertInfo.bindWxOpenId)) {
            this.activity.gotoActivity(MyAccountActivity.class);
        }
    }
}
