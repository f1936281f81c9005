package app.task.account;

import com.pridatra.gout.activity.my.MyAccount2Activity;

import app.gout.api.response.ApiClient;
import app.gout.api.response.ApiResponse;

/**
 * Sends a code to the current number before changing it: on success starts the countdown and posts what 1, else what 0 with the message.
 */
public class AccountSendCodeTask implements Runnable {

    public final MyAccount2Activity activity;

    public AccountSendCodeTask(MyAccount2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Category "2" asks for a code to the current number, while the MyAccount3 tasks use "3"
        // for the new one.
        ApiResponse resp = ApiClient.sendVerifyCode(activity.phone, "2");
        if (resp.success) {
            // The countdown starts only when the send succeeds.
            activity.countDownTimer.start();
            activity.handler.sendEmptyMessage(1);
        } else {
            activity.handler.sendMessage(activity.handler.obtainMessage(0, resp.message));
        }
    }
}
