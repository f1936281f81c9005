/*
 * Dismisses the upgrade dialog and reports the choice to the UpgradeChecker's handler: message 4
 * when upgradeStatus is "2", otherwise 5, which also covers a null status.
 */
package app.gout.helper;

import android.app.AlertDialog;
import android.view.View;

public class ReplyClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final UpgradeChecker checker;

    public ReplyClickListener(final UpgradeChecker checker, final AlertDialog dialog) {
        this.checker = checker;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        if ("2".equals(this.checker.upgradeStatus)) {
            this.checker.messageHandler.sendEmptyMessage(4);
        } else {
            this.checker.messageHandler.sendEmptyMessage(5);
        }
    }
}
