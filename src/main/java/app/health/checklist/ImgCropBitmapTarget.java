/*
 * Receives the bitmap Glide loads for cropping and stores it on activity.bitmap. The same instance
 * goes to activity.cropView, so the activity's field and the crop view's image are one bitmap.
 */
package app.health.checklist;

import android.graphics.Bitmap;

import com.pridatra.gout.activity.health.checklist.ImgCropActivity;

public class ImgCropBitmapTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {
    public final ImgCropActivity activity;

    public ImgCropBitmapTarget(ImgCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
        Bitmap bitmap = (Bitmap) resource;
        activity.bitmap = bitmap;
        activity.cropView.setImageToCrop(bitmap);
    }
}
