/*
 * Publishes a forum post whose content carries "<img>" placeholders. Every picked file in the
 * activity's imagePaths is uploaded first, with the returned URLs stored in imageUrls. The URLs
 * are then joined, and an empty URL stops the post with an error message. Each URL replaces the
 * next placeholder before publishPost is called with the activity's category. The handler gets
 * what 1 on success or what 0 with the message.
 */
package app.forum.task;

import com.pridatra.gout.activity.qa.BbsAddActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.gout.api.response.ApiClient;
import app.gout.api.response.ApiResponse;
import app.gout.helper.AppUtils;

import static app.util.AppHelpers.concat3;
import static app.util.AppHelpers.substringFrom;

/**
 * 发帖
 */
public class BbsAddSubmitTask implements Runnable {

    public final BbsAddActivity bbsAddActivity;

    public BbsAddSubmitTask(BbsAddActivity context) {
        this.bbsAddActivity = context;
    }

    @Override
    public void run() {
        String photos = "";

        List<String> imagePaths = bbsAddActivity.imagePaths;
        if(imagePaths != null && imagePaths.size() != 0) {
            // Filled with one entry per file, empty results included, so its order lines up with
            // imagePaths.
            bbsAddActivity.imageUrls = new ArrayList<>();
            for (int i = 0; i < bbsAddActivity.imagePaths.size(); i++) {
                String photoUrl = AppUtils.uploadImage(new File(bbsAddActivity.imagePaths.get(i)));
                bbsAddActivity.imageUrls.add(photoUrl);
            }

            // Joins the URLs with commas; an empty URL from a failed upload leaves the result empty.
            for(String url : bbsAddActivity.imageUrls) {
                if ("".equals(url)) {
                    photos = "";
                    break;
                }
                photos = concat3(photos, url, ",");
            }
            photos = !"".equals(photos) ? substringFrom(photos, -1, 0) : photos;
        }

        // 检查图片上传结果(有图但未传上)
        List<String> photoFiles = bbsAddActivity.imagePaths;
        if(photoFiles != null && photoFiles.size() > 0 && "".equals(photos)) {
            bbsAddActivity.handler.sendMessage(bbsAddActivity.handler.obtainMessage(0, "上次图片失败，请稍后再试"));
            return;
        }

        String postContent = bbsAddActivity.content;
        List<String> urls = bbsAddActivity.imageUrls;
        if (urls != null && urls.size() != 0) {
            for (String postImageUrl : urls) {
                String piece = "<div><img src=\"" + postImageUrl + "\"></div>";
                // The inserted block contains "<img src=", not the literal "<img>", so the next
                // call finds the following placeholder: "a<img>b<img>" with URLs u1 and u2 fills
                // both in order. Placeholders beyond the URL count stay as they are.
                postContent = postContent.replaceFirst("<img>", piece);
            }
        }
        bbsAddActivity.content = postContent;

        ApiResponse apiResponse = ApiClient.publishPost(bbsAddActivity.title, bbsAddActivity.content, photos, bbsAddActivity.category, "2");
        if (apiResponse.success) {
            bbsAddActivity.handler.sendEmptyMessage(1);
        } else {
            bbsAddActivity.handler.sendMessage(bbsAddActivity.handler.obtainMessage(0, apiResponse.message));
        }

    }

}
