/*
 * A click opens a confirmation dialog and keeps its handle in activity.dialog. Only the dialog's
 * confirm button does anything further: it dismisses the dialog and starts a new Thread that posts
 * the revoke request. The outcome comes back through activity.handler as what 1 or what 0.
 */
package app.task.account;

import android.view.View;

import com.pridatra.gout.activity.my.MyPrivateActivity;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppUtils;
import app.gout.helper.ShareDialogHelper;

/**
 * "撤回同意": after confirmation withdraws the privacy consent on the server; posts what 1 on
 * success, what 0 with the message otherwise.
 */
public class PrivacyRevokeClickListener implements View.OnClickListener {

    public final MyPrivateActivity activity;

    public PrivacyRevokeClickListener(MyPrivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog = ShareDialogHelper.showConfirmDialog(activity, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the request starts, so it is gone while the call runs.
                activity.dismissDialog();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // This runs on the newly started thread rather than in the click callback.
                        // The handler carries the result back, and a failure message carries the
                        // server's text as its obj.
                        ApiResponse resp = ApiResponse.parse(AppUtils.postJson(ApiUrls.REVOKE_PRIVACY, null));
                        if (resp.success) {
                            activity.handler.sendEmptyMessage(1);
                        } else {
                            activity.handler.sendMessage(activity.handler.obtainMessage(0, resp.message));
                        }
                    }
                }).start();
            }
        }, "确定撤回隐私政策的同意？", "撤回后将退出登录");
    }
}
