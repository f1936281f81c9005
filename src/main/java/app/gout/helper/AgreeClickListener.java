/*
 * Handles the agree button of a dialog: it cancels the dialog, stores "1" under the "user_xieyi"
 * preference, then posts an empty message carrying messageCode so the caller can continue.
 */
package app.gout.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;

public final class AgreeClickListener implements View.OnClickListener {

    public final AlertDialog dialog;
    public final Context context;
    public final Handler handler;
    public final int messageCode;

    public AgreeClickListener(AlertDialog dialog, Context context, Handler handler, int messageCode) {
        this.dialog = dialog;
        this.context = context;
        this.handler = handler;
        this.messageCode = messageCode;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
        AppUtils.putPreference(context, "user_xieyi", "1");
        // A null handler is allowed; the preference is still written before this check.
        if (handler != null) {
            handler.sendEmptyMessage(messageCode);
        }
    }

}
