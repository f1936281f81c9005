/*
 * Builds a shareable daily water report card from the "water_info" intent extra, the current
 * user's nickname and avatar, and today's date. It then turns the card view into a bitmap. The
 * title bar's right action captures the card and opens a save dialog. Permission results then act
 * on that same shareBitmap: request 98 saves it to a file and opens a post screen with its path,
 * and 99 saves it to the gallery.
 */
package com.pridatra.gout.activity.health.alert;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.activity.qa.BbsAdd2Activity;
import com.pridatra.gout.view.TitleLayout;

import app.gout.helper.AppDataUtils;
import app.gout.helper.AppUtils;
import app.gout.helper.ShareDialogHelper;
import app.gout.model.DrinkWaterReport;
import app.gout.alert.ui.CreateShareBitmapTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class WaterAlertShareActivity extends BaseActivity {

    public View shareContent;
    public ImageView bannerImage;
    public TextView titleText;
    public ImageView iconImage;
    public TextView dateText;
    public TextView infoOneText;
    public TextView infoTwoText;
    public TextView infoThreeText;
    public TextView infoFourText;

    /**
     * Card width in pixels: screen width minus 24 dp.
     */
    public int contentWidth;
    public Bitmap shareBitmap;
    public DrinkWaterReport waterInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_alert_share);

        waterInfo = (DrinkWaterReport) getIntent().getSerializableExtra("water_info");
        contentWidth = AppUtils.getScreenWidth(this) - AppUtils.dp2px(this, 24.0F);

        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        setupTitleLayout(titleLayout);

        shareContent = findViewById(R.id.rl_content);

        bannerImage = (ImageView) findViewById(R.id.iv_banner);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
        // The banner keeps a 35:26 shape; for example, a width of 1000 gives 26000 / 35 = 742 px
        // after integer division.
        params.height = contentWidth * 26 / 35;
        bannerImage.setLayoutParams(params);

        titleText = (TextView) findViewById(R.id.tv_title);
        iconImage = (ImageView) findViewById(R.id.iv_icon);
        dateText = (TextView) findViewById(R.id.tv_alert_type);
        infoOneText = (TextView) findViewById(R.id.tv_info_one);
        infoTwoText = (TextView) findViewById(R.id.tv_info_two);
        infoThreeText = (TextView) findViewById(R.id.tv_info_three);
        infoFourText = (TextView) findViewById(R.id.tv_info_four);

        // Without the extra, the card keeps its layout defaults and only the banner size and
        // delayed task apply.
        if (waterInfo != null) {
           titleText.setText(AppDataUtils.currentUser.nickname);

            AppUtils.loadImageWithListener(this, AppDataUtils.currentUser.headerImg, iconImage);

            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd EEEE", Locale.CHINA);
            Calendar calendar = Calendar.getInstance();
            // Locale.CHINA writes the weekday as, for example, "星期三", which is shortened to "周三".
            dateText.setText(format.format(calendar.getTime()).replace("星期", "周"));

            infoOneText.setText(waterInfo.amount);
            infoTwoText.setText(waterInfo.target);
            infoThreeText.setText(waterInfo.summary);
            infoFourText.setText(waterInfo.advice);
        }

        // The task is posted 300 ms later on a handler created on the main thread, so it runs
        // after the layout has been set up.
        new Handler().postDelayed(new CreateShareBitmapTask(this), 300L);
    }

    @Override
    public void onRightClick() {
        // The card is captured again on every tap, so it reflects what is on screen now.
        shareBitmap = captureView(shareContent);
        if (shareBitmap != null) {
            dialog = ShareDialogHelper.showSaveImageDialog(this, shareBitmap, true);
        }
    }

    public Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap != null) {
            // The cache bitmap is copied before the cache is switched off, so shareBitmap stays
            // usable. It is also the return value and is null when no cache could be drawn.
            shareBitmap = Bitmap.createBitmap(bitmap);
            view.setDrawingCacheEnabled(false);
        } else {
            shareBitmap = null;
        }
        return shareBitmap;
    }

    @Override
    public void onPermissionResult(int requestCode, int[] grantResults) {
        // Nothing happens unless the first result is granted; both branches use the last bitmap
        // captured.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 98) {
                String path = AppUtils.saveBitmap(shareBitmap);
                Intent i = new Intent(this, BbsAdd2Activity.class);
                i.putExtra("from_type", "1");
                i.putExtra("img_path", path);
                startActivity(i);

            } else if (requestCode == 99) {
                boolean flag = AppUtils.saveBitmapToGallery(this, shareBitmap, System.currentTimeMillis() + ".jpg");
                if (flag) {
                    // The open dialog is closed only after a successful save; after a failed save
                    // it stays open so the user can try again.
                    dismissDialog();
                    showToast("保存成功");
                } else {
                    showToast("保存失败");
                }
            }
        }
    }
}
