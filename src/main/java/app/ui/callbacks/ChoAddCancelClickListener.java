/*
 * Click listener that closes the dialog passed to its constructor by calling AlertDialog.cancel;
 * it changes no activity field and sends no message.
 */
package app.ui.callbacks;

import android.app.AlertDialog;
import android.view.View;

import com.pridatra.gout.activity.glu.ChoAddActivity;

public class ChoAddCancelClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public ChoAddCancelClickListener(ChoAddActivity activity, AlertDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
