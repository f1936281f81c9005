package app.task.login;

import com.pridatra.gout.activity.login.LoginActivity;

import app.gout.api.response.ApiClient;
import app.gout.api.response.ApiResponse;

/**
 * Asks the server for a login code; on success starts the countdown and posts what 1, else what 0.
 */
public class SendCodeTask implements Runnable {

    /**
     * Login code category; LoginTask sends the same value when checking the code.
     */
    public static final String CATEGORY = "1";

    public final LoginActivity activity;

    public SendCodeTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiResponse resp = ApiClient.sendVerifyCode(activity.phone, CATEGORY);
        if (resp.success) {
            // The countdown starts only when the server accepted the request.
            activity.countDownTimer.start();
            activity.handler.sendEmptyMessage(1);
        } else {
            activity.handler.sendMessage(activity.handler.obtainMessage(0, resp.message));
        }
    }
}
