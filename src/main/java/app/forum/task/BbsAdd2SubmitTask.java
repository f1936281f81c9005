/*
 * Publishes a forum post from a worker thread. Each picked image file is uploaded, and any empty
 * returned URL stops the post with an error message. Each uploaded URL is then appended as an
 * image block to the end of the content before publishPost is called. Results reach the activity's
 * handler as what 1 on success or what 0 carrying the text to show. The task overwrites the
 * activity's content and imagePaths fields.
 */
package app.forum.task;

import com.pridatra.gout.activity.qa.BbsAdd2Activity;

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
 * 发帖
 */
public class BbsAdd2SubmitTask implements Runnable {

    public final BbsAdd2Activity bbsAdd2Activity;

    public BbsAdd2SubmitTask(BbsAdd2Activity context) {
        this.bbsAdd2Activity = context;
    }

    @Override
    public void run() {

        String photos = "";
        List<String> photoPaths = bbsAdd2Activity.imageAdapter.images;
        if(photoPaths != null && photoPaths.size() != 0) {
            // Rebuilt to hold the returned URLs in upload order, not local file paths.
            bbsAdd2Activity.imagePaths = new ArrayList<>();
            for (int i = 0; i < photoPaths.size(); i++) {
                String photoUrl = AppUtils.uploadImage(new File(photoPaths.get(i)));
                // An empty URL means the upload failed; the check below then stops the post.
                if ("".equals(photoUrl)) {
                    photos = "";
                    break;
                }
                photos = concat3(photos, photoUrl, ",");
                bbsAdd2Activity.imagePaths.add(photoUrl);
            }
            photos = !"".equals(photos) ? substringFrom(photos, -1, 0) : photos;
        }

        // 检查图片上传结果(有图但未传上)
        List<String> photoAdapterPaths = bbsAdd2Activity.imageAdapter.images;
        if(photoAdapterPaths != null && photoAdapterPaths.size() > 0 && "".equals(photos)) {
            bbsAdd2Activity.handler.sendMessage(bbsAdd2Activity.handler.obtainMessage(0, "上传图片失败，请稍后再试"));
            return;
        }

        String postContent = bbsAdd2Activity.content;
        List<String> urls = bbsAdd2Activity.imagePaths;
        if (urls != null && urls.size() != 0) {
            // Blocks go after the text in URL order; for content "hi" and URLs a and b the result
            // is "hi<div><img src="a"></div><div><img src="b"></div>".
            for (String postImageUrl : urls) {
                postContent = concat4(postContent, "<div><img src=\"", postImageUrl, "\"></div>");
            }
        }
        bbsAdd2Activity.content = postContent;

        ApiResponse apiResponse = ApiClient.publishPost(bbsAdd2Activity.title, bbsAdd2Activity.content, photos, "-1", "2");
        if (apiResponse.success) {
            bbsAdd2Activity.handler.sendEmptyMessage(1);
        } else {
            bbsAdd2Activity.handler.sendMessage(bbsAdd2Activity.handler.obtainMessage(0, apiResponse.message));
        }

    }

}
