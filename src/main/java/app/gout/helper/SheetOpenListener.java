/*
 * Replaces one dialog with a bottom sheet. It cancels the current dialog, opens a new one through
 * AppHelpers.showCancelableDialog, and lays out dialog_sheet_didnt_open in it at the bottom of the
 * screen. The sheet's exit view finishes the activity through FinishClickListener. Its agreement
 * view opens the privacy flow through PrivacyClickListener with the same handler and message code.
 */
package app.gout.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pridatra.gout.R;

import app.util.AppHelpers;

public final class SheetOpenListener implements View.OnClickListener {

    public final AlertDialog dialog;
    public final Context context;
    public final Handler handler;
    public final int messageCode;

    public SheetOpenListener(AlertDialog dialog, Context context, Handler handler, int messageCode) {
        this.dialog = dialog;
        this.context = context;
        this.handler = handler;
        this.messageCode = messageCode;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
        // These locals shadow the fields, so from here on dialog means the new sheet, not the one
        // just cancelled.
        Context context = this.context;
        Handler handler = this.handler;
        AlertDialog dialog = AppHelpers.showCancelableDialog(context, false, false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // -1 is MATCH_PARENT, giving full width, and the -2 below is WRAP_CONTENT, so the height
        // follows the content.
        params.width = -1;

        params.height = -2;

        AppHelpers.configureWindow(window, params, Gravity.BOTTOM, R.layout.dialog_sheet_didnt_open, R.id.set_psw_exit_tv).setOnClickListener(new FinishClickListener(dialog, context));
        window.findViewById(R.id.set_psw_read_xieyi_tv).setOnClickListener(new PrivacyClickListener(context, handler, messageCode, dialog));
    }

}
