/*
 * Cancels the given dialog when its view is clicked; the activity argument is not stored.
 */
package app.health.task;

import android.app.AlertDialog;
import android.view.View;

import com.pridatra.gout.activity.health.LifeInfoActivity;

public class LifeInfoCancelListener implements View.OnClickListener {

    public final AlertDialog dialog;

    public LifeInfoCancelListener(LifeInfoActivity lifeInfoActivity, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
