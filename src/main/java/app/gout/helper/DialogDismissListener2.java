/*
 * Click listener that dismisses the AlertDialog it was given, whichever view was clicked.
 */
package app.gout.helper;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 弹出框关闭事件
 */
public final class DialogDismissListener2 implements OnClickListener {

    public final AlertDialog dialog;

    public DialogDismissListener2(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
