/*
 * Receives the bitmap Glide loads for the checklist result and sizes activity.shareIcon to it
 * before showing it. The width is fixed at activity.contentWidth, and the height follows the
 * image's aspect ratio.
 */
package app.health.checklist;

import android.graphics.Bitmap;
import android.widget.LinearLayout;

import com.pridatra.gout.activity.health.checklist.CheckListResultActivity;

public class CheckListResultImageTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {
    public final CheckListResultActivity activity;

    public CheckListResultImageTarget(CheckListResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
        Bitmap bitmap = (Bitmap) resource;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activity.shareIcon.getLayoutParams();
        params.width = activity.contentWidth;
        // Integer math, multiplying first to keep precision: contentWidth 1080 with an 800x1200
        // image gives 1080 * 1200 / 800 = 1620.
        params.height = (params.width * height) / width;

        activity.shareIcon.setLayoutParams(params);
        // The size is applied before the bitmap, so the image lands in a view that already has its
        // final size.
        activity.shareIcon.setImageBitmap(bitmap);
    }
}
