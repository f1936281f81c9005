/*
 * Previews a checklist photo and offers retake, crop and submit, using the same message codes and
 * retake dialog as CheckListSubmitActivity. Cropping uses the system
 * "com.android.camera.action.CROP" intent, which needs a content URI, so the bitmap is first
 * inserted into MediaStore. cropImage points sourcePath at a new crop file before the crop starts.
 * When the crop returns, loadImage decodes that file again. Submitting runs PictureInfoLoader on a
 * new thread, and messageHandler on the main thread takes the outcome and hides the loading view.
 */
package com.pridatra.gout.activity.health.checklist;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import app.health.checklist.PictureCameraClickListener;
import app.health.checklist.PictureDialogCancelListener;
import app.health.checklist.PictureInfoLoader;
import com.pridatra.gout.view.TitleLayout;

import app.gout.helper.AppUtils;

import java.io.File;

public class PictureInfoActivity extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_CODE = 0;
    /**
     * 101 and 102; onActivityResult tells the camera result from the crop result by these.
     */
    private static final int CAMERA_CODE = 0x0065;
    private static final int CROP_CODE = 0x0066;

    public String sourcePath;
    public String cameraPath;
    public int previewWidth;
    public View loadingView;
    public ImageView previewImage;
    public Bitmap bitmap;

    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingView.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    AlertDialog alertDialog = new AlertDialog.Builder(PictureInfoActivity.this).create();
                    alertDialog.setCancelable(true);
                    alertDialog.setCanceledOnTouchOutside(true);
                    alertDialog.show();
                    Window window = alertDialog.getWindow();
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                    attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(attributes);
                    window.setGravity(Gravity.CENTER);
                    window.setContentView(R.layout.dialog_none_checklist);
                    window.findViewById(R.id.btn_dialog_camera)
                            .setOnClickListener(new PictureCameraClickListener(PictureInfoActivity.this, alertDialog));
                    window.findViewById(R.id.btn_dialog_cancel)
                            .setOnClickListener(new PictureDialogCancelListener(PictureInfoActivity.this, alertDialog));
                    dialog = alertDialog;
                    break;
                case 1:
                    AppUtils.sendBroadcast(PictureInfoActivity.this, "panda_checklist_add_success");
                    String itemId = (String) msg.obj;
                    Intent intent = new Intent(PictureInfoActivity.this, CheckListResultActivity.class);
                    intent.putExtra("item_id", itemId);
                    startActivity(intent);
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

        setContentView(R.layout.activity_picture_info);

        sourcePath = this.getIntent().getStringExtra("img_path");
        previewWidth = AppUtils.getScreenWidth(this) - AppUtils.dp2px(this, 30.f);

        TitleLayout titleLayout = findViewById(R.id.titlelayout);
        this.setupTitleLayout(titleLayout);

        previewImage = this.findViewById(R.id.iv_image);
        loadingView = this.findViewById(R.id.loading);

        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_crop).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        loadImage();
    }

    /**
     * Called from onCreate and again after each crop, and each call decodes sourcePath afresh and
     * resizes the preview. For example, at width 990 a 3000×4000 image gets height 990 × 4000 /
     * 3000 = 1320. A null decode leaves the previous preview as it was.
     */
    public final void loadImage() {
        bitmap = AppUtils.decodeBitmap(sourcePath);

        if (bitmap != null) {
            // 按预览宽度等比缩放图片高度
            int bitmapW = bitmap.getWidth();
            int bitmapH = bitmap.getHeight();

            RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) previewImage.getLayoutParams();
            layoutParam.width = previewWidth;
            layoutParam.height = previewWidth * bitmapH / bitmapW;
            previewImage.setLayoutParams(layoutParam);

            previewImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Non-OK results from either camera or crop leave the screen unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_CODE) {
                // 相机返回
                Bitmap imageBitmap = AppUtils.decodeBitmap(cameraPath);
                // insertImage adds the photo to the device's media store and returns its content
                // URI as a string, which the crop intent needs; each retake adds one more image
                // there.
                Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), imageBitmap, null, null));
                this.cropImage(uri);
            } else if (requestCode == CROP_CODE) {
                // 裁切返回
                this.loadImage();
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
                // Crop is ignored until a bitmap has been decoded, and like the camera path it
                // inserts another copy into the media store.
                if (bitmap != null) {
                    Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
                    this.cropImage(uri);
                }
                break;
            }
            case R.id.btn_submit: {
                loadingView.setVisibility(View.VISIBLE);

                // Loading runs off the main thread; the loading view stays visible until
                // messageHandler receives a message.
                new Thread(new PictureInfoLoader(this)).start();

                break;
            }
            default:
                break;
        }
    }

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

    public final void cropImage(Uri uri) {
        AppUtils.createAppDirs();

        // Each crop gets a new file named "crop" plus the current milliseconds, and sourcePath is
        // switched to it at once so that loadImage reads the crop output on return.
        File cropFile = new File(AppPaths.DIR + "/crop" + System.currentTimeMillis() + ".jpg");
        sourcePath = cropFile.getAbsolutePath();

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Extras read by the system crop activity: with "return-data" false the result is written
        // to the EXTRA_OUTPUT file as JPEG instead of being returned inside the result Intent.
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, CROP_CODE);
    }
}
