/*
 * Lets the user write an answer in a rich editor that mixes text paragraphs and inline images, for
 * the question named in the intent extras. The picture button asks for camera and storage (code
 * 100). The all-files check then opens the system picker (code 101), and the raw picked path is
 * inserted into the editor. onRightClick walks the editor's segments and joins the text, with an
 * <img> marker for each image, into answerContent. It collects processed image paths in imagePaths
 * and runs QaAnswerAddSubmitTask on a new thread. On success the handler broadcasts with the tag
 * id and closes the screen.
 */
package com.pridatra.gout.activity.qa;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.forum.task.QaAnswerAddSubmitTask;
import app.gout.helper.AppUtils;
import app.gout.helper.ShareDialogHelper;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.richeditor.RichTextEditor;
import com.pridatra.gout.view.TitleLayout;
import com.umeng.analytics.MobclickAgent;


import java.util.ArrayList;
import java.util.List;

public class QaAnswerAddActivity extends BaseActivity implements View.OnClickListener {

    public TextView titleTV;

    public RichTextEditor editor;

    public String answerContent;

    public String qaId;
    public String qaTitle;
    /**
     * Read from the qa_tagId extra, so it may be null. It is the extra of the success broadcast.
     */
    public String tagId;

    /**
     * Rebuilt from an empty list on each submit attempt. Its order matches the order of the <img>
     * markers in answerContent.
     */
    public List<String> imagePaths;

    public List<String> imageUrls;

    // 防止重复提交
    public boolean submitIdle = true;

    @Override
    public void onAllFilesGranted() {
        // 所有文件权限授予后的处理
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 101);
    }

    @Override
    public void onPermissionResult(int requestCode, int[] grantResults) {
        if (requestCode == 100) {
            MobclickAgent.onEvent(QaAnswerAddActivity.this, "bbsputanswer_clickuploadpic");

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                checkAllFilesAccess();
            }
        }
    }


    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // After a failure reply this handler resets submitIdle, so a second post is allowed.
            QaAnswerAddActivity.this.dismissDialog();

            switch (msg.what) {
                case 0: {
                    submitIdle = true;
                    QaAnswerAddActivity.this.showToast((String) msg.obj);
                    break;
                }
                // submitIdle stays false on success, so no further post can start while the screen
                // is finishing.
                case 1: {
                    QaAnswerAddActivity.this.showToast("回答成功");
                    AppUtils.sendBroadcast(QaAnswerAddActivity.this, "panda_gout_answer_success", tagId);
                    QaAnswerAddActivity.this.setResult(RESULT_OK);
                    QaAnswerAddActivity.this.finish();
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

        setContentView(R.layout.my_app_qa_answer_add);

        qaId = getIntent().getStringExtra("qa_id");
        qaTitle = getIntent().getStringExtra("qa_title");
        tagId = getIntent().getStringExtra("qa_tagId");

        TitleLayout tl = findViewById(R.id.title);
        setupTitleLayout(tl);

        titleTV = findViewById(R.id.qa_answer_title);

        editor = findViewById(R.id.contentET);
        // touchListener is a field initialised when the activity is constructed, so it is already
        // set here even though it is declared further down.
        editor.setOnTouchListener(touchListener);

        findViewById(R.id.tv_pic).setOnClickListener(this);
        findViewById(R.id.tv_text).setOnClickListener(this);

        editor.showKeyboard();

        if (qaTitle != null) {
            titleTV.setText(qaTitle);
        }
    }

    @Override
    public void onRightClick() {

        if (submitIdle) {
            submitIdle = false;
        } else {
            return;
        }

        List<RichTextEditor.ContentSegment> list = editor.getContents();

        imagePaths = new ArrayList<>();

        String content = "";

        // For example, segments text Hi, an image, then text Bye give Hi<img>Bye and one entry in
        // imagePaths. A segment with blank text and no image adds nothing.
        if (list.size() != 0) {
            for (RichTextEditor.ContentSegment segment : list) {
                String text = segment.text;
                // The blank check uses the trimmed text, but the untrimmed text is appended, so
                // spacing inside a paragraph is kept.
                if (text != null && !"".equals(text.trim())) {
                    content = new StringBuilder(content).append(segment.text).toString();
                } else {
                    String imagePath = segment.imagePath;
                    if (imagePath != null) {
                        // Only images get prepareUploadImage/compressImage here; insertImage in onActivityResult received the
                        // raw path.
                        imagePath = AppUtils.compressImage(AppUtils.prepareUploadImage(imagePath));
                        imagePaths.add(imagePath);
                        content += "<img>";
                    }
                }
            }
        }

        answerContent = content;

        // An answer of only images passes because each image adds its marker. Text that is all
        // blank yields an empty string and is refused.
        if (TextUtils.isEmpty(answerContent)) {
            submitIdle = true;

            showToast("请输入回答内容");
            return;
        }

        MobclickAgent.onEvent(QaAnswerAddActivity.this, "bbsputanswer_clickpost");
        dialog = ShareDialogHelper.showFullScreenDialog(this, "回答中…");
        new Thread(new QaAnswerAddSubmitTask(this)).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                if (data == null)
                    return;

                Uri uri = data.getData();

                if (uri != null) {
                    String path = AppUtils.getFilePathFromUri(this, uri);
                    editor.insertImageFromPath(path);
                }
            }
        }
    }

    /**
     * Coordinates of the last down and up events, kept between calls to tell a tap from a drag.
     */
    public float downX, downY, upX, upY;

    // 点击（未移动）时让编辑器获取焦点
    public View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    break;

                case MotionEvent.ACTION_UP:
                    upX = event.getX();
                    upY = event.getY();

                    // A tap must move less than one pixel on both axes. Down at 100,200 and up at
                    // 100.5,200.3 shows the keyboard, but up at 105,200 does not.
                    if (Math.abs(upX - downX) < 1 && Math.abs(upY - downY) < 1) {
                        editor.showKeyboard();
                    }
                    break;
            }
            // Returning false leaves the event to the editor, so its own touch handling still
            // runs.
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.tv_pic) {//插入图片
            requestAllPermissions(new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 100);
        } else if (id == R.id.tv_text) {//插入段落
            editor.addTextSegment();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Temp files are removed only when storage permission is still held during teardown.
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AppUtils.clearTempFiles();
        }
    }

}
