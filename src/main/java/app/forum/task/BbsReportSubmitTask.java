/*
 * Submits a report on a post. An optional attached image is uploaded first. The post id, the
 * report text given to the constructor and the image URL are then posted to BBS_REPORT, and the
 * handler gets what 1 on success or what 0 with the message.
 */
package app.forum.task;

import com.pridatra.gout.activity.qa.BbsReportActivity;

import java.io.File;

import org.json.JSONObject;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppUtils;

/**
 * 提交
 */
public class BbsReportSubmitTask implements Runnable {

    public final BbsReportActivity bbsReportActivity;
    public final String reportContent;

    public BbsReportSubmitTask(BbsReportActivity context, String content) {
        this.bbsReportActivity = context;
        this.reportContent = content;
    }

    @Override
    public void run() {
        String uploadImagePath = "";
        // With no image path, reportImage is sent as an empty string; when there is one, whatever
        // uploadImage returns is sent as is.
        if (bbsReportActivity.imgPath != null && !"".equals(bbsReportActivity.imgPath))
            uploadImagePath = AppUtils.uploadImage(new File(bbsReportActivity.imgPath));

        String bbsId = bbsReportActivity.bbsId;

        String result = "";
        try {
            JSONObject params = new JSONObject();
            params.put("bbsId", bbsId);
            params.put("reportContent", reportContent);
            params.put("reportImage", uploadImagePath);
            result = AppUtils.postJson(ApiUrls.BBS_REPORT, params);
        } catch (Exception ignored) {}

        ApiResponse apiResponse = ApiResponse.parse(result);
        if (apiResponse.success) {
            bbsReportActivity.handler.sendEmptyMessage(1);
        } else {
            bbsReportActivity.handler.sendMessage(bbsReportActivity.handler.obtainMessage(0, apiResponse.message));
        }
    }

}
