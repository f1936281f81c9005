/*
 * Lets the user write a forum post with a category and a rich editor that mixes text and inline
 * images. The insert-image button asks for camera and storage permission as request 100. When both
 * are granted and checkAllFilesAccess succeeds, onAllFilesGranted opens the system image picker as
 * request 101, and the picked file is inserted into richEditor. Category taps store the choice in
 * category and restyle the five labels. onRightClick turns the editor into a content string with
 * <img> markers plus an imagePaths list, then hands the activity to BbsAddSubmitTask on a new
 * thread, whose outcome reaches handler. submitIdle is shared by onRightClick and handler and
 * keeps one submission in flight.
 */
package com.pridatra.gout.activity.qa;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.richeditor.RichTextEditor;
import com.pridatra.gout.view.TitleLayout;
import com.umeng.analytics.MobclickAgent;

import app.forum.task.BbsAddShowKeyboardTask;
import app.forum.task.BbsAddSubmitTask;
import app.gout.helper.AppUtils;
import app.gout.helper.ShareDialogHelper;
import app.util.AppHelpers;


import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class BbsAddActivity extends BaseActivity implements View.OnClickListener {

    public EditText titleEdit;
    public TextView categoryView1, categoryView2, categoryView3, categoryView4, categoryView5;
    public RichTextEditor richEditor;
    public InputMethodManager inputMethodManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_bbsadd);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        TitleLayout titleLayout = findViewById(R.id.bbsadd_title);
        setupTitleLayout(titleLayout);

        titleEdit = findViewById(R.id.bbsadd_title_edit);
        categoryView1 = findViewById(R.id.bbsadd_category_category1);
        categoryView2 = findViewById(R.id.bbsadd_category_category2);
        categoryView3 = findViewById(R.id.bbsadd_category_category3);
        categoryView4 = findViewById(R.id.bbsadd_category_category4);
        categoryView5 = findViewById(R.id.bbsadd_category_category5);

        categoryView1.setOnClickListener(this);
        categoryView2.setOnClickListener(this);
        categoryView3.setOnClickListener(this);
        categoryView4.setOnClickListener(this);
        categoryView5.setOnClickListener(this);

        richEditor = (RichTextEditor) findViewById(R.id.bb_answerdetail_answer_rich_editor);
        // The touch listener lets a tap on the editor bring up the keyboard, and it still lets the
        // editor handle the touch itself.
        richEditor.setOnTouchListener(touchListener);
        View imageView = findViewById(R.id.bb_answerdetail_answer_insert_image);
        imageView.setOnClickListener(this);
        View keyboardView = findViewById(R.id.bb_answerdetail_answer_hide_keyboard);
        keyboardView.setOnClickListener(this);

        titleEdit.requestFocus();
        // The title is focused before the keyboard task is scheduled, and the task runs 299 ms
        // later on the Timer's thread.
        new Timer().schedule(new BbsAddShowKeyboardTask(this), 299);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            AppUtils.clearTempFiles();
        }
    }

    @Override
    public void onPermissionResult(int requestCode, int[] grantResults) {
        if (requestCode == 100) {
            MobclickAgent.onEvent(BbsAddActivity.this, "bbsputarticle_clickuploadpic");
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                checkAllFilesAccess();
            }
        }
    }

    @Override
    public void onAllFilesGranted() {
        // A single image is picked with ACTION_PICK, and its Uri comes back through
        // onActivityResult as request 101.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");// 相片类型
        startActivityForResult(intent, 101);
    }

    @Override
    public void onRightClick() {
        // submitIdle guards against double posts: false from the first tap until the handler
        // gets a result, and restored on each validation failure.
        if (submitIdle) {
            submitIdle = false;
            title = AppHelpers.getTrimmedText(titleEdit);
            if (TextUtils.isEmpty(title)) {
                submitIdle = true;
                showToast("请输入您的标题");
                return;
            }
            String content = "";
            List<RichTextEditor.ContentSegment> editList = richEditor.getContents();
            // imagePaths is rebuilt on each attempt, so images from an earlier rejected attempt
            // are not sent twice.
            imagePaths = new ArrayList<>();
            if (editList.size() != 0) {
                for (RichTextEditor.ContentSegment item : editList) {
                    // 文字段直接拼接，图片段压缩后用<img>占位
                    if (item.text != null && !"".equals(item.text.trim())) {
                        content += item.text;
                        continue;
                    }
                    if (item.imagePath != null) {
                        // Images are prepared and compressed here on the calling thread before the
                        // submit thread starts, and each one appends an "<img>" marker. The n-th
                        // marker lines up with the n-th entry of imagePaths: text "a", then an
                        // image, then text "b" gives "a<img>b" and one path.
                        String imagePath = AppUtils.compressImage(AppUtils.prepareUploadImage(item.imagePath));
                        imagePaths.add(imagePath);
                        content += "<img>";
                    }
                }
            }
            this.content = content;
            // A post made of a single image gives "<img>", which is not empty, so it passes
            // without any text.
            if (TextUtils.isEmpty(this.content.trim())) {
                submitIdle = true;
                showToast("请输入帖子内容");
                return;
            }
            MobclickAgent.onEvent(BbsAddActivity.this, "bbsputarticle_clickpost");
            dialog = ShareDialogHelper.showFullScreenDialog(BbsAddActivity.this, "发布中…");
            new Thread(new BbsAddSubmitTask(this)).start();
        }
    }

    public boolean submitIdle = true;
    public String title;
    public String content;
    /**
     * This stays "-1" until a category label is tapped, and onRightClick does not check it, so a
     * post can go out without a category.
     */
    public String category = "-1"; //1：止痛 2：降酸 3：经验 4：饮食 5：曝光
    public List<String> imagePaths;
    public List<String> imageUrls;

    /**
     * 分类的颜色
     *
     * @param type
     */
    public final void selectCategory(String type) {
        // An empty string or "0" is treated as category "1", so that label is highlighted and "1"
        // is stored.
        if ("".equals(type) || "0".equals(type)) {
            type = "1";
        }
        this.category = type;

        // Every label is first reset to the unselected text color and background, so only the
        // chosen label ends up highlighted. A type outside 1 to 5 leaves all five unselected but
        // is still stored in category.
        categoryView1.setTextColor(Color.parseColor("#252528"));
        categoryView2.setTextColor(Color.parseColor("#252528"));
        categoryView3.setTextColor(Color.parseColor("#252528"));
        categoryView4.setTextColor(Color.parseColor("#252528"));
        categoryView5.setTextColor(Color.parseColor("#252528"));

        categoryView1.setBackgroundResource(R.drawable.shape_bg_bbsadd1);
        categoryView2.setBackgroundResource(R.drawable.shape_bg_bbsadd1);
        categoryView3.setBackgroundResource(R.drawable.shape_bg_bbsadd1);
        categoryView4.setBackgroundResource(R.drawable.shape_bg_bbsadd1);
        categoryView5.setBackgroundResource(R.drawable.shape_bg_bbsadd1);

        if ("1".equals(type)) {
            categoryView1.setTextColor(Color.parseColor("#FFFFFF"));
            categoryView1.setBackgroundResource(R.drawable.shape_bg_bbsadd2);
        } else if ("2".equals(type)) {
            categoryView2.setTextColor(Color.parseColor("#FFFFFF"));
            categoryView2.setBackgroundResource(R.drawable.shape_bg_bbsadd2);
        } else if ("3".equals(type)) {
            categoryView3.setTextColor(Color.parseColor("#FFFFFF"));
            categoryView3.setBackgroundResource(R.drawable.shape_bg_bbsadd2);
        } else if ("4".equals(type)) {
            categoryView4.setTextColor(Color.parseColor("#FFFFFF"));
            categoryView4.setBackgroundResource(R.drawable.shape_bg_bbsadd2);
        } else if ("5".equals(type)) {
            categoryView5.setTextColor(Color.parseColor("#FFFFFF"));
            categoryView5.setBackgroundResource(R.drawable.shape_bg_bbsadd2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) { // 如果返回码是可以用的
            if (requestCode != 100 && requestCode == 101 && data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    String filePath = AppUtils.getFilePathFromUri(this, uri);
                    // The picked image goes into the editor as a path only; it is compressed
                    // later, in onRightClick.
                    richEditor.insertImageFromPath(filePath);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.bbsadd_category_category1) {
            MobclickAgent.onEvent(BbsAddActivity.this, "bbsputarticle_selectcategory", "止痛");
            selectCategory("1");
        } else if (i == R.id.bbsadd_category_category2) {
            MobclickAgent.onEvent(BbsAddActivity.this, "bbsputarticle_selectcategory", "降酸");
            selectCategory("2");
        } else if (i == R.id.bbsadd_category_category3) {
            MobclickAgent.onEvent(BbsAddActivity.this, "bbsputarticle_selectcategory", "经验");
            selectCategory("3");
        } else if (i == R.id.bbsadd_category_category4) {
            MobclickAgent.onEvent(BbsAddActivity.this, "bbsputarticle_selectcategory", "饮食");
            selectCategory("4");
        } else if (i == R.id.bbsadd_category_category5) {
            MobclickAgent.onEvent(BbsAddActivity.this, "bbsputarticle_selectcategory", "曝光");
            selectCategory("5");

        } else if (i == R.id.bb_answerdetail_answer_insert_image) {// 图片
            // The answer comes back in onPermissionResult as request 100, and the order of this
            // array sets the grantResults indices checked there.
            requestAllPermissions(new String[]{
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    100);

        } else if (i == R.id.bb_answerdetail_answer_hide_keyboard) {// 隐藏键盘
            richEditor.hideKeyboard();

        }
    }

    public float mDownX, mDownY, mUpX, mUpY;
    public View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getX();
                    mDownY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    mUpX = event.getX();
                    mUpY = event.getY();

                    // 按下与抬起几乎同一位置时视为点击
                    if (Math.abs(mUpX - mDownX) < 1 && Math.abs(mUpY - mDownY) < 1) {
                        richEditor.showKeyboard();
                    }
                    break;
            }

            // Returning false leaves the event unconsumed, so the editor still gets it for cursor
            // placement and scrolling.
            return false;
        }
    };

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // submitIdle is restored after a what 0 failure, so the post button works again.
            dismissDialog();
            if (msg.what == 0) {
                submitIdle = true;
                showToast((String) msg.obj);
            } else if (msg.what == 1) {
                showToast("发布成功");
                // The broadcast carries the chosen category, or "-1" if none was picked.
                AppUtils.sendBroadcast(BbsAddActivity.this, "panda_gout_answer_success", category);

                setResult(RESULT_OK);
                finish();
            }
        }
    };

}
