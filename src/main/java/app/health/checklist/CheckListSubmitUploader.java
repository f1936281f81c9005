/*
 * Uploads the compressed checklist image and reports to CheckListSubmitActivity through its
 * messageHandler. Message 1 carries the checklistId from the result JSON, and message 0 means the
 * upload failed or its result couldn't be read. Message 2 means no file was given. The upload call
 * blocks, so run belongs on a background thread.
 */
package app.health.checklist;

import app.gout.api.response.ApiResponse;

import com.pridatra.gout.activity.health.checklist.CheckListSubmitActivity;

import app.gout.helper.AppUtils;

import java.io.File;

import org.json.JSONObject;

public class CheckListSubmitUploader implements Runnable {
    public final CheckListSubmitActivity activity;
    public final File file;

    public CheckListSubmitUploader(CheckListSubmitActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void run() {
        if (file != null) {
            String response = AppUtils.uploadFileForResult(file);
            ApiResponse apiResponse = ApiResponse.parse(response);

            if (apiResponse.success) {
                try {
                    JSONObject json = new JSONObject(apiResponse.result);
                    // A result without checklistId yields "", which is still sent with message 1.
                    String checkId = AppUtils.getJsonString(json, "checklistId", "");
                    activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(1, checkId));
                } catch (Exception e) {
                    // Unreadable result JSON is reported the same way as a failed upload.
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
