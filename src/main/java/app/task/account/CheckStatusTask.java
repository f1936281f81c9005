package app.task.account;

import com.pridatra.gout.activity.my.MyAccountActivity;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppUtils;

/**
 * Cancels (deletes) the account on the server: what 2 on success, what 0 with the message otherwise.
 */
public class CheckStatusTask implements Runnable {

    public final MyAccountActivity activity;

    public CheckStatusTask(MyAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // No request body is sent (null JSON), so nothing from the activity goes to the server.
        ApiResponse resp = ApiResponse.parse(AppUtils.postJson(ApiUrls.CANCEL_ACCOUNT, null));
        if (resp.success) {
            activity.handler.sendEmptyMessage(2);
        } else {
            activity.handler.sendMessage(activity.handler.obtainMessage(0, resp.message));
        }
    }
}
