/*
 * Verifies a code fixed at construction and posts message 12 with that code to the check screen's
 * handler when the server accepts it.
 */
package app.nsy.task;

import app.gout.api.response.ApiClient;
import app.gout.api.response.ApiResponse;

import com.pridatra.gout.activity.nsy.NsyCheckActivity;

/**
 * 校验sn码
 */
public class NsyCheckCodeTask implements Runnable {

    public final NsyCheckActivity activity;
    public final String code;

    public NsyCheckCodeTask(NsyCheckActivity activity, String code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        ApiResponse apiResponse = ApiClient.verifySnCode(code);
        // A rejected code sends no message, so the screen hears nothing from this task on failure.
        if (apiResponse.success) {
            activity.handler.sendMessage(activity.handler.obtainMessage(12, code));
        }
    }

}
