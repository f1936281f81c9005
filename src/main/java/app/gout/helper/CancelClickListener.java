/*
 * Click listener whose only action is to cancel the dialog it was built with.
 */
package app.gout.helper;

import android.app.AlertDialog;
import android.view.View;

public final class CancelClickListener implements View.OnClickListener {

    public final AlertDialog dialog;

    public CancelClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
    }

}
