/*
 * Publishes a question from a worker thread. The adapter's picked files are uploaded one by one
 * and joined into a comma list, and an empty returned URL stops the post with an error message.
 * publishPost then receives the title, content, photo list and category, with "1" as its last
 * argument where the forum tasks pass "2". The handler gets what 1 on success or what 0 with the
 * text to show.
 */
package app.forum.task;

import com.pridatra.gout.activity.qa.QaAddActivity;

import java.io.File;
import java.util.List;

import app.gout.api.response.ApiClient;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppUtils;

import static app.util.AppHelpers.concat3;
import static app.util.AppHelpers.substringFrom;

/**
 * 发帖
 */
public class QaAddSubmitTask implements Runnable {

    public final QaAddActivity qaAddActivity;

    public QaAddSubmitTask(QaAddActivity context) {
        this.qaAddActivity = context;
    }

    @Override
    public void run() {
        String photos = "";
        List<String> filePaths = qaAddActivity.photoAdapter.images;
        if(filePaths != null && filePaths.size() != 0) {
            for (int i = 0; i < filePaths.size(); i++) {
                String photoUrl = AppUtils.uploadImage(new File(filePaths.get(i)));
                // An empty URL means the upload failed; the check below then stops the post.
                if ("".equals(photoUrl)) {
                    photos = "";
                    break;
                }
                photos = concat3(photos, photoUrl, ",");
            }
            photos = !"".equals(photos) ? substringFrom(photos, -1, 0) : photos;
        }

        // 检查图片上传结果(有图但未传上)
        List<String> photoFiles = qaAddActivity.photoAdapter.images;
        if(photoFiles != null && photoFiles.size() > 0 && "".equals(photos)) {
            qaAddActivity.handler.sendMessage(qaAddActivity.handler.obtainMessage(0, "上传图片失败，请稍后再试"));
            return;
        }

        // The question content is sent as entered; uploaded images travel only in the photos
        // argument.
        ApiResponse apiResponse = ApiClient.publishPost(qaAddActivity.questionTitle, qaAddActivity.questionContent, photos, qaAddActivity.category, "1");
        if (apiResponse.success) {
            qaAddActivity.handler.sendEmptyMessage(1);
        } else {
            qaAddActivity.handler.sendMessage(qaAddActivity.handler.obtainMessage(0, apiResponse.message));
        }
    }

}
