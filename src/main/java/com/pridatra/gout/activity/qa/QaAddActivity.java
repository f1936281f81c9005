/*
 * Lets the user post a new question: a title of 10 to 40 characters, an optional description, one
 * of five category chips and photos shown in a grid. onRightClick validates the title, reads the
 * description and runs QaAddSubmitTask on a new thread behind a full-screen dialog. Meanwhile
 * submitIdle blocks repeat taps until the handler gets a reply. Photos come through the permission
 * request (code 100), the all-files check and the album (code 102), which is asked for at most ten
 * minus the photos already shown. Each returned path is prepared and compressed before it enters
 * photoAdapter. On success the chosen category is broadcast, the result is set to OK and the
 * screen closes.
 */
package com.pridatra.gout.activity.qa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.adapter.ImageGridAdapter;
import app.forum.task.QaAddPhotoClickListener;
import app.forum.task.QaAddShowKeyboardTask;
import app.forum.task.QaAddSubmitTask;
import app.gout.core.forum.task.QaAddTextWatcher;
import app.gout.helper.AppUtils;
import app.gout.helper.ShareDialogHelper;

import com.pridatra.gout.Album.MyAlbum;
import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;
import com.umeng.analytics.MobclickAgent;


import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 问答 - 添加提问
 */
public class QaAddActivity extends BaseActivity implements View.OnClickListener {

    public EditText questionET;

    public EditText descET;

    /**
     * questionTitle is set on every submit attempt, but questionContent only once the title has
     * passed validation. Both hold trimmed text and are null before the first attempt.
     */
    public String questionTitle, questionContent;

    public TextView painCategoryTV, acidCategoryTV, experienceCategoryTV;

    public TextView dietCategoryTV, exposeCategoryTV;

    public TextView hintTV;

    public ImageView addPhotoIV;

    public GridView photoGrid;

    public ImageGridAdapter photoAdapter;

    public InputMethodManager inputMethodManager;

    // 防止重复提交
    public boolean submitIdle = true;

    /**
     * Starts at -1 when no chip has been chosen. setCategory replaces it with the tapped chip's
     * code, 1 to 5, and this value is the extra of the success broadcast.
     */
    public String category = "-1";

    @Override
    public void onAllFilesGranted() {
        // 所有文件权限授予后的处理
        int color = ContextCompat.getColor(this, R.color.white);

        // The album limit is ten minus the grid's current count; for example, 3 photos leave room
        // for 7. Both color arguments are white.
        MyAlbum.startAlbum(this, 102, 10 - photoAdapter.getCount(), color, color);
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // Both replies re-arm submitIdle so the user can retry after a failure. On success the
            // activity finishes anyway.
            dismissDialog();
            submitIdle = true;

            switch (msg.what) {
                case 0: {
                    showToast((String) msg.obj);
                    break;
                }
                case 1: {
                    showToast("提交成功");

                    // Sends the current category, which is still -1 if no chip was tapped.
                    AppUtils.sendBroadcast(QaAddActivity.this, "panda_gout_answer_success", category);

                    setResult(RESULT_OK);
                    finish();
                    break;
                }
                default:
                    break;

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_app_qa_add);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        TitleLayout tl = findViewById(R.id.title);
        setupTitleLayout(tl);

        questionET = findViewById(R.id.ask_question);
        descET = findViewById(R.id.ask_desc);

        painCategoryTV = findViewById(R.id.category_pain);
        acidCategoryTV = findViewById(R.id.category_acid);
        experienceCategoryTV = findViewById(R.id.category_experience);

        dietCategoryTV = findViewById(R.id.category_diet);
        exposeCategoryTV = findViewById(R.id.category_expose);

        hintTV = findViewById(R.id.textView13);

        addPhotoIV = findViewById(R.id.photo);

        painCategoryTV.setOnClickListener(this);
        acidCategoryTV.setOnClickListener(this);
        experienceCategoryTV.setOnClickListener(this);
        dietCategoryTV.setOnClickListener(this);
        exposeCategoryTV.setOnClickListener(this);
        addPhotoIV.setOnClickListener(this);

        descET.addTextChangedListener(new QaAddTextWatcher(this));

        photoGrid = findViewById(R.id.photo_grid);
        photoAdapter = new ImageGridAdapter(this);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(new QaAddPhotoClickListener(this));

        // Focus moves to the title field first. The keyboard task then runs once, after 299 ms, on
        // the Timer's own background thread rather than the main thread.
        questionET.requestFocus();

        Timer timer = new Timer();
        timer.schedule(new QaAddShowKeyboardTask(this), 299);
    }

    @Override
    public void onPermissionResult(int requestCode, int[] grantResults) {
        if (requestCode == 100) {
            // The upload-photo click is logged before the grant check, whatever the user answered.
            MobclickAgent.onEvent(QaAddActivity.this, "bbsputquestion_clickuploadpic");

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                checkAllFilesAccess();
            }
        }
    }

    @Override
    public void onRightClick() {

        // Claiming the flag first makes a second tap during a running submit return here. Every
        // validation failure below must set it back to true, or the button stops responding.
        if (submitIdle) {
            submitIdle = false;
        } else {
            return;
        }

        questionTitle = questionET.getText().toString().trim();

        if (TextUtils.isEmpty(questionTitle)) {
            submitIdle = true;

            showToast("请输入您的问题");
            return;
        } else if (questionTitle.length() < 10 || questionTitle.length() > 40) {
            submitIdle = true;

            showToast("标题请输入10-40个文字");
            return;
        }

        // The description may be empty, since only the title is validated. category is not checked
        // either, so it may still be -1 at this point.
        questionContent = descET.getText().toString().trim();
        MobclickAgent.onEvent(QaAddActivity.this, "bbsputquestion_clickpost");

        dialog = ShareDialogHelper.showFullScreenDialog(this, "提交中…");
        new Thread(new QaAddSubmitTask(this)).start();
    }

    /**
     * Turns an empty string or 0 into 1 and stores the code, then gives all five chips the default
     * text color and background. It then highlights only the chip matching code 1 to 5. Any other
     * value, such as 6 or null, is stored as it is and leaves every chip unhighlighted.
     */
    public final void setCategory(String _category) {

        if ("".equals(_category) || "0".equals(_category)) {
            _category = "1";
        }

        category = _category;

        painCategoryTV.setTextColor(Color.parseColor("#252528"));
        acidCategoryTV.setTextColor(Color.parseColor("#252528"));
        experienceCategoryTV.setTextColor(Color.parseColor("#252528"));
        dietCategoryTV.setTextColor(Color.parseColor("#252528"));
        exposeCategoryTV.setTextColor(Color.parseColor("#252528"));

        painCategoryTV.setBackgroundResource(R.drawable.bg_rect_corner_f4f4f4);
        acidCategoryTV.setBackgroundResource(R.drawable.bg_rect_corner_f4f4f4);
        experienceCategoryTV.setBackgroundResource(R.drawable.bg_rect_corner_f4f4f4);
        dietCategoryTV.setBackgroundResource(R.drawable.bg_rect_corner_f4f4f4);
        exposeCategoryTV.setBackgroundResource(R.drawable.bg_rect_corner_f4f4f4);

        if ("1".equals(_category)) {
            painCategoryTV.setTextColor(Color.parseColor("#FFFFFF"));
            painCategoryTV.setBackgroundResource(R.drawable.bg_rect_corner_252528);
        } else if ("2".equals(_category)) {
            acidCategoryTV.setTextColor(Color.parseColor("#FFFFFF"));
            acidCategoryTV.setBackgroundResource(R.drawable.bg_rect_corner_252528);
        } else if ("3".equals(_category)) {
            experienceCategoryTV.setTextColor(Color.parseColor("#FFFFFF"));
            experienceCategoryTV.setBackgroundResource(R.drawable.bg_rect_corner_252528);
        } else if ("4".equals(_category)) {
            dietCategoryTV.setTextColor(Color.parseColor("#FFFFFF"));
            dietCategoryTV.setBackgroundResource(R.drawable.bg_rect_corner_252528);
        } else if ("5".equals(_category)) {
            exposeCategoryTV.setTextColor(Color.parseColor("#FFFFFF"));
            exposeCategoryTV.setBackgroundResource(R.drawable.bg_rect_corner_252528);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Code 101 carries one picked URI and adds a single processed path, while code 102
            // carries the album's list.
            if (requestCode == 101) {
                if (data == null)
                    return;

                Uri uri = data.getData();

                if (uri != null) {
                    String path = AppUtils.getFilePathFromUri(this, uri);
                    path = AppUtils.prepareUploadImage(path);
                    path = AppUtils.compressImage(path);

                    photoAdapter.addItem(path);
                }
            } else if (requestCode == 102) {
                // A null or empty album result still reaches addItems, with an empty list.
                List<String> images = MyAlbum.parseResult(data);
                ArrayList<String> paths = new ArrayList<String>();
                if (images != null && images.size() > 0) {
                    for (int i = 0; i < images.size(); i++) {
                        // Each path goes through prepareUploadImage, then compressImage.
                        paths.add(AppUtils.compressImage(AppUtils.prepareUploadImage(images.get(i))));
                    }
                }
                photoAdapter.addItems(paths);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.category_pain) {
            MobclickAgent.onEvent(QaAddActivity.this, "bbsputquestion_selectcategory", "止痛");

            setCategory("1");
        } else if (id == R.id.category_acid) {
            MobclickAgent.onEvent(QaAddActivity.this, "bbsputquestion_selectcategory", "降酸");

            setCategory("2");
        } else if (id == R.id.category_experience) {
            MobclickAgent.onEvent(QaAddActivity.this, "bbsputquestion_selectcategory", "经验");

            setCategory("3");
        } else if (id == R.id.category_diet) {
            MobclickAgent.onEvent(QaAddActivity.this, "bbsputquestion_selectcategory", "饮食");

            setCategory("4");
        } else if (id == R.id.category_expose) {
            MobclickAgent.onEvent(QaAddActivity.this, "bbsputquestion_selectcategory", "曝光");

            setCategory("5");

        } else if (id == R.id.photo) {
            // Camera and storage are requested together under code 100. onPermissionResult reads
            // the grants in this order.
            requestAllPermissions(new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing temp files depends on holding storage permission at destroy time. Without it
        // the files are left in place.
        if (hasPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AppUtils.clearTempFiles();
        }
    }

}
