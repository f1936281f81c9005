/*
 * Fetches the share configuration for type "2" into activity.urineTestPaper, then sends empty
 * message 4 when it arrived or empty message 5 when the call returned null.
 */
package app.uric.task;

import app.gout.api.response.ApiClient;

import com.pridatra.gout.activity.payment.UricHomeActivity;

/**
 * 读取二维码
 */
public class UricHomeRecordLoadTask implements Runnable {

    public final UricHomeActivity activity;

    public UricHomeRecordLoadTask(UricHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.urineTestPaper = ApiClient.getQrCode("2");
        if (activity.urineTestPaper != null) {
            activity.handler.sendEmptyMessage(4);
        } else {
            activity.handler.sendEmptyMessage(5);
        }
    }
}
