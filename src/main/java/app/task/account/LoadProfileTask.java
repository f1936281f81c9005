package app.task.account;

import com.pridatra.gout.activity.my.MyAccountActivity;

import app.gout.api.response.ApiClient;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppDataUtils;

/**
 * Binds WeChat to the account with the OAuth code: marks currentUser bound and posts what 1, else what 0.
 */
public class LoadProfileTask implements Runnable {

    public final MyAccountActivity activity;
    public final String code;

    public LoadProfileTask(MyAccountActivity activity, String code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        ApiResponse resp = ApiClient.checkInviteCode(code);
        if (resp.success) {
            // Only the local copy is marked ("1"); currentUser is a static field, so other screens
            // read the new value from it.
            AppDataUtils.currentUser.wxInfo = "1";
            // Sent after the flag is set, so the handler already sees the updated wxInfo.
            activity.handler.sendEmptyMessage(1);
        } else {
            activity.handler.sendMessage(activity.handler.obtainMessage(0, resp.message));
        }
    }
}
