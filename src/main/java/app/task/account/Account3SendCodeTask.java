package app.task.account;

import com.pridatra.gout.activity.my.MyAccount3Activity;

import app.gout.api.response.ApiClient;
import app.gout.api.response.ApiResponse;

/**
 * Sends a code to the new number: on success starts the countdown and posts what 1, else what 0 with the message.
 */
public class Account3SendCodeTask implements Runnable {

    public final MyAccount3Activity activity;

    public Account3SendCodeTask(MyAccount3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Category "3" is also the one Account3VerifyPhoneTask sends with the code, so the two
        // must stay equal.
        ApiResponse resp = ApiClient.sendVerifyCode(activity.phone, "3");
        if (resp.success) {
            // The countdown starts only on success, before the handler is told.
            activity.countDownTimer.start();
            activity.handler.sendEmptyMessage(1);
        } else {
            activity.handler.sendMessage(activity.handler.obtainMessage(0, resp.message));
        }
    }
}
