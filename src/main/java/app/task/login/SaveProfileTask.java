/*
 * Works in two steps. First it uploads the picked avatar file, if any. Then it posts nickname,
 * intro and the uploaded image URL to the profile endpoint. currentUser is changed only after the
 * server accepts, so the local copy never runs ahead of the server. An upload failure ends the
 * task before the profile request is made.
 */
package app.task.login;

import com.pridatra.gout.activity.login.LoginStep2Activity;

import app.config.ApiUrls;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppDataUtils;
import app.gout.helper.AppUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * Uploads the picked avatar (if any), saves nickname and intro on the server and in currentUser;
 * posts what 1 on success, what 0 with the message otherwise.
 */
public class SaveProfileTask implements Runnable {

    public final LoginStep2Activity activity;
    public final String nickname;
    public final String intro;

    public SaveProfileTask(LoginStep2Activity activity, String nickname, String intro) {
        this.activity = activity;
        this.nickname = nickname;
        this.intro = intro;
    }

    @Override
    public void run() {
        String avatarUrl = "";
        // An empty avatarPath means no new picture, so the upload is skipped and headerImg is left
        // out below. avatarPath must not be null, since new File(null) throws.
        if (!"".equals(activity.avatarPath)) {
            avatarUrl = AppUtils.uploadImage(new File(activity.avatarPath));
            // An empty URL counts as an upload failure. The task sends a what 0 message and
            // returns, so nickname and intro are not saved either.
            if ("".equals(avatarUrl)) {
                activity.handler.sendMessage(activity.handler.obtainMessage(0, "头像上传失败"));
                return;
            }
        }
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("nickname", nickname);
            json.put("intro", intro);
            if (!"".equals(avatarUrl)) {
                json.put("headerImg", avatarUrl);
            }
            result = AppUtils.postJson(ApiUrls.SAVE_PROFILE, json);
        } catch (Exception e) {
        }
        // If building or posting threw above, result is still the empty string and is parsed here.
        ApiResponse resp = ApiResponse.parse(result);
        if (resp.success) {
            AppDataUtils.currentUser.nickname = nickname;
            AppDataUtils.currentUser.description = intro;
            // headerImg is replaced only when a new image was uploaded, so the existing avatar
            // stays otherwise.
            if (!"".equals(avatarUrl)) {
                AppDataUtils.currentUser.headerImg = avatarUrl;
            }
            activity.handler.sendEmptyMessage(1);
        } else {
            activity.handler.sendMessage(activity.handler.obtainMessage(0, resp.message));
        }
    }
}
