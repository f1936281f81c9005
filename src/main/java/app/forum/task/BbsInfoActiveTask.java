/*
 * Posts the post id and an activeType value to the BBS_ACTIVE endpoint and reports the parsed
 * result to the detail screen's messageHandler. On success it sends what 7 for type "0" and what 8
 * for any other type; on failure it sends what 0 carrying the server message.
 */
package app.forum.task;

import com.pridatra.gout.activity.qa.BbsInfoActivity;

import org.json.JSONObject;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppUtils;

/**
 * 提交帖子的 activeType 操作
 */
public class BbsInfoActiveTask implements Runnable {

    public final BbsInfoActivity bbsInfoActivity;
    public final String activeType;

    public BbsInfoActiveTask(BbsInfoActivity context, String type) {
        this.bbsInfoActivity = context;
        this.activeType = type;
    }

    @Override
    public void run() {
        String bbsId = bbsInfoActivity.bbsId;

        String result = "";
        try {
            JSONObject params = new JSONObject();
            params.put("bbsId", bbsId);
            params.put("activeType", activeType);
            result = AppUtils.postJson(ApiUrls.BBS_ACTIVE, params);
        } catch (Exception ignored) {}

        ApiResponse apiResponse = ApiResponse.parse(result);
        if (apiResponse.success) {

            if ("0".equals(activeType))
                bbsInfoActivity.messageHandler.sendEmptyMessage(7);
            else
                bbsInfoActivity.messageHandler.sendEmptyMessage(8);

        } else {
            bbsInfoActivity.messageHandler.sendMessage(bbsInfoActivity.messageHandler.obtainMessage(0, apiResponse.message));
        }
    }
}
