/*
 * Calls ApiClient.login with the activity's phone and code, which must be set before the task
 * runs. The resulting message goes to the handler: its obj is the result on success and the
 * server's message on failure.
 */
package app.task.login;

import com.pridatra.gout.activity.login.LoginActivity;

import app.gout.api.response.ApiClient;
import app.gout.api.response.ApiResponse;

/**
 * SMS-code login: what 2 carries the user JSON, what 0 the server's message.
 */
public class LoginTask implements Runnable {

    public final LoginActivity activity;

    public LoginTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Reusing SendCodeTask.CATEGORY keeps the login category the same as the one the code was
        // requested with.
        ApiResponse resp = ApiClient.login(activity.phone, SendCodeTask.CATEGORY, activity.code);
        if (resp.success) {
            activity.handler.sendMessage(activity.handler.obtainMessage(2, resp.result));
        } else {
            activity.handler.sendMessage(activity.handler.obtainMessage(0, resp.message));
        }
    }
}
