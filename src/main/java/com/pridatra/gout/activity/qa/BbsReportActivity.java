/*
 * Lets the user report a forum post. It shows the post title from the launching intent, requires a
 * description, takes an optional image, and runs BbsReportSubmitTask on a new thread. Picking an
 * image starts with a permission request (code 100) and the all-files check, after which
 * onAllFilesGranted opens the system picker (code 101). The picked file is prepared, compressed
 * and kept in imgPath. The handler field turns reply messages into UI: what 0 shows the string in
 * obj, and what 1 ends the screen with RESULT_OK. The submit button stays unclickable from the
 * moment of submission until a message is handled.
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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.forum.task.BbsReportSubmitTask;
import app.gout.helper.AppUtils;
import app.gout.helper.ShareDialogHelper;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;


/**
 * 举报帖子
 */
public class BbsReportActivity extends BaseActivity implements View.OnClickListener {

    public EditText reportDescET;

    public ImageView reportImageIV;

    /**
     * Holds the processed path of the picked image. It stays empty until a pick returns RESULT_OK
     * with a non-null URI, and each later pick replaces it.
     */
    public String imgPath = "";

    public TextView submitTV;

    public TextView reportTV;

    public String title = "";

    public String bbsId = "";

    /**
     * Built with the no-argument Handler constructor while the activity is constructed on the main
     * thread, so messages sent from any thread are handled on the main looper, where views may be
     * touched.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // Dismissing the dialog and restoring clickability come before the switch, so failure,
            // success and any other what value all release the submit button.
            dismissDialog();
            submitTV.setClickable(true);

            switch (msg.what) {
                case 0:
                    // obj must be a String for this cast to succeed.
                    showToast((String) msg.obj);

                    break;
                case 1:
                    showToast("举报成功");
                    // RESULT_OK tells a caller that started this screen for a result that the
                    // report went through, before finish closes the screen.
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_app_bbs_report);

        // Either extra may be absent, in which case getStringExtra returns null. A null title is
        // appended by StringBuilder as the text null after the prefix.
        bbsId = getIntent().getStringExtra("bbs_id");
        title = getIntent().getStringExtra("bbs_title");

        TitleLayout tl = findViewById(R.id.title);
        setupTitleLayout(tl);

        findViewById(R.id.report_center_tv).setOnClickListener(this);

        submitTV = findViewById(R.id.submit_tv);
        submitTV.setOnClickListener(this);

        reportTV = findViewById(R.id.report_tv);
        reportDescET = findViewById(R.id.ask_desc);

        reportImageIV = findViewById(R.id.report_img);
        reportImageIV.setOnClickListener(this);

        StringBuilder builder = new StringBuilder("举报：");
        reportTV.setText(builder.append(title).toString());
    }

    @Override
    public void onPermissionResult(int requestCode, int[] grantResults) {
        if (requestCode == 100) {
            // Indexes 0 and 1 follow the order of the array passed in onClick, camera first and
            // storage second. Both must be granted before the all-files check runs.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                checkAllFilesAccess();
            }
        }
    }

    @Override
    public void onAllFilesGranted() {
        // 所有文件权限授予后的处理
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Request code 101 ties the picker's reply to the matching branch in onActivityResult.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a non-OK result, which leaves imgPath and the preview
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {


            if (requestCode == 101) {
                if (data == null)
                    return;

                Uri uri = data.getData();

                if (uri != null) {
                    String path = AppUtils.getFilePathFromUri(this, uri);
                    // The path goes through prepareUploadImage and then compressImage, the same order the other screens use
                    // on picked images.
                    path = AppUtils.prepareUploadImage(path);
                    path = AppUtils.compressImage(path);

                    imgPath = path;
                    AppUtils.loadImagePlaceholderA(this, path, reportImageIV);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.report_img) {
            // Camera and storage are requested together under code 100, and the answer arrives in
            // onPermissionResult.
            requestAllPermissions(new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 100);
        } else if (id == R.id.submit_tv) {
            String desc = reportDescET.getText().toString().trim();

            // The text is trimmed first, so whitespace-only input counts as empty and is refused
            // before the button is disabled.
            if ("".equals(desc)) {
                showToast("请输入举报描述");
                return;
            }

            // Disabling the button before the thread starts stops a second tap from launching a
            // second task. Only handleMessage turns it back on.
            submitTV.setClickable(false);
            dialog = ShareDialogHelper.showFullScreenDialog(this, "提交中…");
            new Thread(new BbsReportSubmitTask(this, desc)).start();
        } else if (id == R.id.report_center_tv) {
            // Opens a fixed target through navigateByType, with an empty first argument and type
            // 1. Nothing on this screen changes.
            AppUtils.navigateByType(this, "", "1",
                    "gh_000000000000;/pages/home/h5/index?url=https://api.sample.example/webPageDrainage/queryWebInfor/7");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // AppUtils.clearTempFiles() runs only while storage permission is held.
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AppUtils.clearTempFiles();
        }
    }
}
