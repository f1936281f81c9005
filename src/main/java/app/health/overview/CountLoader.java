/*
 * Runnable that UserCenterFragment starts on a new thread. It posts to the user-count endpoint
 * with a null body and reads the answer, article and praise counts into a new UserInfo. It then
 * stores that object on the fragment and sends message 3, so the handler updates the count views
 * on its own thread.
 */
package app.health.overview;

import android.text.TextUtils;

import app.gout.helper.AppUtils;
import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.model.UserInfo;

import org.json.JSONObject;

public class CountLoader implements Runnable {
    public final UserCenterFragment fragment;

    public CountLoader(UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ApiResponse resp = ApiResponse.parse(AppUtils.postJson(ApiUrls.userCountUrl, null));
        UserInfo data = null;
        if (resp.success) {
            String result = resp.result;
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject o = new JSONObject(result);
                    // Each missing key defaults to "0". The server key "praseNumber" is stored as
                    // praiseNumber.
                    String answerNum = AppUtils.getJsonString(o, "answerNumber", "0");
                    String articleNum = AppUtils.getJsonString(o, "articleNumber", "0");
                    String praiseNum = AppUtils.getJsonString(o, "praseNumber", "0");
                    UserInfo ui = new UserInfo();
                    ui.answerNumber = answerNum;
                    ui.articleNumber = articleNum;
                    ui.praiseNumber = praiseNum;
                    data = ui;
                } catch (Exception e) {
                }
            }
        }
        // On any failure this stores null, but message 3 is still sent. reloadCounts then skips
        // the count views, which keep their earlier text.
        fragment.countsData = data;
        fragment.handler.sendEmptyMessage(3);
    }
}
