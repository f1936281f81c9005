/*
 * Fetches the share configuration for type "1" into activity.shareConfig. It then signals
 * uiHandler with empty message 1 when the configuration arrived, or 0 when the call returned null.
 */
package app.uric.task;

import app.gout.api.response.ApiClient;

import com.pridatra.gout.activity.payment.UricH5Activity;

/**
 * 读取分享二维码
 */
public class UricH5LoadTask implements Runnable {

    public final UricH5Activity activity;

    public UricH5LoadTask(UricH5Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.shareConfig = ApiClient.getQrCode("1");
        if (activity.shareConfig != null) {
            activity.uiHandler.sendEmptyMessage(1);
        } else {
            activity.uiHandler.sendEmptyMessage(0);
        }
    }
}
