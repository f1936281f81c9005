/*
 * Posts to the flag endpoint with null as the body. Success sends empty message 2 to the
 * my-screen's handler, and failure sends message 0 with the server's message.
 */
package app.nsy.task;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppUtils;

import com.pridatra.gout.activity.nsy.NsyMyActivity;

/**
 * 获取解绑的状态
 */
public class NsyMyFlagTask implements Runnable {

    public final NsyMyActivity activity;

    public NsyMyFlagTask(NsyMyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiResponse response = ApiResponse.parse(AppUtils.postJson(ApiUrls.flagUrl, null));
        if (response.success) {
            activity.handler.sendEmptyMessage(2);
        } else {
            activity.handler.sendMessage(activity.handler.obtainMessage(0, response.message));
        }
    }
}
