package app.webview;

import android.app.AlertDialog;
import android.view.View;

import com.pridatra.gout.web.BaseWebViewActivity;

/**
 * Closes the action sheet and ends the page's pending file request with no file.
 */
public class DialogCancelListener implements View.OnClickListener {
    public final BaseWebViewActivity activity;
    public final AlertDialog dialog;

    public DialogCancelListener(BaseWebViewActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        if (activity.filePathCallback != null) {
            // Answering with null tells the WebView that no file was chosen. A file request that
            // is never answered keeps the page's later file inputs from opening.
            activity.filePathCallback.onReceiveValue(null);
            // Cleared so the callback is answered only once.
            activity.filePathCallback = null;
        }
    }
}
