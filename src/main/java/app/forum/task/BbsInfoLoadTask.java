/*
 * Requests the post identified by the activity's bbsId from the BBS_INFO endpoint on a worker
 * thread and tells the detail screen's messageHandler how it went.
 */
package app.forum.task;

import com.pridatra.gout.activity.qa.BbsInfoActivity;

import org.json.JSONObject;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppUtils;

/**
 * 按 bbsId 提交请求，并按返回码通知页面
 */
public class BbsInfoLoadTask implements Runnable {

    public final BbsInfoActivity bbsInfoActivity;

    public BbsInfoLoadTask(BbsInfoActivity context) {
        this.bbsInfoActivity = context;
    }

    @Override
    public void run() {
        String bbsId = bbsInfoActivity.bbsId;

        String result = "";
        try {
            JSONObject params = new JSONObject();
            params.put("bbsId", bbsId);
            result = AppUtils.postJson(ApiUrls.BBS_INFO, params);
        } catch (Exception ignored) {}

        ApiResponse apiResponse = ApiResponse.parse(result);
        if (apiResponse.success) {

            // A successful reply with code 200 sends what 2 and code 201 sends what 4; any other
            // success code sends nothing, while a failure sends what 0 with the message.
            if ("200".equals(apiResponse.code))
                bbsInfoActivity.messageHandler.sendEmptyMessage(2);
            else if ("201".equals(apiResponse.code))
                bbsInfoActivity.messageHandler.sendEmptyMessage(4);

        } else {
            bbsInfoActivity.messageHandler.sendMessage(bbsInfoActivity.messageHandler.obtainMessage(0, apiResponse.message));
        }
    }
}
