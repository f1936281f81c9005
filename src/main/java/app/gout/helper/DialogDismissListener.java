/*
 * Click handler that dismisses the dialog it was built with, so any view can act as a close
 * button.
 */
package app.gout.helper;

import android.app.AlertDialog;
import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {
	
	public final AlertDialog dialog;
	
	public DialogDismissListener(AlertDialog dialog) {
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
		dialog.dismiss();
	}

}
