/*
 * Shows a checklist photo whose path arrives in the "img_path" extra, scaled to fit the screen
 * width, and lets the user retake, crop or submit it. Retaking opens the camera into a new
 * timestamped JPEG under AppPaths.DIR and, once the photo is taken, passes that path to
 * ImgCropActivity. Cropping passes the current path to the same activity. Both paths finish this
 * screen, so a new instance is started when the user returns. Submitting shows the loading view
 * and hands the image to Luban with CheckListSubmitCallback as listener, while messageHandler maps
 * message codes 0, 1 and 2 to a retake dialog, the result screen or a toast.
 */
package com.pridatra.gout.activity.health.checklist;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import app.config.AppPaths;
import app.health.checklist.CheckListSubmitCallback;
import app.health.checklist.SubmitCameraClickListener;
import app.health.checklist.SubmitDialogCancelListener;
import com.pridatra.gout.view.TitleLayout;
import com.umeng.analytics.MobclickAgent;

import app.gout.helper.AppUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import top.zibin.luban.Luban;

public class CheckListSubmitActivity extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_CODE = 0;
    /**
     * Request code (101) that onActivityResult uses to recognise the camera's result;
     * PictureInfoActivity uses the same value.
     */
    private static final int CAMERA_CODE = 0x0065;

    /**
     * Image path shown in the preview and compressed on submit; assigned only in onCreate.
     */
    public String sourcePath;
    /**
     * Filled by startCamera just before the camera opens and read back in onActivityResult, so it
     * is only meaningful after a capture was started.
     */
    public String cameraPath;
    public int previewWidth;
    public View loadingView;
    public ImageView previewImage;
    /**
     * Decoded once in onCreate; when it is null the preview keeps its layout size and shows
     * nothing.
     */
    public Bitmap bitmap;

    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every message, including unknown codes, so the spinner shown by submit is
            // always cleared.
            loadingView.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    AlertDialog alertDialog = new AlertDialog.Builder(CheckListSubmitActivity.this).create();
                    alertDialog.setCancelable(true);
                    alertDialog.setCanceledOnTouchOutside(true);
                    // The window is customised after show(), because show() builds the stock
                    // AlertDialog content that setContentView below then replaces, and the
                    // full-width attributes apply to the live window.
                    alertDialog.show();
                    Window window = alertDialog.getWindow();
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                    attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(attributes);
                    window.setGravity(Gravity.CENTER);
                    window.setContentView(R.layout.dialog_none_checklist);
                    window.findViewById(R.id.btn_dialog_camera)
                            .setOnClickListener(new SubmitCameraClickListener(CheckListSubmitActivity.this, alertDialog));
                    window.findViewById(R.id.btn_dialog_cancel)
                            .setOnClickListener(new SubmitDialogCancelListener(CheckListSubmitActivity.this, alertDialog));
                    // Stores the dialog in the field inherited from BaseActivity.
                    dialog = alertDialog;
                    break;
                case 1:
                    AppUtils.sendBroadcast(CheckListSubmitActivity.this, "panda_checklist_add_success");
                    // msg.obj must be a String item id; any other type throws ClassCastException
                    // here.
                    String itemId = (String) msg.obj;
                    Intent intent = new Intent(CheckListSubmitActivity.this, CheckListResultActivity.class);
                    intent.putExtra("item_id", itemId);
                    startActivity(intent);
                    // Finishing keeps Back on the result screen from returning to this
                    // already-submitted image.
                    finish();
                    break;
                case 2:
                    showToast("请选择检查单图片");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_checklist_submit);

        sourcePath = this.getIntent().getStringExtra("img_path");
        // Preview width is screen width minus 30dp, e.g. a 1080px screen at density 3 gives 1080 −
        // 90 = 990px.
        previewWidth = AppUtils.getScreenWidth(this) - AppUtils.dp2px(this, 30.f);

        TitleLayout titleLayout = (TitleLayout) this.findViewById(R.id.titlelayout);
        this.setupTitleLayout(titleLayout);

        previewImage = this.findViewById(R.id.iv_image);
        loadingView = this.findViewById(R.id.loading);

        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_crop).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        bitmap = AppUtils.decodeBitmap(sourcePath);

        if (bitmap != null) {
            // 按预览宽度等比缩放图片高度
            int bitmapW = bitmap.getWidth();
            int bitmapH = bitmap.getHeight();

            RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) previewImage.getLayoutParams();
            layoutParam.width = previewWidth;
            // Keeps the aspect ratio with integer math, multiplying first so precision is not
            // lost: a 3000×4000 bitmap at width 990 gets height 990 × 4000 / 3000 = 1320. The cast
            // requires the ImageView's parent to be a RelativeLayout.
            layoutParam.height = previewWidth * bitmapH / bitmapW;
            previewImage.setLayoutParams(layoutParam);

            previewImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed camera results leave this screen unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_CODE) {
                // A new photo goes straight to cropping instead of back to this preview.
                Intent intent = new Intent(this, ImgCropActivity.class);
                intent.putExtra("img_path", cameraPath);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_camera: {
                startCamera();
                break;
            }
            case R.id.btn_crop: {
                Intent intent = new Intent(this, ImgCropActivity.class);
                intent.putExtra("img_path", sourcePath);
                startActivity(intent);
                finish();
                break;
            }
            case R.id.btn_submit: {
                MobclickAgent.onEvent(CheckListSubmitActivity.this, "checklistAnalysis_submitAnalysis_ck");
                loadingView.setVisibility(View.VISIBLE);
                Luban.Builder builder = Luban.with(this);
                String imagePath = sourcePath;
                builder.load(imagePath);
                // Luban leaves files under 1024 KB uncompressed.
                builder.ignoreBy(1024);
                builder.setTargetDir(AppPaths.DIR);
                builder.setCompressListener(new CheckListSubmitCallback(this));
                // 没有待压缩的图片时直接回调 (onError). Each image is queued on the shared serial
                // executor, so compressions run one at a time in queue order.
                builder.launch();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Creates the app folders first so that AppPaths.DIR exists when the camera writes the file.
     */
    public final void startCamera() {
        AppUtils.createAppDirs();

        File cameraFile = new File(AppPaths.DIR, System.currentTimeMillis() + ".jpg");
        cameraPath = cameraFile.getAbsolutePath();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            fileUri = FileProvider.getUriForFile(this, "com.pridatra.gout.fileprovider", cameraFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        } else {
            fileUri = Uri.fromFile(cameraFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        }
        startActivityForResult(intent, CAMERA_CODE);
    }
}
