/*
 * Posts an answer whose text carries "<img>" placeholders. All files in imagePaths are uploaded
 * before anything is joined, with results kept in imageUrls; an empty URL leaves the joined list
 * empty, and the task reports an error to the handler. Otherwise each URL replaces the next
 * placeholder in answerContent. replyPost then sends the question id, the filled text and the
 * comma list, followed by what 1 or what 0 with the message.
 */
package app.forum.task;

import com.pridatra.gout.activity.qa.QaAnswerAddActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.gout.api.response.ApiClient;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppUtils;

import static app.util.AppHelpers.concat3;
import static app.util.AppHelpers.substringFrom;

/**
 * 回复
 */
public class QaAnswerAddSubmitTask implements Runnable {

    public final QaAnswerAddActivity qaAnswerAddActivity;

    public QaAnswerAddSubmitTask(QaAnswerAddActivity context) {
        this.qaAnswerAddActivity = context;
    }

    @Override
    public void run() {

        String photos = "";
        List<String> filePaths = qaAnswerAddActivity.imagePaths;
        if(filePaths != null && filePaths.size() != 0) {
            // Holds one result per file, empty strings included, in the same order as imagePaths.
            qaAnswerAddActivity.imageUrls = new ArrayList<>();
            for (int i = 0; i < qaAnswerAddActivity.imagePaths.size(); i++) {
                String imageUrl = AppUtils.uploadImage(new File(qaAnswerAddActivity.imagePaths.get(i)));
                qaAnswerAddActivity.imageUrls.add(imageUrl);
            }
            // Joined only after every upload has finished; an empty URL from a failed upload leaves
            // the result empty.
            for(String url : qaAnswerAddActivity.imageUrls) {
                if ("".equals(url)) {
                    photos = "";
                    break;
                }
                photos = concat3(photos, url, ",");
            }
            photos = !"".equals(photos) ? substringFrom(photos, -1, 0) : photos;
        }

        // 检查图片上传结果(有图但未传上)
        List<String> photoFiles = qaAnswerAddActivity.imagePaths;
        if(photoFiles != null && photoFiles.size() > 0 && "".equals(photos)) {
            qaAnswerAddActivity.handler.sendMessage(qaAnswerAddActivity.handler.obtainMessage(0, "上次图片失败，请稍后再试"));
            return;
        }

        String answerString = qaAnswerAddActivity.answerContent;
        List<String> photoAdapterFiles = qaAnswerAddActivity.imageUrls;
        if (photoAdapterFiles != null && photoAdapterFiles.size() != 0) {
            for (String imageUrl : photoAdapterFiles) {
                // Each block holds "<img src=", not a bare "<img>", so later calls move on to the
                // next placeholder. For "x<img>y" and one URL u the result is "x<div><img
                // src="u"></div>y", and extra URLs without a placeholder are left out of the text.
                answerString = answerString.replaceFirst("<img>", "<div><img src=\"" + imageUrl + "\"></div>");
            }
        }
        qaAnswerAddActivity.answerContent = answerString;

        ApiResponse apiResponse = ApiClient.replyPost(qaAnswerAddActivity.qaId, qaAnswerAddActivity.answerContent, photos);
        if (apiResponse.success) {
            qaAnswerAddActivity.handler.sendEmptyMessage(1);
        } else {
            qaAnswerAddActivity.handler.sendMessage(qaAnswerAddActivity.handler.obtainMessage(0, apiResponse.message));
        }
    }

}
