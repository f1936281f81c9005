package app.task.account;

import com.pridatra.gout.activity.my.MyBbsListActivity;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppDataUtils;
import app.gout.helper.AppUtils;

import org.json.JSONObject;

/**
 * Loads the profile of the user whose page this is (the signed-in user when userId is null) into
 * activity.userInfo, which stays null on failure, then posts what 1.
 */
public class LoadOtherUserTask implements Runnable {

    public final MyBbsListActivity activity;

    public LoadOtherUserTask(MyBbsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            JSONObject json = new JSONObject();
            // With userId null, JSONObject.put drops the key, so the request carries no
            // otherUserId.
            json.put("otherUserId", activity.userId);
            ApiResponse resp = ApiResponse.parse(AppUtils.postJson(ApiUrls.MESSAGE_LIST, json));
            if (resp.success) {
                activity.userInfo = AppDataUtils.parseUserInfo(resp.result);
                // If this throws, userInfo is already assigned without time, and the catch still
                // lets what 1 post.
                activity.userInfo.time = AppUtils.getJsonString(new JSONObject(resp.result), "time", "");
            }
        } catch (Exception e) {
        }
        activity.handler.sendEmptyMessage(1);
    }
}
