/*
 * Sends a like request for the shown post through ApiClient.likeComment, using the post id and the
 * bbsInfo likeType, then signals the detail screen's messageHandler.
 */
package app.forum.task;

import com.pridatra.gout.activity.qa.BbsInfoActivity;

import app.gout.api.response.ApiClient;
import app.gout.api.response.ApiResponse;

/**
 * 点赞
 */
public class BbsInfoStatusTask implements Runnable {

    public final BbsInfoActivity bbsInfoActivity;

    public BbsInfoStatusTask(BbsInfoActivity context) {
        this.bbsInfoActivity = context;
    }

    @Override
    public void run() {
        // Sends the current likeType; the activity is expected to flip it only after the reply
        // arrives.
        ApiResponse apiResponse = ApiClient.likeComment(bbsInfoActivity.bbsId, bbsInfoActivity.bbsInfo.likeType);
        if (apiResponse.success) {

            // Success with code 200 sends what 5, with 201 what 6, and with other codes nothing;
            // failure sends what 0 with the message.
            if ("200".equals(apiResponse.code))
                bbsInfoActivity.messageHandler.sendEmptyMessage(5);
            else if ("201".equals(apiResponse.code))
                bbsInfoActivity.messageHandler.sendEmptyMessage(6);

        } else {
            bbsInfoActivity.messageHandler.sendMessage(bbsInfoActivity.messageHandler.obtainMessage(0, apiResponse.message));
        }
    }
}
