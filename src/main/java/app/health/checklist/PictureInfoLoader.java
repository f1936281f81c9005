/*
 * Uploads the image at activity.sourcePath and reports through the activity's messageHandler.
 * Message 1 carries the returned checklistId, and message 0 marks a failed upload or an unreadable
 * result. Message 2 means there is no path. The upload blocks, so run belongs on a background
 * thread.
 */
package app.health.checklist;

import android.text.TextUtils;

import app.gout.api.response.ApiResponse;

import com.pridatra.gout.activity.health.checklist.PictureInfoActivity;

import app.gout.helper.AppUtils;

import java.io.File;

import org.json.JSONObject;

public class PictureInfoLoader implements Runnable {
    public final PictureInfoActivity activity;

    public PictureInfoLoader(PictureInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // isEmpty treats both a null and an empty path as missing, and either goes straight to
        // message 2 without an upload.
        if (!TextUtils.isEmpty(activity.sourcePath)) {
            String response = AppUtils.uploadFileForResult(new File(activity.sourcePath));
            ApiResponse apiResponse = ApiResponse.parse(response);

            if (apiResponse.success) {
                try {
                    JSONObject json = new JSONObject(apiResponse.result);
                    // A missing checklistId key yields "", which is still sent with message 1.
                    String checkId = AppUtils.getJsonString(json, "checklistId", "");
                    activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(1, checkId));
                } catch (Exception e) {
                    activity.messageHandler.sendEmptyMessage(0);
                }
            } else {
                activity.messageHandler.sendEmptyMessage(0);
            }
        } else {
            activity.messageHandler.sendEmptyMessage(2);
        }
    }
}
