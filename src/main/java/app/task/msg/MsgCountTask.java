package app.task.msg;

import com.pridatra.gout.activity.msg.MsgActivity;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppUtils;

/**
 * Marks all of the user's messages read, clearing the unread counts: what 1 reloads the summary,
 * what 0 carries the server's message.
 */
public class MsgCountTask implements Runnable {

    public final MsgActivity activity;

    public MsgCountTask(MsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // No request body: the call covers all of the user's messages at once.
        ApiResponse resp = ApiResponse.parse(AppUtils.postJson(ApiUrls.MSG_READ_ALL, null));
        if (resp.success) {
            activity.handler.sendEmptyMessage(1);
        } else {
            activity.handler.sendMessage(activity.handler.obtainMessage(0, resp.message));
        }
    }
}
