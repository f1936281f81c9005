/*
 * Shows one check list record in detail and lets the user delete, save or share it. onCreate binds
 * the views, reads the record id and starts a CheckListResultLoader on a new thread.
 * messageHandler, built on the main thread, maps message codes to UI work: 0 renders the report
 * field, while 1 and 2 report a delete outcome. Confirming a delete starts a
 * CheckListStatusChecker thread. Save and share first request storage permission, and
 * onPermissionResult acts by request code: 99 saves a capture of the scroll content to the
 * gallery, 97 writes the capture to a file and opens a share sheet, and 98 opens a forum post with
 * that file.
 */
package com.pridatra.gout.activity.health.checklist;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.activity.qa.BbsAdd2Activity;
import com.pridatra.gout.view.TitleLayout;
import com.umeng.analytics.MobclickAgent;

import app.gout.helper.AppUtils;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;

import app.gout.helper.ImageViewerDialog;
import app.gout.helper.ShareDialogClickListener2;
import app.gout.helper.ShareDialogHelper;
import app.gout.model.CheckItem;
import app.gout.model.CheckListRecord;
import app.health.checklist.CheckListResultImageTarget;
import app.health.checklist.CheckListResultLoader;
import app.health.checklist.CheckListStatusChecker;
import app.util.AppHelpers;

public class CheckListResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message code that makes messageHandler render report; 1 and 2 are the delete success and
     * failure codes.
     */
    public static final int DEFAULT_CODE = 0;

    /**
     * Read from the "item_id" extra in onCreate.
     */
    public String itemId;
    /**
     * Path of the last share capture. It is set when request code 97 is handled and passed on by
     * the 98 branch and the share click listener.
     */
    public String imagePath;

    public ScrollView scrollView;

    /**
     * Scroll targets: switchTab and the render step scroll to their top edges.
     */
    public View sectionOne;
    public View sectionTwo;
    public View sectionThree;

    /**
     * Tab headers; a click on one calls switchTab with its index from 1 to 3.
     */
    public View tabOne;
    public View tabTwo;
    public View tabThree;

    /**
     * Only the selected tab's icon is visible.
     */
    public ImageView tabOneIcon;
    public ImageView tabTwoIcon;
    public ImageView tabThreeIcon;

    public TextView tabOneLabel;
    public TextView tabTwoLabel;
    public TextView tabThreeLabel;

    public TextView deleteButton;
    public TextView saveButton;
    public TextView shareButton;

    public TextView reportTitleView;
    public TextView reportSubtitleView;
    public TextView nameView;
    public TextView uploadTimeView;
    public TextView conclusionView;
    public TextView adviceView;
    public TextView doctorView;
    public TextView remarkView;

    /**
     * Shown in place of abnormalLayout when the report has no abnormal items.
     */
    public TextView abnormalEmptyView;
    public LinearLayout abnormalLayout;

    public LinearLayout detailLayout;

    public ImageView shareIcon;

    /**
     * Screen width minus 40dp, in pixels, computed once in onCreate.
     */
    public int contentWidth;

    /**
     * The record on screen. messageHandler renders it, and the forum and image viewer actions read
     * from it, so it must be set before those run.
     */
    public CheckListRecord report;

    /**
     * With no Looper argument, this Handler binds to the thread that creates the activity, which
     * is the main thread, so handleMessage can touch views even when messages are sent from worker
     * threads.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;

            switch (what) {
                case DEFAULT_CODE:
                    // A render message that arrives while report is still null changes nothing.
                    if (report != null) {
                        reportTitleView.setText(report.checklistTime);
                        reportSubtitleView.setText(report.hospital);
                        AppHelpers.appendAndSetText(AppHelpers.newBuilderWith("姓名："), report.fullName, nameView);
                        AppHelpers.appendAndSetText(AppHelpers.newBuilderWith("上传时间："), report.createTime, uploadTimeView);
                        conclusionView.setText(report.conclusion);
                        adviceView.setText(report.advice);
                        doctorView.setText(report.doctorName);
                        remarkView.setText(report.remark);

                        // 异常
                        if (report.abnormalItems == null || report.abnormalItems.size() == 0) {
                            abnormalEmptyView.setVisibility(View.VISIBLE);
                            abnormalLayout.setVisibility(View.GONE);
                        } else {
                            abnormalEmptyView.setVisibility(View.GONE);
                            abnormalLayout.setVisibility(View.VISIBLE);

                            // Clearing first makes a repeated render replace the rows instead of
                            // adding a second set.
                            abnormalLayout.removeAllViews();

                            for (CheckItem abnormalItem : report.abnormalItems) {
                                View view = LayoutInflater.from(CheckListResultActivity.this).inflate(R.layout.item_check_list_abnormal_item, null);

                                TextView nameText = view.findViewById(R.id.abnormal_name_text);
                                TextView valueText = view.findViewById(R.id.abnormal_value_text);
                                TextView referenceText = view.findViewById(R.id.abnormal_reference_text);
                                TextView adviceText = view.findViewById(R.id.abnormal_advice_text);
                                ImageView arrowIcon = view.findViewById(R.id.arrow_icon);

                                // The name shows as "name(alias)" when an alias exists and as the
                                // plain name otherwise; detail rows follow the same rule.
                                if (!TextUtils.isEmpty(abnormalItem.alias)) {
                                    AppHelpers.appendTwoAndShow(new StringBuilder().append(abnormalItem.name).append("("), abnormalItem.alias, ")", nameText);
                                } else {
                                    nameText.setText(abnormalItem.name);
                                }

                                valueText.setText(AppHelpers.newBuilderWith("结果：").append(abnormalItem.title).append(abnormalItem.value).toString());
                                AppHelpers.appendAndSetText(new StringBuilder().append("参考值："), abnormalItem.reference, referenceText);
                                adviceText.setText(abnormalItem.advice);
                                // Status "1" shows the down arrow, "2" the up arrow, and any other
                                // value hides it; calling equals on the literal keeps a null
                                // status from throwing.
                                if ("1".equals(abnormalItem.status)) {
                                    arrowIcon.setVisibility(View.VISIBLE);
                                    arrowIcon.setImageResource(R.drawable.bg_checklist_arrow_down);
                                } else if ("2".equals(abnormalItem.status)) {
                                    arrowIcon.setVisibility(View.VISIBLE);
                                    arrowIcon.setImageResource(R.drawable.bg_checklist_arrow_up);
                                } else {
                                    arrowIcon.setVisibility(View.GONE);
                                }

                                abnormalLayout.addView(view);
                            }
                        }

                        // Also cleared first, so re-rendering does not duplicate the detail rows.
                        detailLayout.removeAllViews();

                        for (CheckItem detailItem : report.detailItems) {
                            View view = LayoutInflater.from(CheckListResultActivity.this).inflate(R.layout.item_check_list_detail_item, null);

                            TextView nameText = view.findViewById(R.id.detail_name_text);
                            TextView valueText = view.findViewById(R.id.detail_value_text);
                            TextView referenceText = view.findViewById(R.id.detail_reference_text);

                            if (!TextUtils.isEmpty(detailItem.alias)) {
                                AppHelpers.appendTwoAndShow(new StringBuilder().append(detailItem.name).append("("), detailItem.alias, ")", nameText);
                            } else {
                                nameText.setText(detailItem.name);
                            }

                            AppHelpers.appendAndSetText(new StringBuilder().append(detailItem.title), detailItem.value, valueText);
                            referenceText.setText(detailItem.reference);

                            detailLayout.addView(view);
                        }

                        // 加载检查单图片
                        BitmapTypeRequest<String> request = Glide.with(CheckListResultActivity.this).load(report.checkListUrl).asBitmap();
                        // One drawable serves as both the loading placeholder and the error
                        // fallback. Animation is turned off, and the bitmap is delivered to a
                        // CheckListResultImageTarget built with this activity.
                        request.dontAnimate();
                        request.placeholder(R.drawable.bg_home_icon);
                        request.error(R.drawable.bg_home_icon);
                        request.into(new CheckListResultImageTarget(CheckListResultActivity.this));

                        // Each render resets the page to the top of the first section.
                        scrollView.scrollTo(0, sectionOne.getTop());
                    }
                    break;
                // Code 1 closes the screen after a successful delete; code 2 only shows a toast
                // and leaves the record on screen.
                case 1:
                    showToast("删除成功");
                    finish();
                    break;
                case 2:
                    showToast("删除失败，请稍后再试");
                    break;
            }
        }
    };

    /**
     * Resets all three tabs to a hidden icon and grey label, then highlights the chosen tab and
     * smooth-scrolls to its section. An index other than 1 to 3 leaves every tab unhighlighted and
     * the scroll position unchanged.
     */
    public final void switchTab(int index) {

        tabOneIcon.setVisibility(View.GONE);
        tabTwoIcon.setVisibility(View.GONE);
        tabThreeIcon.setVisibility(View.GONE);

        tabOneLabel.setTextColor(Color.parseColor("#979797"));
        tabTwoLabel.setTextColor(Color.parseColor("#979797"));
        tabThreeLabel.setTextColor(Color.parseColor("#979797"));

        if (index == 1) {
            tabOneIcon.setVisibility(View.VISIBLE);
            tabOneLabel.setTextColor(Color.parseColor("#252528"));
            scrollView.smoothScrollTo(0, sectionOne.getTop());
        } else if (index == 2) {
            tabTwoIcon.setVisibility(View.VISIBLE);
            tabTwoLabel.setTextColor(Color.parseColor("#252528"));
            scrollView.smoothScrollTo(0, sectionTwo.getTop());
        } else if (index == 3) {
            tabThreeIcon.setVisibility(View.VISIBLE);
            tabThreeLabel.setTextColor(Color.parseColor("#252528"));
            scrollView.smoothScrollTo(0, sectionThree.getTop());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Dispatches by view id, and each of delete, save and share logs an analytics event before
        // acting.
        if (id == R.id.delete_button) {
            // 友盟统计
            MobclickAgent.onEvent(CheckListResultActivity.this,"checklistAnalysis_deleteAnalysis_ck");
            // The dialog is kept in the inherited dialog field so that both button listeners can
            // cancel it; the first button only cancels and the second also starts the delete.
            dialog = ShareDialogHelper.showCustomDialog(
                    CheckListResultActivity.this,
                    true,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            // 友盟统计
                            MobclickAgent.onEvent(CheckListResultActivity.this,"checklistAnalysis_cancelDeletion_ck");
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            // 友盟统计
                            MobclickAgent.onEvent(CheckListResultActivity.this,"checklistAnalysis_confirmDeletion_ck");
                            // The delete work runs on its own thread, so this click handler
                            // returns at once.
                            new Thread(new CheckListStatusChecker(CheckListResultActivity.this)).start();
                        }
                    },
                    "删除后将无法找回该检查单，是否确认删除？",
                    "",
                    "取消",
                    "确认删除"
            );
        } else if (id == R.id.save_button) {
            // 友盟统计
            MobclickAgent.onEvent(CheckListResultActivity.this,"checklistAnalysis_saveAnalysis_ck");
            // Code 99 selects the save branch in onPermissionResult.
            requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", 99);
        } else if (id == R.id.share_button) {
            // 友盟统计
            MobclickAgent.onEvent(CheckListResultActivity.this,"checklistAnalysis_shareAnalysis_ck");
            // Code 97 selects the capture-and-share branch in onPermissionResult.
            requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", 97);
        } else if (id == R.id.tab_one) {
            switchTab(1);
        } else if (id == R.id.tab_two) {
            switchTab(2);
        } else if (id == R.id.tab_three) {
            switchTab(3);
        } else if (id == R.id.share_icon) {
            // The image viewer opens with the check list image URL only once a report is present.
            if (report != null) {
                ImageViewerDialog dialog = new ImageViewerDialog(this);
                dialog.showImage(report.checkListUrl);
            }
        }
    }

    /**
     * 滚动视图截图
     *
     * @param scrollView
     * @return Bitmap
     */
    public Bitmap captureScrollView(ScrollView scrollView) {
        // The height is the sum of the children's heights, which covers the full content rather
        // than the visible part. For example, a 1080px-wide view whose child is 4000px tall gives
        // a 1080 by 4000 bitmap; RGB_565 has no alpha and uses 2 bytes per pixel, so about 8.6 MB,
        // half the size of ARGB_8888.
        int h = 0;
        Bitmap bitmap = null;

        // 滚动视图整个高度
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }

        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.RGB_565);

        final Canvas canvas = new Canvas(bitmap);
        // The canvas is backed by the bitmap, so the returned bitmap holds whatever the view drew.
        scrollView.draw(canvas);

        return bitmap;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Temp files are cleared only while the storage permission is held.
        if (hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            AppUtils.clearTempFiles();
        }
    }

    @Override
    public void onPermissionResult(int requestCode, int[] grantResults) {
        // Only the first grant result is checked, and nothing happens when it is a denial.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 99) {
                // The file name is the current time in milliseconds plus ".jpg", so each save gets
                // a new name.
                boolean isSuccess = AppUtils.saveBitmapToGallery(
                        CheckListResultActivity.this,
                        captureScrollView(scrollView),
                        System.currentTimeMillis() + ".jpg");
                if (isSuccess) {
                    showToast("保存成功");
                } else {
                    showToast("保存失败");
                }
            } else if (requestCode == 98) {
                // 分享到论坛
                Intent intent = new Intent(CheckListResultActivity.this, BbsAdd2Activity.class);
                // Sends "from_type" "2", imagePath and the report's check list time to the forum
                // screen; report must not be null here, and imagePath is whatever the last 97
                // capture stored.
                intent.putExtra("from_type", "2");
                intent.putExtra("img_path", imagePath);
                intent.putExtra("from_time", report.checklistTime);
                startActivity(intent);
            } else if (requestCode == 97) {
                Bitmap bitmap = captureScrollView(scrollView);
                // The capture is written to a file, and its path is kept in imagePath for the
                // share listener and a later 98 request.
                imagePath = AppUtils.saveBitmap(bitmap);

                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setCancelable(true);
                alertDialog.setCanceledOnTouchOutside(true);
                // Shown before setContentView so the dialog's own layout, which is installed when
                // it is first shown, does not replace the custom share layout.
                alertDialog.show();

                final Window window = alertDialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // Full width, wrapped height and bottom gravity make the dialog sit as a sheet
                // along the bottom edge.
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                window.setAttributes(lp);
                window.setGravity(Gravity.BOTTOM);
                window.setContentView(R.layout.dialog_share_messenger_wechat_moments);

                // One listener serves all the share options and is given the dialog and the saved
                // file path.
                ShareDialogClickListener2 clickListener = new ShareDialogClickListener2(alertDialog, CheckListResultActivity.this, imagePath);
                window.findViewById(R.id.wechat_layout).setOnClickListener(clickListener);
                window.findViewById(R.id.pyq_layout).setOnClickListener(clickListener);
                window.findViewById(R.id.save_picture).setOnClickListener(clickListener);
                window.findViewById(R.id.share_to_forum).setOnClickListener(clickListener);
                View copyLayout = window.findViewById(R.id.copy_link_layout);
                copyLayout.setOnClickListener(clickListener);
                // INVISIBLE rather than GONE keeps the copy-link slot's space, so the other
                // options stay in place.
                copyLayout.setVisibility(View.INVISIBLE);
                // Stored in the inherited dialog field, just like the delete dialog.
                dialog = alertDialog;
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_check_list_result);

        // For example, if 40dp comes to 120px on a 1080px-wide screen, contentWidth is 960.
        contentWidth = AppUtils.getScreenWidth(this) - AppUtils.dp2px(this, 40f);

        itemId = getIntent().getStringExtra("item_id");

        TitleLayout titleLayout = findViewById(R.id.title_layout);
        setupTitleLayout(titleLayout);

        // 滚动视图
        scrollView = findViewById(R.id.scroll_view);

        sectionOne = findViewById(R.id.section_one);
        sectionTwo = findViewById(R.id.section_two);
        sectionThree = findViewById(R.id.section_three);

        tabOne = findViewById(R.id.tab_one);
        tabTwo = findViewById(R.id.tab_two);
        tabThree = findViewById(R.id.tab_three);

        tabOneIcon = findViewById(R.id.tab_one_icon);
        tabTwoIcon = findViewById(R.id.tab_two_icon);
        tabThreeIcon = findViewById(R.id.tab_three_icon);

        tabOneLabel = findViewById(R.id.tab_one_label);
        tabTwoLabel = findViewById(R.id.tab_two_label);
        tabThreeLabel = findViewById(R.id.tab_three_label);

        tabOne.setOnClickListener(this);
        tabTwo.setOnClickListener(this);
        tabThree.setOnClickListener(this);

        deleteButton = findViewById(R.id.delete_button);
        saveButton = findViewById(R.id.save_button);
        shareButton = findViewById(R.id.share_button);

        deleteButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        reportTitleView = findViewById(R.id.report_title);
        reportSubtitleView = findViewById(R.id.report_subtitle);
        nameView = findViewById(R.id.name_text);
        uploadTimeView = findViewById(R.id.upload_time_text);
        conclusionView = findViewById(R.id.conclustion_text);
        adviceView = findViewById(R.id.advice_text);
        doctorView = findViewById(R.id.doctpr_text);
        remarkView = findViewById(R.id.remark_text);

        abnormalEmptyView = findViewById(R.id.abnormal_empty_view);
        abnormalLayout = findViewById(R.id.abnormal_layout);

        detailLayout = findViewById(R.id.detail_layout);

        shareIcon = findViewById(R.id.share_icon);
        shareIcon.setOnClickListener(this);

        // Loading runs on its own thread and is handed the activity; in this file, rendering
        // happens only when messageHandler receives code 0.
        new Thread(new CheckListResultLoader(this)).start();
    }

}
