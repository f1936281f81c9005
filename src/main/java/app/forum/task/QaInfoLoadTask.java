/*
 * Loads a question's details from the QA_INFO endpoint on a worker thread, sending the activity's
 * qaId under the key "bbsId", and reports to its handler.
 */
package app.forum.task;

import com.pridatra.gout.activity.qa.QaInfoActivity;

import org.json.JSONObject;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppUtils;

/**
 * 按 bbsId 提交请求，并按返回码通知页面
 */
public class QaInfoLoadTask implements Runnable {

    public final QaInfoActivity qaInfoActivity;

    public QaInfoLoadTask(QaInfoActivity context) {
        this.qaInfoActivity = context;
    }

    @Override
    public void run() {
        String bbsId = qaInfoActivity.qaId;

        String result = "";
        try {
            JSONObject params = new JSONObject();
            params.put("bbsId", bbsId);
            result = AppUtils.postJson(ApiUrls.QA_INFO, params);
        } catch (Exception ignored) {}

        ApiResponse apiResponse = ApiResponse.parse(result);
        if (apiResponse.success) {

            // Success with code 200 sends what 1 and code 201 sends what 2, while other codes send
            // nothing; failure sends what 0 with the message.
            if ("200".equals(apiResponse.code))
                qaInfoActivity.handler.sendEmptyMessage(1);
            else if ("201".equals(apiResponse.code))
                qaInfoActivity.handler.sendEmptyMessage(2);
            
        } else {
            qaInfoActivity.handler.sendMessage(qaInfoActivity.handler.obtainMessage(0, apiResponse.message));
        }
    }
}
