/*
 * Cancels the dialog and then finishes the hosting screen. The stored context must be an Activity,
 * otherwise the cast throws ClassCastException.
 */
package app.gout.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public final class FinishClickListener implements View.OnClickListener {

    public final AlertDialog dialog;
    public final Context context;

    public FinishClickListener(AlertDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
        ((Activity) context).finish();
    }

}
