/*
 * Loads the image named by the "img_path" extra with Glide into a CropImageView, letting the user
 * rotate it in quarter turns and then crop it. The bitmap field holds the current working image,
 * and each rotation replaces it and resets the crop view. Finishing saves the cropped bitmap and
 * reopens CheckListSubmitActivity with the saved path, closing this screen.
 */
package com.pridatra.gout.activity.health.checklist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import app.health.checklist.ImgCropBitmapTarget;
import com.pridatra.gout.view.TitleLayout;
import app.gout.helper.AppUtils;
import app.ui.statusbar.StatusBarUtils;


import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;

import me.pqpo.smartcropperlib.view.CropImageView;

public class ImgCropActivity extends BaseActivity implements View.OnClickListener {
    public String imagePath;
    public Bitmap bitmap;

    public CropImageView cropView;

    /**
     * Returns a new ARGB_8888 bitmap for 90, 180 or 270 degrees; -90 becomes 270 because one 360
     * is added to negatives. Any other angle, including 0, returns src itself. The matrix rotates
     * about the centre, and the translation read back from it is then shifted so that the rotated
     * image starts at the origin.
     */
    public static Bitmap rotateBitmap(Bitmap src, int angle) {
        if (angle < 0)
            angle += 360;
        int iSrcW = src.getWidth();
        int iSrcH = src.getHeight();
        int iDestW = 0;
        int iDestH = 0;

        Matrix matrix = new Matrix();
        matrix.setRotate(angle, iSrcW / 2f, iSrcH / 2f);

        float dstX = 0, dstY = 0;

        if (angle == 90) {
            iDestW = iSrcH;
            iDestH = iSrcW;
            dstX = iDestW;
        } else if (angle == 270) {
            iDestW = iSrcH;
            iDestH = iSrcW;
            dstY = iDestH;
        } else if (angle == 180) {
            iDestW = iSrcW;
            iDestH = iSrcH;
            dstX = iDestW;
            dstY = iDestH;
        } else {
            return src;
        }

        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);

        // Indexes 2 and 5 are the matrix's x and y translation. For a 400×300 source at 90 degrees
        // the centre rotation gives (350, −50), the target is (300, 0), and the post-translate
        // moves it by (−50, 50), so each point (x, y) maps to (300 − y, x) inside a 300×400
        // bitmap.
        dstX -= matrixValues[2];
        dstY -= matrixValues[5];
        matrix.postTranslate(dstX, dstY);

        Bitmap newBitmap = Bitmap.createBitmap(iDestW, iDestH, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Canvas cv = new Canvas(newBitmap);
        cv.drawBitmap(src, matrix, paint);

        return newBitmap;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back: {
                finish();
                break;
            }
            case R.id.btn_rotate_left: {
                // Rotation is ignored while bitmap is null.
                if (bitmap == null)
                    break;
                bitmap = rotateBitmap(bitmap, 270);
                // Reloads the crop view with the rotated bitmap, so any crop frame drawn on the
                // old orientation is replaced.
                cropView.setImageToCrop(bitmap);
                break;
            }
            case R.id.btn_rotate_right: {
                if (bitmap == null)
                    break;
                bitmap = rotateBitmap(bitmap, 90);
                cropView.setImageToCrop(bitmap);
                break;
            }
            case R.id.btn_crop_finish: {
                // The cropped bitmap is written out and its path is passed on as "img_path", the
                // same extra CheckListSubmitActivity reads.
                String path = AppUtils.saveBitmap(cropView.crop());
                Intent intent = new Intent(this, CheckListSubmitActivity.class);
                intent.putExtra("img_path", path);
                startActivity(intent);
                finish();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Black status bar with light icons, and on API 23+ content is laid out under the status
        // bar.
        StatusBarUtils.setColor(this, Color.parseColor("#000000"), 0);
        StatusBarUtils.setLightStatusBar(this, false);
        StatusBarUtils.setFitsSystemWindows(this, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        setContentView(R.layout.activity_img_crop);

        imagePath = this.getIntent().getStringExtra("img_path");

        TitleLayout titleLayout = (TitleLayout) this.findViewById(R.id.titlelayout);
        this.setupTitleLayout(titleLayout);

        cropView = (CropImageView) this.findViewById(R.id.iv_image);

        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.btn_rotate_left).setOnClickListener(this);
        findViewById(R.id.btn_rotate_right).setOnClickListener(this);
        findViewById(R.id.btn_crop_finish).setOnClickListener(this);

        BitmapTypeRequest<String> request = Glide.with(this).load(imagePath).asBitmap();
        request.dontAnimate();
        request.placeholder(R.drawable.loading);
        request.error(R.drawable.loading);
        // The loading drawable is both placeholder and error image, so a failed load leaves the
        // spinner image on screen.
        request.into(new ImgCropBitmapTarget(this));
    }
}
