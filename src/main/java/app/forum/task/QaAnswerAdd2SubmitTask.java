/*
 * Posts an answer to a question from a worker thread. Each file in photoAdapter.images is uploaded
 * in order; the first empty URL ends the loop, and the task reports an error instead of replying.
 * Otherwise every returned URL is appended to answerText as an image block. replyPost then sends
 * the question id, that text and the comma-joined URLs, and the handler gets what 1 on success or
 * what 0 with the message.
 */
package app.forum.task;

import com.pridatra.gout.activity.qa.QaAnswerAdd2Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.gout.api.response.ApiClient;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppUtils;

import static app.util.AppHelpers.concat3;
import static app.util.AppHelpers.concat4;
import static app.util.AppHelpers.substringFrom;

/**
 * 回复
 */
public class QaAnswerAdd2SubmitTask implements Runnable {

    public final QaAnswerAdd2Activity qaAnswerAdd2Activity;

    public QaAnswerAdd2SubmitTask(QaAnswerAdd2Activity context) {
        this.qaAnswerAdd2Activity = context;
    }

    @Override
    public void run() {

        String photos = "";
        // The local photoPaths is the adapter's list of picked files, while the activity field of
        // the same name, reset just below, collects the uploaded URLs.
        List<String> photoPaths = qaAnswerAdd2Activity.photoAdapter.images;
        if(photoPaths != null && photoPaths.size() != 0) {
            qaAnswerAdd2Activity.photoPaths = new ArrayList<>();
            for (int i = 0; i < photoPaths.size(); i++) {
                String photoUrl = AppUtils.uploadImage(new File(photoPaths.get(i)));
                // An empty URL means the upload failed; the check below then stops the reply.
                if ("".equals(photoUrl)) {
                    photos = "";
                    break;
                }
                photos = concat3(photos, photoUrl, ",");
                qaAnswerAdd2Activity.photoPaths.add(photoUrl);
            }
            photos = !"".equals(photos) ? substringFrom(photos, -1, 0) : photos;
        }

        // 检查图片上传结果(有图但未传上)
        List<String> photoAdapterFiles = qaAnswerAdd2Activity.photoAdapter.images;
        if(photoAdapterFiles != null && photoAdapterFiles.size() > 0 && "".equals(photos)) {
            qaAnswerAdd2Activity.handler.sendMessage(qaAnswerAdd2Activity.handler.obtainMessage(0, "上传图片失败，请稍后再试"));
            return;
        }

        String answerContent = qaAnswerAdd2Activity.answerText;
        List<String> photoAdapters = qaAnswerAdd2Activity.photoPaths;
        if (photoAdapters != null && photoAdapters.size() != 0) {
            for (String photoUrl : photoAdapters) {
                // For answer "ok" and one URL u, the text becomes "ok<div><img src="u"></div>".
                answerContent = concat4(answerContent, "<div><img src=\"", photoUrl, "\"></div>");
            }
        }
        // Written back before sending; a retry reads the answer from its field again first.
        qaAnswerAdd2Activity.answerText = answerContent;

        ApiResponse apiResponse = ApiClient.replyPost(qaAnswerAdd2Activity.qaId, qaAnswerAdd2Activity.answerText, photos);
        if (apiResponse.success) {
            qaAnswerAdd2Activity.handler.sendEmptyMessage(1);
        } else {
            qaAnswerAdd2Activity.handler.sendMessage(qaAnswerAdd2Activity.handler.obtainMessage(0, apiResponse.message));
        }
    }
}
