package app.webview;

import android.app.AlertDialog;
import android.view.View;

import com.pridatra.gout.web.BaseWebViewActivity;

/**
 * Closes the action sheet and opens the page's file chooser; onActivityResult(100) hands the pick to the page.
 */
public class FileChooserListener implements View.OnClickListener {
    public final BaseWebViewActivity activity;
    public final AlertDialog dialog;

    public FileChooserListener(BaseWebViewActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        // fileChooserParams must be non-null here. createIntent builds the picker from the page's
        // own accept types, and filePathCallback stays pending until the result arrives.
        activity.startActivityForResult(activity.fileChooserParams.createIntent(), 100);
    }
}
