/*
 * Lets the user answer a question in plain text with photos in a grid. The question id and title
 * arrive as intent extras, and the title is shown when present. onRightClick refuses an empty
 * trimmed answer. Otherwise it stores the answer in answerText and runs QaAnswerAdd2SubmitTask on
 * a new thread behind a dialog, with submitIdle blocking repeats until the handler gets a reply.
 * Photos come through the permission request (code 100), the all-files check and the album (code
 * 102), and each path is prepared and compressed before it joins photoAdapter. On success it
 * broadcasts with -1 as the extra, sets RESULT_OK and finishes.
 */
package com.pridatra.gout.activity.qa;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.adapter.ImageGridAdapter;
import app.forum.task.QaAnswerAdd2PhotoClickListener;
import app.forum.task.QaAnswerAdd2ShowKeyboardTask;
import app.forum.task.QaAnswerAdd2SubmitTask;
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

public class QaAnswerAdd2Activity extends BaseActivity implements View.OnClickListener {

    public TextView titleTV;

    public EditText answerET;

    public GridView photoGrid;

    public String answerText;

    /**
     * qaId and qaTitle come from the qa_id and qa_title extras and stay null when those are
     * absent.
     */
    public String qaId;

    public String qaTitle;

    public List<String> photoPaths;

    public ImageGridAdapter photoAdapter;

    public InputMethodManager inputMethodManager;

    // 防止重复提交
    public boolean submitIdle = true;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            QaAnswerAdd2Activity.this.dismissDialog();
            // submitIdle is reset on every reply before the switch, so a failed answer can be
            // posted again.
            submitIdle = true;

            switch (msg.what) {
                case 0: {
                    QaAnswerAdd2Activity.this.showToast((String) msg.obj);
                    break;
                }
                case 1: {
                    QaAnswerAdd2Activity.this.showToast("回答成功");
                    // The broadcast extra is always -1 here, where the question screen sends its
                    // chosen category.
                    AppUtils.sendBroadcast(QaAnswerAdd2Activity.this, "panda_gout_answer_success", "-1");
                    QaAnswerAdd2Activity.this.setResult(RESULT_OK);
                    QaAnswerAdd2Activity.this.finish();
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

        setContentView(R.layout.my_app_qa_answer_add2);

        qaId = getIntent().getStringExtra("qa_id");
        qaTitle = getIntent().getStringExtra("qa_title");

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        TitleLayout tl = findViewById(R.id.title);
        setupTitleLayout(tl);

        titleTV = findViewById(R.id.qa_answer_title);
        answerET = findViewById(R.id.ask_desc);

        photoGrid = findViewById(R.id.photo_grid);
        photoAdapter = new ImageGridAdapter(this);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(new QaAnswerAdd2PhotoClickListener(this));

        // Without a title extra, the title view keeps the text from its layout.
        if (qaTitle != null) {
            titleTV.setText(qaTitle);
        }

        answerET.requestFocus();

        Timer timer = new Timer();
        // Focus moves to the answer field first. The keyboard task then runs once, after 299 ms,
        // on the Timer's own thread.
        timer.schedule(new QaAnswerAdd2ShowKeyboardTask(this), 299);
    }

    @Override
    public void onAllFilesGranted() {
        // 所有文件权限授予后的处理
        int color = ContextCompat.getColor(this, R.color.white);

        // With 4 photos already in the grid, the album may return at most 6 more.
        MyAlbum.startAlbum(this, 102, 10 - photoAdapter.getCount(), color, color);
    }

    @Override
    public void onPermissionResult(int requestCode, int[] grantResults) {
        if (requestCode == 100) {
            // The logged event name is the same one the question screen uses for its upload click.
            MobclickAgent.onEvent(QaAnswerAdd2Activity.this, "bbsputquestion_clickuploadpic");

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                checkAllFilesAccess();
            }
        }
    }

    @Override
    public void onRightClick() {

        // A tap while a submit is in progress returns here. The empty check below has to re-arm
        // the flag itself.
        if (submitIdle) {
            submitIdle = false;
        } else {
            return;
        }

        answerText = answerET.getText().toString().trim();

        // Trimming means an answer of only spaces is refused, and photos alone do not count as an
        // answer.
        if (TextUtils.isEmpty(answerText)) {
            submitIdle = true;

            showToast("请输入回答内容");
            return;
        }

        MobclickAgent.onEvent(QaAnswerAdd2Activity.this, "bbsputanswer_clickpost");
        dialog = ShareDialogHelper.showFullScreenDialog(this, "回答中…");
        new Thread(new QaAnswerAdd2SubmitTask(this)).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                if (data == null) return;

                Uri uri = data.getData();

                if (uri != null) {
                    String path = AppUtils.getFilePathFromUri(this, uri);
                    path = AppUtils.prepareUploadImage(path);
                    path = AppUtils.compressImage(path);

                    photoAdapter.addItem(path);
                }
            } else if (requestCode == 102) {
                List<String> images = MyAlbum.parseResult(data);
                ArrayList<String> paths = new ArrayList<String>();
                // Each album path is prepared and then compressed, the same order the single-image
                // branch uses.
                if (images != null && images.size() > 0) {
                    for (int i = 0; i < images.size(); i++) {
                        paths.add(AppUtils.compressImage(AppUtils.prepareUploadImage(images.get(i))));
                    }
                }
                photoAdapter.addItems(paths);
            }
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Temp files are cleared only while storage permission is still held at destroy time.
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AppUtils.clearTempFiles();
        }
    }
}
