/*
 * Lets the user fill in or edit nickname, intro and avatar, then saves them with SaveProfileTask
 * on a background thread. Choosing an avatar chains permission request 100, checkAllFilesAccess
 * and onAllFilesGranted into an image picker with request 101. The picked image is decoded, saved
 * and shown. handler answers code 1 by persisting AppDataUtils.currentUser and finishing with
 * RESULT_OK, and code 0 with a toast.
 */
package com.pridatra.gout.activity.login;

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

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import app.gout.helper.AppUtils;

import app.gout.helper.AppDataUtils;
import app.gout.helper.ShareDialogHelper;
import app.gout.main.ui.login.IntroTextWatcher;
import app.gout.main.ui.login.NicknameTextWatcher;
import app.task.login.SaveProfileTask;
import app.util.AppHelpers;

/**
 * <p>完善个人资料</p>
 */

public class LoginStep2Activity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onAllFilesGranted() {
        // Picks from the shared image collection; the result comes back to onActivityResult under
        // 101.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks, other request codes, and a null Intent or Uri are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 101 && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                String avatarPath = AppUtils.getFilePathFromUri(LoginStep2Activity.this, uri);
                // The local avatarPath is the source file. The field avatarPath receives the path
                // returned by saveBitmap, and avatarView loads that saved copy.
                AppUtils.loadImageWithListener(LoginStep2Activity.this, this.avatarPath = AppUtils.saveBitmap(AppUtils.decodeBitmap(avatarPath)), avatarView);
            }
        }
    }

    @Override
    public void onPermissionResult(int requestCode, int[] grantResults) {
        if (requestCode == 100) {
            // Both permissions, in the order sent from onClick (camera, then storage), must be
            // granted. Otherwise nothing happens and no picker opens.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                checkAllFilesAccess();
            }
        }
    }

    public TextView titleView, saveButton, nicknameHint, introHint;
    public ImageView avatarView;
    /**
     * pageType comes from the "type" extra, and "1" switches the title and button to editing
     * wording. avatarPath starts empty and holds the saved avatar copy once one is picked.
     */
    public String pageType, avatarPath = "";
    public EditText nicknameInput, introInput;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        // Dismisses the loading dialog and re-enables saveButton before branching, so after code 0
        // the user can retry.
        @Override
        public void handleMessage(Message msg) {
            dismissDialog();
            saveButton.setClickable(true);

            if (msg.what == 0) {
                showToast((String) msg.obj);

            } else if (msg.what == 1) {
                AppDataUtils.saveUserInfo(LoginStep2Activity.this, AppDataUtils.currentUser);

                showToast("保存成功");
                setResult(Activity.RESULT_OK);
                finish();

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_step2);

        pageType = getIntent().getStringExtra("type");

        setupTitleLayout(findViewById(R.id.titleLayout));

        titleView = findViewById(R.id.titleTextView);
        saveButton = findViewById(R.id.saveButton);
        saveButton.setOnClickListener(this);
        if ("1".equals(pageType)) {
            titleView.setText("编辑个人资料");
            saveButton.setText("保存");
        }

        avatarView = findViewById(R.id.avatarView);
        avatarView.setOnClickListener(this);

        nicknameInput = findViewById(R.id.nicknameInput);
        nicknameHint = findViewById(R.id.nicknameHint);

        introInput = findViewById(R.id.introInput);
        introHint = findViewById(R.id.introHint);

        nicknameInput.addTextChangedListener(new NicknameTextWatcher(this));
        introInput.addTextChangedListener(new IntroTextWatcher(this));

        // Prefills from the current user when one is loaded; otherwise the fields start empty.
        if (AppDataUtils.currentUser != null) {
            AppUtils.loadImageWithListener(this, AppDataUtils.currentUser.headerImg, avatarView);

            nicknameInput.setText(AppDataUtils.currentUser.nickname);
            introInput.setText(AppDataUtils.currentUser.description);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.saveButton) {
            String nickname = AppHelpers.getTrimmedText(nicknameInput);
            String intro = AppHelpers.getTrimmedText(introInput);

            // The nickname is trimmed before this check, so whitespace alone counts as empty. The
            // intro may be empty.
            if ("".equals(nickname)) {
                showToast("请输入昵称");

            } else {
                saveButton.setClickable(false);
                dialog = ShareDialogHelper.showFullScreenDialog(this, "保存中…");
                new Thread(new SaveProfileTask(LoginStep2Activity.this, nickname, intro)).start();
            }

        } else if (viewId == R.id.avatarView) {
            requestAllPermissions(new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Temp files are cleared only while storage write permission is held.
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AppUtils.clearTempFiles();
        }
    }
}
