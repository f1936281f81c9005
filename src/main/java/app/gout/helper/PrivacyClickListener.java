/*
 * Handles a tap on the privacy link in a dialog. It asks ShareDialogHelper to show the privacy
 * dialog with the caller's handler and message code, cancels the dialog it was built with, then
 * opens SimpleWebViewActivity with the "隐私协议" title and the privacy-policy URL.
 */
package app.gout.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.pridatra.gout.web.SimpleWebViewActivity;

import app.config.ApiUrls;

public final class PrivacyClickListener implements View.OnClickListener {

    public final Context context;
    public final Handler handler;
    public final int messageCode;

    public final AlertDialog dialog;

    public PrivacyClickListener(Context context, Handler handler, int messageCode, AlertDialog dialog) {
        this.context = context;
        this.handler = handler;
        this.messageCode = messageCode;

        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ShareDialogHelper.showPrivacyDialog(context, handler, messageCode);
        dialog.cancel();

        Intent intent = new Intent(this.context, SimpleWebViewActivity.class);
        intent.putExtra("simple_title", "隐私协议");
        intent.putExtra("simple_url", ApiUrls.PRIVACY_POLICY_URL);
        context.startActivity(intent);
    }
}
