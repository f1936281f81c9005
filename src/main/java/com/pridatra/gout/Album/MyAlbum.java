/*
 * Opens the Album library's multi-select image picker with the given colours and count limit. It
 * turns the selection into a plain list of file paths and delivers it back to the caller as if an
 * activity had returned RESULT_OK. parseResult is the matching reader for the Intent that arrives.
 */
package com.pridatra.gout.Album;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;
import com.yanzhenjie.album.api.widget.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * 多图选择：打开相册选图，选中的文件路径经 onActivityResult(requestCode) 交回调用页面
 */
public class MyAlbum {

    public static final String KEY_SELECT_PATHS = "select_paths";

    public static void startAlbum(final Activity activity, final int requestCode, int maxCount, int toolbarColor, int statusBarColor) {
        // The global Album config is rebuilt on every call, so thumbnails go through Glide; the
        // AlbumFile overload just forwards its path.
        Album.initialize(AlbumConfig.newBuilder(activity).setAlbumLoader(new AlbumLoader() {
            @Override
            public void load(ImageView imageView, AlbumFile albumFile) {
                load(imageView, albumFile.getPath());
            }

            @Override
            public void load(ImageView imageView, String url) {
                Glide.with(imageView.getContext()).load(url).into(imageView);
            }
        }).build());
        Album.image(activity).multipleChoice().selectCount(maxCount)
                .widget(Widget.newLightBuilder(activity).toolBarColor(toolbarColor).statusBarColor(statusBarColor).build())
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(ArrayList<AlbumFile> result) {
                        ArrayList<String> paths = new ArrayList<String>();
                        for (AlbumFile file : result) {
                            paths.add(file.getPath());
                        }
                        // createPendingResult routes the send to the activity's onActivityResult
                        // with requestCode. CANCEL_CURRENT drops any earlier pending result for
                        // that code, and a CanceledException means no result arrives.
                        Intent data = new Intent().putStringArrayListExtra(KEY_SELECT_PATHS, paths);
                        try {
                            activity.createPendingResult(requestCode, data, PendingIntent.FLAG_ONE_SHOT
                                    | PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE).send(Activity.RESULT_OK);
                        } catch (PendingIntent.CanceledException e) {
                        }
                    }
                }).start();
    }

    public static List<String> parseResult(Intent data) {
        // Null data and a missing key both give null, so callers must check before iterating.
        return data == null ? null : data.getStringArrayListExtra(KEY_SELECT_PATHS);
    }
}
