/*
 * Lets the user write a forum post that arrives pre-filled from another screen, with a title, a
 * body and a grid of images. The from_type extra chooses the preset text and adds img_path as the
 * first image, and type 2 also puts from_time into the body. More images come in through a
 * permission result for request 100, then checkAllFilesAccess, then onAllFilesGranted, which opens
 * the album; the returned paths are prepared and compressed before they reach imageAdapter.
 * onRightClick checks the fields, shows a progress dialog and hands the activity to
 * BbsAdd2SubmitTask on a new thread, and handler takes the outcome. submitIdle, shared by
 * onRightClick and handler, keeps one submission in flight.
 */
package com.pridatra.gout.activity.qa;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;

import androidx.core.content.ContextCompat;

import com.pridatra.gout.Album.MyAlbum;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;
import com.umeng.analytics.MobclickAgent;

import app.adapter.ImageGridAdapter;
import app.forum.task.BbsAdd2PhotoClickListener;
import app.forum.task.BbsAdd2ShowKeyboardTask;
import app.forum.task.BbsAdd2SubmitTask;
import app.gout.helper.AppUtils;
import app.gout.helper.ShareDialogHelper;
import app.util.AppHelpers;


import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * from_type=1 饮水打卡
 * from_type=2 检查单分析结果
 */
public class BbsAdd2Activity extends BaseActivity {

    public EditText titleEdit;
    public EditText contentEdit;
    public InputMethodManager inputMethodManager;
    public GridView imageGrid;
    public ImageGridAdapter imageAdapter;

    /**
     * Read from the launching Intent; any other value, or none, leaves the title and body empty
     * and the grid without a starting image.
     */
    public String fromType;
    public String imgPath; //from_type=1、2的图片
    public String fromTime; //from_type=2的时间

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_bbsadd2);

        fromType = getIntent().getStringExtra("from_type");
        imgPath = getIntent().getStringExtra("img_path");
        fromTime = getIntent().getStringExtra("from_time");

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        TitleLayout titleLayout = findViewById(R.id.bbsadd_title);
        setupTitleLayout(titleLayout);

        titleEdit = findViewById(R.id.bbsadd_title_edit);
        contentEdit = findViewById(R.id.bbsadd2_content_edit);
        imageGrid = findViewById(R.id.bbsadd2_image_grid);
        imageAdapter = new ImageGridAdapter(BbsAdd2Activity.this);
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(new BbsAdd2PhotoClickListener(this));

        // The string comparison is written with the literal first, so a missing from_type extra
        // (null) matches neither branch instead of throwing.
        if("1".equals(fromType)){
            titleEdit.setText("饮水打卡");
            contentEdit.setText("和我一起打卡吧~");
            imageAdapter.addItem(imgPath);

        }else if("2".equals(fromType)){
            titleEdit.setText("我的检查单分析结果");
            contentEdit.setText(fromTime + "的检查单~");

            imageAdapter.addItem(imgPath);
        }

        titleEdit.requestFocus();
        // Focus is requested first so that the task, which runs 299 ms later on the Timer's own
        // thread, finds the title field focused.
        new Timer().schedule(new BbsAdd2ShowKeyboardTask(this), 299);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Temporary files are deleted only while write-storage permission is held; without it they
        // are left in place.
        if(hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            AppUtils.clearTempFiles();
        }
    }

    @Override
    public void onPermissionResult(int requestCode, int[] grantResults) {
        if (requestCode == 100) {
            // The analytics event is logged before the grant check, so it counts denied attempts
            // too.
            MobclickAgent.onEvent(BbsAdd2Activity.this, "bbsputquestion_clickuploadpic");
            // Both the first and the second requested permission must be granted; if either is
            // denied nothing opens and there is no message.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                checkAllFilesAccess();
            }
        }
    }

    @Override
    public void onAllFilesGranted() {
        int colorWhite = ContextCompat.getColor(BbsAdd2Activity.this, R.color.common_white);
        // The grid holds at most 10 images, so the album may return only the remaining room: with
        // the preset image from from_type 1 or 2 already in the grid, getCount is 1 and the album
        // allows 9.
        int maxCount = 10 - imageAdapter.getCount();
        MyAlbum.startAlbum(BbsAdd2Activity.this, 102, maxCount, colorWhite, colorWhite);
    }

    @Override
    public void onRightClick() {
        // submitIdle is true when a post may be sent; it is set false for the whole attempt so a
        // second tap cannot start a second upload, and every early return sets it back.
        if (submitIdle) {
            submitIdle = false;
            // The title is trimmed before the emptiness check, so a title of spaces only is
            // rejected.
            title = AppHelpers.getTrimmedText(titleEdit);
            if (TextUtils.isEmpty(title)) {
                submitIdle = true;
                showToast("请输入您的标题");
                return;
            }
            content = contentEdit.getText().toString();
            // The body is checked in trimmed form but stored untrimmed, so "  hi " passes and is
            // sent with its spaces.
            if (TextUtils.isEmpty(content.trim())) {
                submitIdle = true;
                showToast("请输入帖子内容");
                return;
            }
            MobclickAgent.onEvent(BbsAdd2Activity.this, "bbsputarticle_clickpost");
            dialog = ShareDialogHelper.showFullScreenDialog(BbsAdd2Activity.this, "发布中…");
            new Thread(new BbsAdd2SubmitTask(this)).start();
        }
    }

    public boolean submitIdle = true;
    public String title;
    public String content;
    public List<String> imagePaths;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissDialog();
            // submitIdle is reset for every outcome, including a what value other than 0 or 1, so
            // the post button always works again once a message arrives.
            submitIdle = true;
            if (msg.what == 0) {
                // A what of 0 is a failure and obj must hold the String to show.
                showToast((String) msg.obj);
            } else if (msg.what == 1) {
                showToast("发布成功");

                // This screen has no category, so the broadcast sends "-1" as its value.
                AppUtils.sendBroadcast(BbsAdd2Activity.this, "panda_gout_answer_success", "-1");

                setResult(RESULT_OK);
                finish();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) { // 如果返回码是可以用的
            // Request 101 returns one image as a Uri, 102 returns the album selection; both run
            // each path through the same prepareUploadImage then compressImage steps before it reaches the grid.
            if (requestCode == 101 && data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    String filePath = AppUtils.getFilePathFromUri(this, uri);
                    filePath = AppUtils.compressImage(AppUtils.prepareUploadImage(filePath));
                    imageAdapter.addItem(filePath);
                }
            } else if (requestCode == 102) {
                // parseResult may give null or an empty list, and then addItems receives an empty
                // list and the grid stays unchanged.
                List<String> mSelectPath = MyAlbum.parseResult(data);
                ArrayList<String> list = new ArrayList<>();
                if (mSelectPath != null && mSelectPath.size() > 0) {
                    for (int i = 0; i < mSelectPath.size(); i++) {
                        String temp = AppUtils.compressImage(AppUtils.prepareUploadImage(mSelectPath.get(i)));
                        list.add(temp);
                    }
                }
                imageAdapter.addItems(list);
            }
        }
    }



}
