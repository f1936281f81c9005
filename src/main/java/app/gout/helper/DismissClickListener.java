/*
 * Dismisses the stored AlertDialog on any click; the clicked view itself is ignored.
 */
package app.gout.helper;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 弹框取消点击事件
 */
public final class DismissClickListener implements OnClickListener {

    public final AlertDialog dialog;

    public DismissClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
