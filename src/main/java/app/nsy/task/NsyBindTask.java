/*
 * Verifies the code the bind screen holds and reports the outcome to that screen's handler.
 * Message 1 carries the code on success, and message 0 carries the server's message on failure.
 */
package app.nsy.task;

import app.gout.api.response.ApiClient;
import app.gout.api.response.ApiResponse;

import com.pridatra.gout.activity.nsy.NsyBindActivity;

/**
 * 读取是否有sn码
 */
public class NsyBindTask implements Runnable {

    public final NsyBindActivity activity;

    public NsyBindTask(NsyBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // activity.code is read when the task runs, not when it is built, so the screen's current
        // code is the one sent.
        ApiResponse response = ApiClient.verifySnCode(activity.code);
        if (response.success) {
            activity.handler.sendMessage(activity.handler.obtainMessage(1, activity.code));
        } else {
            activity.handler.sendMessage(activity.handler.obtainMessage(0, response.message));
        }
    }
}
